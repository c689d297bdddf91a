/*
 * Stores one notification token row for the device in CoreDatabase and hands it to the network
 * layer as RegisterDeviceRequest values. Reads go through the in-memory cachedToken, which
 * readToken refreshes whenever the database returns a row. saveToken skips the write when the
 * stored row already has the same device token and device id. The status updates write to the
 * database first and then re-read, so the returned request and the cache show the new status.
 */
package com.salesforce.android.smi.core.internal.data.local.dao.domain

import android.content.Context

import com.salesforce.android.smi.common.internal.util.SingletonHolder
import com.salesforce.android.smi.core.internal.data.domain.DeviceRegistrationStatus
import com.salesforce.android.smi.core.internal.data.domain.DeviceRegistrationStatus.Registered
import com.salesforce.android.smi.core.internal.data.domain.DeviceRegistrationStatus.Unregistered
import com.salesforce.android.smi.core.internal.data.install.Device
import com.salesforce.android.smi.core.internal.data.local.CoreDatabase
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseNotificationToken
import com.salesforce.android.smi.core.internal.data.mapper.mapToDatabaseNotificationToken
import com.salesforce.android.smi.core.internal.data.mapper.mapToNetworkDevice
import com.salesforce.android.smi.network.internal.api.rest.NotificationTokenDomainDao
import com.salesforce.android.smi.network.internal.dto.request.RegisterDeviceRequest

class DefaultNotificationTokenDomainDao private constructor(
    context: Context,
    private val database: CoreDatabase,
    private val device: Device
) : NotificationTokenDomainDao {

    /**
     * Set only by readToken on a non-null row and by a successful saveToken, and never cleared, so
     * a later empty read leaves the older value in place.
     */
    private var cachedToken: DatabaseNotificationToken? = null

    private suspend fun readToken(): DatabaseNotificationToken? {
        val token = getTokenDao().read()
        if (token != null) cachedToken = token
        return token
    }
    private fun getTokenDao() = database.notificationTokenDao()

    // A null status returns the stored token whatever its status.
    private suspend fun findTokenByStatus(status: DeviceRegistrationStatus?): DatabaseNotificationToken? {
        // The cache is tried first, so the status check below uses the cached row's status.
        var token = cachedToken ?: readToken()

        return when {
            status == null -> token
            // For example, a stored Registered token asked for with Unregistered yields null.
            token == null || token.status != status -> null
            else -> token
        }
    }

    private suspend fun saveToken(databaseNotificationToken: DatabaseNotificationToken): String {
        // Reads the database rather than the cache, which also refreshes cachedToken before the
        // comparison.
        val existing = readToken()
        if (existing?.deviceToken == databaseNotificationToken.deviceToken &&
            existing?.deviceId == databaseNotificationToken.deviceId
        ) {
            return databaseNotificationToken.deviceToken
        }

        val id = getTokenDao().save(databaseNotificationToken)
        // A -1 row id is treated as a failed insert, and the cache is left unchanged.
        if (id == -1L) throw Exception("Unknown error occurred saving FCM token")
        cachedToken = databaseNotificationToken
        return databaseNotificationToken.deviceToken
    }

    override suspend fun readUnregistered() = findTokenByStatus(Unregistered)?.mapToNetworkDevice()

    suspend fun saveUnregistered(token: String) = saveToken(device.run {
        DatabaseNotificationToken(
            deviceId = deviceId,
            deviceToken = token
        )
    })

    override suspend fun updateStatusRegistered(): RegisterDeviceRequest? {
        getTokenDao().updateStatus(Registered)
        return readToken()?.mapToNetworkDevice()
    }

    override suspend fun updateStatusUnregistered(): RegisterDeviceRequest? {
        getTokenDao().updateStatus(Unregistered)
        return readToken()?.mapToNetworkDevice()
    }

    /**
     * The id argument is ignored, and the single stored token is returned whatever its status.
     */
    override suspend fun read(id: String): RegisterDeviceRequest? = findTokenByStatus(null)?.mapToNetworkDevice()

    override suspend fun save(result: RegisterDeviceRequest): String {
        // The result of saveToken is discarded, so the request's own token is returned even when
        // the write was skipped.
        result.mapToDatabaseNotificationToken().apply { saveToken(this) }
        return result.deviceToken
    }

    companion object : SingletonHolder<DefaultNotificationTokenDomainDao, Context>({ context ->
        val ctx = context.applicationContext
        val db = CoreDatabase.getInstance(ctx)
        val device = Device.getInstance(context)

        DefaultNotificationTokenDomainDao(context, db, device)
    })
}
