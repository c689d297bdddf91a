// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event

import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.OptionItem
import com.salesforce.android.smi.network.data.domain.participant.CoreParticipant

enum class ParticipantChangedOperation { Remove, Add, Unknown }

/** One participant joining or leaving, with the menu it brings (if any). */
data class ParticipantChangedEntry(
    val participant: CoreParticipant,
    val operation: ParticipantChangedOperation,
    val displayName: String? = participant.displayName,
    val menuMetadata: ClientMenu? = null,
)

data class ClientMenu(val optionItems: List<OptionItem>)
