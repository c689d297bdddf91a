/*
 * Stateless helpers for unit conversion, string cleanup, date text, stream playlist URLs,
 * foreground checks, map links, and a locally stored set of invited event ids.
 */
package tv.velvatra.lib.util

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import kotlin.jvm.JvmStatic
import tv.velvatra.lib.databaseTypes.Broadcast

object Utils {


    /**
     * Values above 1024 are divided by 1024 and rounded half up: 1500 gives 1 and 2560 gives 3.
     * Values of 1024 or less are returned as given.
     */
    fun bpsToKbps(bitrate: Int): Int {
        val kbps: Int
        when {
            bitrate > 1024 -> {
                kbps = Math.round(bitrate / 1024f)
            }
            else -> {
                kbps = bitrate
            }
        }
        return kbps
    }

    @JvmStatic
    fun removeWhiteSpaces(s: String): String = """\s+""".toRegex().replace(s, "")

    /**
     * Only the first character is uppercased and the rest is kept; null or empty input gives "".
     */
    fun capitalize(str: String?): String {
        return if (!str.isNullOrEmpty()) {
            "${str[0].uppercaseChar()}${str.substring(1)}"
        } else {
            ""
        }
    }

    fun getDate(milliSeconds: Long): String {
        try {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault())

            // Create a calendar object that will convert the date and time value in milliseconds to date.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        } catch (e: Exception) {
        }
        // Returned when formatting throws.
        return "xx"
    }

    fun hlsUrlFromBroadcastConfig(
        viewingServerUrl: String,
        bc: WZBroadcastConfig,
        quality: Broadcast.Quality?
    ): String {
        // Quality selects the stream-name suffix, and null or any other quality uses the bare
        // stream name. For example, application "live", stream "s1" and p720 give
        // "<server>/live/s1_720p/playlist.m3u8?DVR".
        return when (quality) {
            Broadcast.Quality.SOURCE ->
                "$viewingServerUrl/${bc.applicationName}/${bc.streamName}_source/playlist.m3u8?DVR"
            Broadcast.Quality.p720 ->
                "$viewingServerUrl/${bc.applicationName}/${bc.streamName}_720p/playlist.m3u8?DVR"
            Broadcast.Quality.p360 ->
                "$viewingServerUrl/${bc.applicationName}/${bc.streamName}_360p/playlist.m3u8?DVR"
            else -> {
                "$viewingServerUrl/${bc.applicationName}/${bc.streamName}/playlist.m3u8?DVR"
            }
        }
    }

    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list means false.
        val appProcesses: List<ActivityManager.RunningAppProcessInfo?> = activityManager.runningAppProcesses ?: return false // false if null
        for (appProcess in appProcesses) {
            // Requires both the package name and IMPORTANCE_FOREGROUND; a running background
            // process does not count.
            if (appProcess!!.processName == context.packageName &&
                appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    fun isVelvatraHost(applicationContext: Context): Boolean {
        // Exact match against three package names.
        return applicationContext.packageName == "tv.velvatra.affiliates" || applicationContext.packageName == "tv.velvatra.affiliates.debug" || applicationContext.packageName == "com.example.snappersapp"
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target!!).matches()
    }

    fun locationToGMapUri(location: String?): Uri {
        // Create a params string
        val args = try {
            "&destination=${URLEncoder.encode(location, "utf-8")}"
        } catch (exception: UnsupportedEncodingException) {
            "&destination=${URLEncoder.encode(location)}"
        }

        // Wrap the arguments in a Uri
        val uriString = "https://www.google.com/maps/dir/?api=1$args"
        return Uri.parse(uriString)
    }

    fun saveEventIdLocally(context: Context, eventId: String?) {
        val sharedPrefs = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE)
        val editor = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE).edit()
        // Reads the stored set of ids, which is null before the first save.
        val idsSet = sharedPrefs.getStringSet("INVITED_EVENTS_LIST", null)
        if (idsSet == null) {
            val newIdsSet = HashSet<String>()
            eventId?.let { newIdsSet.add(it) }
            editor.putStringSet("INVITED_EVENTS_LIST", newIdsSet)
        } else {
            // The stored set must not be modified in place, so a copy is saved.
            val updatedIdsSet = HashSet(idsSet)
            // The HashSet ignores an id that is already present.
            updatedIdsSet.add(eventId)
            editor.putStringSet("INVITED_EVENTS_LIST", updatedIdsSet)
        }
        // apply writes asynchronously and reports no failure.
        editor.apply()
    }

}
