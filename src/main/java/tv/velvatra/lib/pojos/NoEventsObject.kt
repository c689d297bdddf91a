/*
 * Not Parcelable: holds optional title and subtitle texts, both reassignable.
 */
package tv.velvatra.lib.pojos

data class NoEventsObject(
    var titleMessage: String? = null,
    var subtitleMessage: String? = null,
)
