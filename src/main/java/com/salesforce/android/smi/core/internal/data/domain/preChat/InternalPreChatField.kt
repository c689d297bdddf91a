/*
 * Holds one pre-chat form field's definition and the user's current entry, and checks that entry
 * against the field's rules. validate runs in a fixed order: emptiness, then length, then a check
 * chosen by field type. Each type check is built with errorIfFailed, which maps a true predicate
 * to None and a false one to its error type. isValid only compares validate's result with None,
 * and validate reads userInput without writing errorType.
 */
package com.salesforce.android.smi.core.internal.data.domain.preChat

import android.os.Parcelable
import androidx.core.util.PatternsCompat
import com.salesforce.android.smi.network.data.domain.prechat.PreChatErrorType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatField
import com.salesforce.android.smi.network.data.domain.prechat.PreChatFieldType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatLabels
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class InternalPreChatField(
    override val name: String,
    override val order: Int,
    override val labels: PreChatLabels,
    override val type: PreChatFieldType,
    override val required: Boolean,
    override val maxLength: Int,
    override var userInput: String = "",
    override var errorType: PreChatErrorType = PreChatErrorType.None,
    override var isHidden: Boolean = false
) : PreChatField, Parcelable {

    private fun checkNumberFormat(userInput: String) =
        errorIfFailed(PreChatErrorType.NumberFormat) {
            try {
                userInput.toDouble()
                true
            } catch (e: Exception) {
                false
            }
        }

    /**
     * A required checkbox passes only on the exact text "true", so "false" or "TRUE" give
     * RequiredField, while a non-required one always passes.
     */
    private fun checkRequired(userInput: String, required: Boolean) =
        errorIfFailed(PreChatErrorType.RequiredField) {
            (required && userInput == "true") || !required
        }

    private fun checkEmailFormat(userInput: String) =
        errorIfFailed(PreChatErrorType.EmailFormat) {
            // matches needs the whole input to fit the pattern, not just part of it.
            userInput matches PatternsCompat.EMAIL_ADDRESS.toRegex()
        }

    private fun errorIfFailed(
        errorType: PreChatErrorType,
        predicate: () -> Boolean
    ): PreChatErrorType = if (predicate()) PreChatErrorType.None else errorType

    override fun isValid(): Boolean = validate() == PreChatErrorType.None

    override fun validate(): PreChatErrorType {
        return when {
            // Empty input ends the checks here: required gives RequiredField, not required gives
            // None.
            required && userInput.isEmpty() -> PreChatErrorType.RequiredField
            !required && userInput.isEmpty() -> PreChatErrorType.None
            // Length check runs before the type checks, so a value past the limit reports
            // MaxLength even if its format is also wrong.
            userInput.length > maxLength -> PreChatErrorType.MaxLength
            else -> {
                // Field types other than Email, Number and Checkbox get no format check.
                return when (type) {
                    PreChatFieldType.Email -> checkEmailFormat(userInput)
                    PreChatFieldType.Number -> checkNumberFormat(userInput)
                    PreChatFieldType.Checkbox -> checkRequired(userInput, required)
                    else -> PreChatErrorType.None
                }
            }
        }
    }
}
