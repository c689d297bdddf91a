package tv.velvatra.lib.util

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out a new notification id on every call, so each notification is shown on its own
 * instead of replacing an earlier one. Starts above the fixed ids the SDK uses (101, 1021).
 */
object NotificationIDGenerator {
    private val lastId = AtomicInteger(2000)

    /**
     * incrementAndGet is atomic, so concurrent callers never share an id. The first id is 2001.
     */
    fun getID(): Int = lastId.incrementAndGet()
}
