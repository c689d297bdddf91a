// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core

import android.content.Context
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.events.CoreEvent
import com.salesforce.android.smi.core.internal.client.InProcessCoreClient
import com.salesforce.android.smi.core.internal.client.MessagingServer
import com.salesforce.android.smi.core.internal.data.install.Device
import com.salesforce.android.smi.network.api.auth.UserVerificationProvider
import com.salesforce.android.smi.network.data.domain.remoteConfiguration.RemoteConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

/** Entry point of the messaging SDK for one deployment. */
interface CoreClient {
    val events: Flow<CoreEvent>

    /** Connects to the service and delivers its events until [scope] ends. */
    fun start(scope: CoroutineScope)
    fun stop()
    fun conversationClient(conversationId: UUID): ConversationClient
    fun registerHiddenPreChatValuesProvider(provider: PreChatValuesProvider)
    fun registerUserVerificationProvider(provider: UserVerificationProvider)
    suspend fun retrieveRemoteConfiguration(): Result<RemoteConfiguration>

    object Factory {
        fun create(context: Context, config: Configuration): CoreClient =
            InProcessCoreClient(context.applicationContext, config as CoreConfiguration)
    }

    companion object {
        const val LOGGER_NAME = "com.salesforce.android.smi"

        val factory get() = Factory

        fun setLogLevel(level: Level) {
            Logger.getLogger(LOGGER_NAME).level = level
        }

        /** Registers this device's push token with the messaging service. */
        suspend fun provideDeviceToken(context: Context, token: String) {
            MessagingServer.registerDevice(Device.getInstance(context).deviceId, token)
        }
    }
}
