// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core.internal.data.install

import android.content.Context
import com.salesforce.android.smi.common.internal.util.SingletonHolder
import java.util.UUID

/**
 * Identity of this installation: a UUID made once and kept in the app's preferences, the
 * application id it is scoped to, and the device id built from both.
 */
class Device private constructor(context: Context) {
    val deviceApplicationId: String = context.packageName
    val deviceUUID: String
    val deviceId: String

    init {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        deviceUUID = prefs.getString(KEY_UUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_UUID, it).apply()
        }
        deviceId = "$deviceApplicationId:$deviceUUID"
    }

    companion object : SingletonHolder<Device, Context>({ Device(it.applicationContext) }) {
        private const val PREFS = "smi_install"
        private const val KEY_UUID = "deviceUUID"
    }
}
