// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.mapper.entryPayload.component

import com.salesforce.android.smi.core.internal.data.local.converters.MapConverter
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseAttachment
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseOptionItem
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseRichLink
import com.salesforce.android.smi.core.internal.data.local.dto.entryPayload.message.component.DatabaseWebView
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.ChoicesFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.LinkItem
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.OptionItem
import java.net.URL

internal fun List<OptionItem>.mapChoicesToDatabaseOptionItemsList(
    choicesFormatType: ChoicesFormat.ChoicesFormatType = ChoicesFormat.ChoicesFormatType.Buttons,
): List<DatabaseOptionItem> {
    val type = when (choicesFormatType) {
        ChoicesFormat.ChoicesFormatType.Buttons -> MessageFormat.FormatType.Buttons
        ChoicesFormat.ChoicesFormatType.QuickReplies -> MessageFormat.FormatType.QuickReplies
    }
    return map { DatabaseOptionItem(it.optionId, it.title, type, it.sortId) }
}

/** The receiver is the entry id the attachments belong to. */
internal fun String.mapToDatabaseAttachmentList(attachments: List<FileAsset>): List<DatabaseAttachment> =
    attachments.map { DatabaseAttachment(it.id, it.name, it.mimeType, it.url, this) }

internal fun String.mapToDatabaseRichLink(thumbnail: FileAsset, attachmentsItem: LinkItem): DatabaseRichLink =
    DatabaseRichLink(
        imageId = thumbnail.id,
        title = attachmentsItem.title,
        url = attachmentsItem.url,
        assetUrl = thumbnail.url.orEmpty(),
        mimeType = thumbnail.mimeType,
        description = attachmentsItem.description,
        name = thumbnail.name,
        parentEntryId = this,
    )

/** One web view per entry, keyed by the entry id; its parameters arrive as a JSON object. */
internal fun String.mapToDatabaseWebView(url: URL?, title: String?, jsonParameters: String?): DatabaseWebView =
    DatabaseWebView(
        id = this,
        title = title,
        url = url,
        queryParams = MapConverter.stringToMap(jsonParameters),
        pathParams = null,
        parentEntryId = this,
        formattedUrl = null,
    )
