// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.data.domain.auth

import android.util.Base64
import org.json.JSONObject

/** A user's access token (a JWT) with its refresh token and the claims read from it. */
class Auth(val rawJwt: String, val refreshToken: String, val isAuthenticated: Boolean, val claims: Claims) {

    data class Claims(val subject: String?, val issuedAt: Long, val expiresAt: Long?)

    companion object {
        /** Reads the claims of the JWT's payload part ("sub", "iat", "exp"). */
        fun parseJwt(rawJwt: String, refreshToken: String, isAuthenticated: Boolean): Auth {
            val payload = rawJwt.split(".").getOrNull(1) ?: throw IllegalArgumentException("Not a JWT")
            val json = JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            val claims = Claims(
                subject = json.optString("sub").ifEmpty { null },
                issuedAt = json.optLong("iat", 0L),
                expiresAt = if (json.has("exp")) json.getLong("exp") else null,
            )
            return Auth(rawJwt, refreshToken, isAuthenticated, claims)
        }
    }
}
