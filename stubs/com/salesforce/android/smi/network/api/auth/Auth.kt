// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.api.auth

/** Supplies the token that identifies a verified user, when the service asks for it. */
interface UserVerificationProvider {
    suspend fun userVerificationChallenge(reason: ChallengeReason): UserVerificationToken

    enum class ChallengeReason { INITIAL, RENEW, EXPIRED, MALFORMED }
}

class UserVerificationToken(val type: UserVerificationType, val token: String) {
    enum class UserVerificationType { JWT }
}
