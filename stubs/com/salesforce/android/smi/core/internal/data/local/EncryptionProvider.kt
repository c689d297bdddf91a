// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local

import android.content.Context
import com.salesforce.android.smi.common.internal.util.SingletonHolder
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps one secret per alias in the app's private preferences (the SDK keeps it in the Android
 * keystore, which this JVM lacks) and derives keys from it with HMAC-SHA256.
 */
internal class EncryptionProvider private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("smi_keys", Context.MODE_PRIVATE)

    private fun secret(alias: String): ByteArray {
        prefs.getString(alias, null)?.let { return android.util.Base64.decode(it, android.util.Base64.NO_WRAP) }
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        prefs.edit().putString(alias, android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)).apply()
        return bytes
    }

    /** HMAC-SHA256 of [target] under the secret kept for [key], as lowercase hex. */
    fun hashStringWithHmac(key: String, target: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret(key), "HmacSHA256"))
        return mac.doFinal(target.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun purgeKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object : SingletonHolder<EncryptionProvider, Context>({ EncryptionProvider(it.applicationContext) })
}
