// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.mapper.entryPayload.event

import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.event.DatabaseEntries
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.event.ParticipantChangedEntry

/** The receiver is the entry id of the participant change. */
internal fun String.mapToDatabaseEntries(entry: ParticipantChangedEntry): DatabaseEntries =
    DatabaseEntries(this, entry.operation, entry.displayName.orEmpty())
