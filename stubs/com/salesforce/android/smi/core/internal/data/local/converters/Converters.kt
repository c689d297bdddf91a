// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.local.converters

import androidx.room.TypeConverter
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.MessageFormat
import org.json.JSONObject
import java.net.URL

/** Status as its rank: Sending 0, Error 1, Sent 2, Delivered 3, Read 4. */
object ConversationEntryStatusConverter {
    @JvmStatic @TypeConverter
    fun statusToInt(status: ConversationEntryStatus): Int = status.ordinal

    @JvmStatic @TypeConverter
    fun intToStatus(value: Int): ConversationEntryStatus = ConversationEntryStatus.entries[value]
}

object FormatTypeConverter {
    @JvmStatic @TypeConverter
    fun typeToString(type: MessageFormat.FormatType?): String? = type?.name

    @JvmStatic @TypeConverter
    fun stringToType(value: String?): MessageFormat.FormatType = MessageFormat.FormatType.valueOf(value!!)
}

object UrlConverter {
    @JvmStatic @TypeConverter
    fun urlToString(url: URL?): String? = url?.toString()

    @JvmStatic @TypeConverter
    fun stringToUrl(value: String?): URL? = value?.let(::URL)
}

/** A string map as a JSON object. */
object MapConverter {
    @JvmStatic @TypeConverter
    fun mapToString(map: Map<String, String>?): String? = map?.let { JSONObject(it).toString() }

    @JvmStatic @TypeConverter
    fun stringToMap(value: String?): Map<String, String>? = value?.let { text ->
        val json = JSONObject(text)
        json.keys().asSequence().associateWith { json.getString(it) }
    }
}
