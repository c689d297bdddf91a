// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment

/** A file attached to a message; url is where it can be fetched. */
data class FileAsset(
    val id: String,
    val name: String,
    val mimeType: String,
    val url: String?,
)
