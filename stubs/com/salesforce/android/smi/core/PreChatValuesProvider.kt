// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core

import com.salesforce.android.smi.network.data.domain.prechat.PreChatField

/** Fills the hidden pre-chat fields before they are submitted. */
interface PreChatValuesProvider {
    suspend fun setValues(fields: List<PreChatField>): List<PreChatField>
}
