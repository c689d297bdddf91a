/*
 * Gives React Native JavaScript a module named VelvatraModule whose methods forward to
 * VelvatraSDK. login reports through its callback: null on success, or the exception message (with
 * a fallback text) on failure.
 */
package br.com.valvodex.vocenarpc.velvatra

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import tv.velvatra.lib.VelvatraSDK

class VelvatraModule(reactContext: ReactApplicationContext?) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "VelvatraModule"

    @ReactMethod
    fun login(displayName: String, cpf: String?, email: String, promotions: Boolean, callback:Callback) {
        // Exceptions from customLogin are caught and sent to the callback rather than thrown
        // across the bridge.
        try {
            VelvatraSDK.customLogin(displayName, cpf, email, true)
            callback.invoke(null)
        } catch (e: Exception) {
            callback.invoke(e.message ?: "Erro desconhecido")
        }
    }

    @ReactMethod
    fun signout() = VelvatraSDK.logout()

    @ReactMethod
    fun launch() = VelvatraSDK.launch()
}
