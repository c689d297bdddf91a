// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.prechat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A pre-chat form field; userInput holds the value that is submitted. */
interface PreChatField {
    val name: String
    val order: Int
    val labels: PreChatLabels
    val type: PreChatFieldType
    val required: Boolean
    val maxLength: Int
    var userInput: String
    var errorType: PreChatErrorType
    var isHidden: Boolean
    fun isValid(): Boolean
    fun validate(): PreChatErrorType
}

@Parcelize
data class PreChatLabels(val display: String) : Parcelable

enum class PreChatFieldType { Text, Email, Number, Phone, Checkbox, ChoiceList }

enum class PreChatErrorType { None, NumberFormat, RequiredField, EmailFormat, MaxLength }
