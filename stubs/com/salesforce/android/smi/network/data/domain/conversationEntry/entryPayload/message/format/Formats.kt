// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format

import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import java.net.URL

interface MessageFormat {
    val formatType: FormatType

    enum class FormatType { Text, Attachments, RichLink, WebView, Buttons, QuickReplies, Selections }
}

data class OptionItem(val optionId: String, val title: String?, val sortId: Int = 0)

data class LinkItem(val title: String, val url: String, val description: String? = null)

sealed class StaticContentFormat(override val formatType: MessageFormat.FormatType) : MessageFormat {
    data class TextFormat(val text: String) : StaticContentFormat(MessageFormat.FormatType.Text)
    data class AttachmentsFormat(val attachments: List<FileAsset>) : StaticContentFormat(MessageFormat.FormatType.Attachments)
    data class RichLinkFormat(val image: FileAsset, val linkItem: LinkItem) : StaticContentFormat(MessageFormat.FormatType.RichLink)
    data class WebViewFormat(val id: String, val url: URL?, val title: String?, val parameters: String?) :
        StaticContentFormat(MessageFormat.FormatType.WebView)
}

sealed class ChoicesFormat(override val formatType: MessageFormat.FormatType) : MessageFormat {
    abstract val optionItems: List<OptionItem>

    enum class ChoicesFormatType { Buttons, QuickReplies }

    data class DisplayableOptionsFormat(
        override val optionItems: List<OptionItem>,
        val choicesFormatType: ChoicesFormatType = ChoicesFormatType.Buttons,
    ) : ChoicesFormat(
        if (choicesFormatType == ChoicesFormatType.Buttons) MessageFormat.FormatType.Buttons else MessageFormat.FormatType.QuickReplies
    )
}

sealed class ChoicesResponseFormat(override val formatType: MessageFormat.FormatType) : MessageFormat {
    data class ChoicesResponseSelectionsFormat(val selectedOptions: List<OptionItem>) :
        ChoicesResponseFormat(MessageFormat.FormatType.Selections)
}
