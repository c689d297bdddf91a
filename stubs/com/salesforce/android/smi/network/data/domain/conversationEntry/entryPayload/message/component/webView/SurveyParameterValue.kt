// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.webView

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurveyParameterValue(val valueType: ValueType, val textValue: String)

enum class ValueType { Text, Number, Boolean }
