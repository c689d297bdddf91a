// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterDeviceRequest(
    val deviceId: String,
    val deviceToken: String,
    @Json(name = "appVersion") val capabilitiesVersion: String,
    val pushServiceProvider: String = "FCM",
)

@JsonClass(generateAdapter = true)
data class RevokeTokenRequest(val deregisterDevice: Boolean)
