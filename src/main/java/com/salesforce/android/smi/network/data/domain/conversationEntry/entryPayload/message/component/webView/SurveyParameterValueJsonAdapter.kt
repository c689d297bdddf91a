/*
 * Reads and writes SurveyParameterValue as a JSON object with two required keys, valueType and
 * textValue, through Moshi. Each value is handed to a child adapter taken from the Moshi instance
 * at construction. Reading collects both keys in any order and builds the object only after the
 * closing brace, so a null or absent key throws instead of yielding a partial value.
 */
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.webView

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SurveyParameterValueJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SurveyParameterValue>() {
    /**
     * The index of each name here must match the when branches 0 and 1 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "valueType",
        "textValue"
    )

    private val valueTypeAdapter: JsonAdapter<ValueType> = moshi.adapter<ValueType>(ValueType::class.java,
        emptySet(), "valueType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "textValue")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SurveyParameterValue").append(')')
    }

    public override fun fromJson(reader: JsonReader): SurveyParameterValue {
        var valueType: ValueType? = null
        var textValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching index into options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    // valueType
                    valueType = valueTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valueType",
                        "valueType", reader)
                }
                1 -> {
                    // textValue
                    textValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textValue",
                        "textValue", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned, so {"extra":5} is
                    // ignored entirely.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checking only after the loop lets keys arrive in any order; a key never seen throws
        // missingProperty.
        return SurveyParameterValue(
                valueType = valueType ?: throw Util.missingProperty("valueType", "valueType", reader),
                textValue = textValue ?: throw Util.missingProperty("textValue", "textValue", reader)
            )
    }

    public override fun toJson(writer: JsonWriter, value_: SurveyParameterValue?) {
        // Null values are rejected here; callers needing them must go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("valueType")
        valueTypeAdapter.toJson(writer, value_.valueType)
        writer.name("textValue")
        stringAdapter.toJson(writer, value_.textValue)
        writer.endObject()
    }
}
