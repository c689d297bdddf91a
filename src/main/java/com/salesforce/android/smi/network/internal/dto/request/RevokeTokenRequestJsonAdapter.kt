/*
 * Reads and writes RevokeTokenRequest as a JSON object with one boolean key, deregisterDevice,
 * using Moshi's primitive boolean adapter. The key is required: a missing key or an explicit null
 * throws, while unknown keys are skipped.
 */
package com.salesforce.android.smi.network.internal.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RevokeTokenRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RevokeTokenRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deregisterDevice")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "deregisterDevice")

    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("RevokeTokenRequest").append(')') }

    public override fun fromJson(reader: JsonReader): RevokeTokenRequest {
        // The value is boxed and nullable so that a missing key can be told apart from false once
        // the object ends.
        var deregisterDevice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deregisterDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deregisterDevice", "deregisterDevice", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The only property is required, so the constructor is called directly with no mask or
        // cached reflective constructor.
        return RevokeTokenRequest(
                deregisterDevice = deregisterDevice ?:
                        throw Util.missingProperty("deregisterDevice", "deregisterDevice", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: RevokeTokenRequest?) {
        if (value == null) {
            // Throws instead of writing JSON null; to write null, the adapter must be wrapped with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deregisterDevice")
        booleanAdapter.toJson(writer, value.deregisterDevice)
        writer.endObject()
    }
}
