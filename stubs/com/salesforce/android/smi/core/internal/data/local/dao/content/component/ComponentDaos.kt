// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.dao.content.component

import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseAttachment
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseRichLink
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseWebView
import java.net.URL

internal interface AttachmentDao {
    suspend fun save(attachments: List<DatabaseAttachment>): List<Long>
}

internal interface RichLinkDao {
    suspend fun save(richLink: DatabaseRichLink): Long
}

internal interface WebViewDao {
    suspend fun save(webView: DatabaseWebView): Long
    suspend fun updateUrl(entryId: String, url: URL): Int
}

internal interface OptionItemDao {
    suspend fun save(items: List<DatabaseOptionItem>): List<Long>
}
