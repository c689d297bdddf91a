package com.salesforce.android.smi.core.internal.util

import com.salesforce.android.smi.core.Configuration
import kotlin.reflect.full.memberProperties

/**
 * Compares each property in [this] and [new] for logical equality.
 */
internal fun Configuration.isEqual(new: Configuration): Boolean {
    // Iterate through each property and check for equality.
    Configuration::class.memberProperties.forEach {
        // Uses reflection over every member property, so a new property joins the comparison
        // without edits here; values compare with equals, not identity.
        if (it.get(this) != it.get(new)) {
            // As soon as we find one distinct property we know the configurations are not equal.
            return false
        }
    }
    // No distinct properties were found, the configurations are logically equal.
    return true
}
