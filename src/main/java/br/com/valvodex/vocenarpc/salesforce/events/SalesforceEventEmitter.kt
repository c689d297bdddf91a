package br.com.valvodex.vocenarpc.salesforce.events

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Classe utilitária para encapsular a lógica de enviar mensagens ao
 * JavaScript.
 */
class SalesforceEventEmitter(private var reactContext: ReactContext) {

    // Mapeamento das constantes (Nomes dos eventos usados no JS)
    companion object {
        const val ON_CONVERSATION_INIT = "onInitializeConversation"
        const val ON_SENDED = "onSended"
        const val ON_RECEIVED = "onReceived"
        const val ON_ERROR = "onError"
        const val ON_ENDCASE = "onEndCase"
        const val ON_INFO = "onInfo"
        const val CONVERSATION_STATUS = "conversationStatus"
    }

    // Contador de listeners
    private var listenerCount = 0

    /**
     * Método centralizado para emitir eventos.
     * Todos os outros métodos devem chamar este.
     */
    private fun emitEvent(eventName: String, payload: String) {
        // The emit is sent even when listenerCount is zero. The count is only stored.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, payload)
    }

    /**
     * addListener and removeListeners are called by React Native's NativeEventEmitter. The
     * eventName is ignored, and only the total is tracked.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Incrementa o contador
        listenerCount += 1
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // The count is not clamped, so it can go negative.
        listenerCount -= count
    }

    // --- Métodos de Emissão de Evento  ---
    fun setConversationStatus(mensagem: String){
        emitEvent(CONVERSATION_STATUS, mensagem)
    }
    fun onConversationInit(mensagem: String) {
        emitEvent(ON_CONVERSATION_INIT, mensagem)
    }

    fun onReceived(mensagem: String) {
        emitEvent(ON_RECEIVED, mensagem)
    }

    fun onSended(mensagem: String){
        emitEvent(ON_SENDED, mensagem)
    }

    fun onError(error: String) {
        emitEvent(ON_ERROR, error)
    }

    fun onEndCase(type: String) {
        emitEvent(ON_ENDCASE, type)
    }

    fun onInfo(message: String) {
        emitEvent(ON_INFO, message)
    }
}
