/*
 * Routes log text by method: two write debug Logcat lines under separate tags, one reports the
 * text to Sentry as a message, and three discard it.
 */
package tv.velvatra.stream.firebase.utils

import android.util.Log
import io.sentry.Sentry

object SnappLog {

    private const val TAG = "SnappLog"
    private const val TAG_LOCATION = "LocationLog"

    fun logSplash(log: String){
    }

    fun logSentry(log: String) {
        Sentry.captureMessage(log)
    }

    fun log(log: String) {
        Log.d(TAG, log)
    }

    fun logError(log: String) {
    }

    fun logDebug(log: String) {
    }

    fun logLocation(log: String) {
        Log.d(TAG_LOCATION, log)
    }
}
