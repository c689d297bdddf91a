// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.net.URL

@Entity
data class DatabaseWebView(
    @PrimaryKey val id: String,
    val title: String?,
    val url: URL?,
    val queryParams: Map<String, String>?,
    val pathParams: Map<String, String>?,
    val parentEntryId: String,
    val formattedUrl: URL?,
)
