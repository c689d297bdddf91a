/*
 * Holds the parameters of a conversation-entry query: a limit defaulting to 100, an optional type
 * filter and timestamp bounds, and a direction defaulting to FromEnd.
 */
package com.salesforce.android.smi.network.internal.dto.request

data class QueryConversationEntriesRequest(
    val limit: Int = 100,
    val entryTypeFilter: List<String>? = null,
    val startTimestamp: Long? = null,
    val endTimestamp: Long? = null,
    val direction: Companion.QueryDirection = Companion.QueryDirection.FromEnd,
) {
    companion object {
        enum class QueryDirection {
            FromStart,
            FromEnd,
        }
    }
}
