/*
 * Converts RegisterDeviceRequest to and from a JSON object with the keys deviceId, deviceToken,
 * appVersion and pushServiceProvider, reading and writing all four through one String adapter. The
 * capabilitiesVersion property travels under the JSON key appVersion. While reading, a bit mask
 * records whether pushServiceProvider appeared. If it did, the primary constructor is called
 * directly. Otherwise a constructor that takes the mask is looked up once, cached in a volatile
 * field and used, so the class's own default fills that property.
 */
package com.salesforce.android.smi.network.internal.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegisterDeviceRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegisterDeviceRequest>() {
    /**
     * The position of each name here is the branch number that selectName returns in fromJson, so
     * this order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "deviceToken",
            "appVersion", "pushServiceProvider")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceId")

    @Volatile
    private var constructorRef: Constructor<RegisterDeviceRequest>? = null

    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("RegisterDeviceRequest").append(')') }

    public override fun fromJson(reader: JsonReader): RegisterDeviceRequest {
        // Bit 3 is cleared once pushServiceProvider is read; otherwise its default is used.
        var mask0 = -1
        // Nullable holders let the end-of-object checks tell missing keys apart; an explicit JSON
        // null is rejected at once by unexpectedNull.
        var deviceId: String? = null
        var deviceToken: String? = null
        var capabilitiesVersion: String? = null
        var pushServiceProvider: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                        "deviceId", reader)

                1 -> deviceToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceToken",
                        "deviceToken", reader)

                2 -> capabilitiesVersion = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("capabilitiesVersion", "appVersion", reader)

                3 -> {
                    pushServiceProvider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushServiceProvider",
                            "pushServiceProvider", reader)
                    // Clearing bit 3 (value 8) marks that no default is needed; for example, -1
                    // becomes -9.
                    mask0 = mask0 and 8.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 8.inv() only when bit 3 was cleared, so pushServiceProvider was read and
        // the cast below cannot fail.
        if (mask0 == 8.inv()) {
            return RegisterDeviceRequest(
                    deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                    deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
                    capabilitiesVersion = capabilitiesVersion ?:
                            throw Util.missingProperty("capabilitiesVersion", "appVersion", reader),
                    pushServiceProvider = pushServiceProvider as String
            )
        }
        // The parameters are the four strings, the Int mask and the DefaultConstructorMarker,
        // which matches the constructor Kotlin generates for default arguments.
        val localConstructor: Constructor<RegisterDeviceRequest> = this.constructorRef
                ?: RegisterDeviceRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // pushServiceProvider is null here; because bit 3 is still set, the constructor
        // substitutes its default, and the trailing null fills the marker slot.
        return localConstructor.newInstance(
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
                capabilitiesVersion ?: throw Util.missingProperty("capabilitiesVersion", "appVersion", reader),
                pushServiceProvider,
                mask0,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value: RegisterDeviceRequest?) {
        if (value == null) {
            // Only non-null values are accepted; callers must wrap the adapter with nullSafe() to
            // write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("deviceToken")
        stringAdapter.toJson(writer, value.deviceToken)
        // capabilitiesVersion is written under appVersion, mirroring the name mapping in fromJson.
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.capabilitiesVersion)
        writer.name("pushServiceProvider")
        stringAdapter.toJson(writer, value.pushServiceProvider)
        writer.endObject()
    }
}
