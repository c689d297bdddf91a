/*
 * Nullable holder pairing a success result with a Flags value, kept from code shrinking.
 */
package tv.velvatra.lib.pojos

import androidx.annotation.Keep

@Keep
data class ReporterFlag(
    var success: Boolean? = null,
    var flags: Flags? = null,
)
