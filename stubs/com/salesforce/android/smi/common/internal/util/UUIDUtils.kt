// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.common.internal.util

import java.util.UUID

object UUIDUtils {
    fun fromStringOrNull(value: String?): UUID? = try {
        value?.let(UUID::fromString)
    } catch (e: IllegalArgumentException) {
        null
    }
}
