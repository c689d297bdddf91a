/*
 * Checks the order of the rules in InternalPreChatField.validate: first the required check on
 * empty input, then the maximum length, then a format rule picked by field type. isValid agrees
 * with that result for an unchecked optional checkbox.
 */
package com.salesforce.android.smi.core.internal.data.domain.preChat

import com.salesforce.android.smi.network.data.domain.prechat.PreChatErrorType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatFieldType
import com.salesforce.android.smi.network.data.domain.prechat.PreChatLabels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InternalPreChatFieldTest {
    /**
     * maxLength defaults to 10 so the length tests can sit exactly at the limit and one character
     * past it.
     */
    private fun field(type: PreChatFieldType, required: Boolean, input: String, maxLength: Int = 10) =
        InternalPreChatField("campo", 0, PreChatLabels("Campo"), type, required, maxLength, userInput = input)

    @Test
    fun emptyAndLengthRules() {
        assertEquals(PreChatErrorType.RequiredField, field(PreChatFieldType.Text, true, "").validate())
        // An optional empty field skips the format rule, so an empty email is accepted.
        assertEquals(PreChatErrorType.None, field(PreChatFieldType.Email, false, "").validate())
        assertEquals(PreChatErrorType.None, field(PreChatFieldType.Text, true, "1234567890").validate())
        // Eleven digits are not an email either, yet MaxLength is reported, so length is checked
        // before format.
        assertEquals(PreChatErrorType.MaxLength, field(PreChatFieldType.Email, true, "12345678901").validate())
    }

    @Test
    fun formatRulesByType() {
        assertEquals(PreChatErrorType.EmailFormat, field(PreChatFieldType.Email, true, "ana@", 40).validate())
        assertEquals(PreChatErrorType.None, field(PreChatFieldType.Email, true, "ana@exemplo.com", 40).validate())
        assertEquals(PreChatErrorType.NumberFormat, field(PreChatFieldType.Number, true, "12a").validate())
        // A decimal point is accepted as a number.
        assertEquals(PreChatErrorType.None, field(PreChatFieldType.Number, true, "12.5").validate())
        // For a checkbox, the text false counts as empty when the box is required, while an
        // unchecked optional box stays valid.
        assertEquals(PreChatErrorType.RequiredField, field(PreChatFieldType.Checkbox, true, "false").validate())
        assertEquals(true, field(PreChatFieldType.Checkbox, false, "false").isValid())
    }
}
