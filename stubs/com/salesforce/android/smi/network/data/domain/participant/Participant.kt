// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.participant

/** A member of a conversation. role is "EndUser", "Agent", "Chatbot" or "System". */
interface Participant {
    val subject: String
    val isLocal: Boolean
    val role: String?
    val displayName: String?
}

data class CoreParticipant(
    override val subject: String,
    override val isLocal: Boolean,
    override val role: String?,
    override val displayName: String? = null,
    val app: String? = null,
    val context: String? = null,
) : Participant

object ParticipantRoleType {
    const val EndUser = "EndUser"
    const val Agent = "Agent"
    const val System = "System"
}
