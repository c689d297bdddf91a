// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dao.crossReference

import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationEntryParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseConversationParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseEntriesParticipantCrossRef
import com.salesforce.android.smi.core.internal.data.local.dto.crossReference.DatabaseOptionItemCrossRef

internal interface ConversationEntryParticipantCrossRefDao {
    suspend fun save(ref: DatabaseConversationEntryParticipantCrossRef): Long
}

internal interface ConversationParticipantCrossRefDao {
    suspend fun save(refs: List<DatabaseConversationParticipantCrossRef>): List<Long>
}

internal interface EntriesCrossRefDao {
    suspend fun save(ref: DatabaseEntriesParticipantCrossRef): Long
}

internal interface OptionItemCrossRefDao {
    suspend fun save(refs: List<DatabaseOptionItemCrossRef>): List<Long>
}
