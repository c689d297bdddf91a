/*
 * @Keep stops code shrinking from removing or renaming this one-flag holder; the flag defaults to
 * null.
 */
package tv.velvatra.lib.pojos

import androidx.annotation.Keep

@Keep
data class Flags(
    var newStreamingSDK: Boolean? = null,
)
