/*
 * Stores speed-test results, the time of the last test and a streaming server string in one
 * private SharedPreferences file, reached through a single process-wide instance from getInstance.
 * Public save methods go through save, which picks the typed put call and applies asynchronously.
 * The getters read back through the generic get, which casts whatever is stored to the requested
 * type. isNeedToStartUploadSpeedTest checks the stored timestamp against the clock to allow at
 * most one speed test per 30-minute window, and logout clears the whole file, which resets that
 * window.
 */
package tv.velvatra.stream.firebase.sharedPrefs

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import tv.velvatra.stream.firebase.utils.SnappLog.log

class PreferencesHelper private constructor(val context: Context) {
    private var sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
    /**
     * A missing key reads as -1, which isNeedToStartUploadSpeedTest takes to mean no test has ever
     * run.
     */
    private val lastSpeedTestDateInMilliseconds: Long
        get() {
            return get(LAST_SPEED_TEST_DATE_IN_MILLISECONDS) ?: -1L
        }

    val speedTestBandwidthSpeed: Int?
        get() = get(SPEED_TEST_BANDWIDTH_SPEED)

    val speedTestVideoEncodingBitRate: Int?
        get() = get(SPEED_TEST_VIDEO_ENCODING_BITRATE)

    val streamingServerStr: String?
        get() = get(STREAMING_SERVER_STR)

    /**
     * Removes every key in the file, not only the ones named in this class, so the next speed-test
     * check returns true.
     */
    fun deleteSharedPreferences() {
        context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * Reads through the all map; an absent key yields null, and a present one is cast to the
     * caller's type.
     */
    private fun <T> get(key: String): T? {
        return if (sharedPreferences.all[key] != null) sharedPreferences.all[key] as T? else null
    }

    private fun <T> get(key: String, defaultValue: T): T {
        return if (sharedPreferences.all[key] != null) sharedPreferences.all[key] as T else defaultValue
    }

    /**
     * A null value writes nothing, so an earlier stored value for that key stays in place. An
     * unsupported type throws before apply, so nothing is written.
     */
    private fun save(key: String, value: Any?) {
        val editor = sharedPreferences.edit()
        when (value) {
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            is String -> {
                editor.putString(key, value)
            }
            is Enum<*> -> {
                // Enums are stored as their toString text, so reading one back yields a String,
                // not the enum.
                editor.putString(key, value.toString())
            }
            null -> {
            }
            else -> {
                throw RuntimeException("Attempting to save non-supported preference")
            }
        }
        editor.apply()
    }

    private fun delete(key: String) {
        if (sharedPreferences.contains(key)) {
            // commit writes synchronously, unlike the apply used in save.
            getEditor().remove(key).commit()
        }
    }

    private fun has(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    private fun getEditor(): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    fun logout() {
        deleteSharedPreferences()
    }

    fun saveLastSpeedTestDateInMilliseconds() {
        setLastSpeedTestDateInMilliseconds(System.currentTimeMillis())
    }

    fun saveSpeedTestBandwidthSpeed(bandwidthSpeed: Int?) {
        save(SPEED_TEST_BANDWIDTH_SPEED, bandwidthSpeed)
    }

    fun saveSpeedTestVideoEncodingBitRate(bitRate: Int?) {
        save(SPEED_TEST_VIDEO_ENCODING_BITRATE, bitRate)
    }

    fun isNeedToStartUploadSpeedTest(): Boolean {
        val lastSpeedTestDateInMilliseconds = lastSpeedTestDateInMilliseconds
        if (lastSpeedTestDateInMilliseconds < 0) {
            log("PreferencesHelper-> isNeedToStartUploadSpeedTest lastSpeedTest: $lastSpeedTestDateInMilliseconds")
            return true
        }
        val timeSinceLastSpeedTestInMilliseconds = System.currentTimeMillis() - lastSpeedTestDateInMilliseconds

        log("PreferencesHelper-> isNeedToStartUploadSpeedTest timeSinceLastSpeedTest in milliseconds: $timeSinceLastSpeedTestInMilliseconds")

        val minutesSinceLastSpeedTest = TimeUnit.MILLISECONDS.toMinutes(timeSinceLastSpeedTestInMilliseconds)
        log("PreferencesHelper-> isNeedToStartUploadSpeedTest minutesSinceLastSpeedTest: $minutesSinceLastSpeedTest")
        // toMinutes truncates. A last test 30 min 59 s ago gives 30, which is not above 30, so no
        // test runs; at 31 minutes the method returns true. If the clock was set back, the
        // difference is negative, which also returns false.
        return if (minutesSinceLastSpeedTest <= MINIMUM_MINUTES_FOR_SPEED_TEST) {
            log("PreferencesHelper-> isNeedToStartUploadSpeedTest:  WE DON'T NEED A SPEED TEST")
            false
        } else {
            log("PreferencesHelper-> isNeedToStartUploadSpeedTest:  WE NEED A SPEED TEST")
            true
        }
    }

    /**
     * Accepts any timestamp; saveLastSpeedTestDateInMilliseconds passes the current time.
     */
    fun setLastSpeedTestDateInMilliseconds(dateInMilliseconds: Long) {
        log("PreferencesHelper-> setLastSpeedTestDateInMilliseconds dateInMilliseconds: $dateInMilliseconds")
        save(LAST_SPEED_TEST_DATE_IN_MILLISECONDS, dateInMilliseconds)
    }

    fun saveStreamingServer(streamingServerStr: String?) {
        save(STREAMING_SERVER_STR, streamingServerStr)
    }



    companion object {
        private const val SHARED_PREFS = "velvatraSharedPrefs"
        private const val SPEED_TEST_BANDWIDTH_SPEED = "bandwidthSpeed"
        private const val SPEED_TEST_VIDEO_ENCODING_BITRATE = "videoEncodingBitRate"
        private const val LAST_SPEED_TEST_DATE_IN_MILLISECONDS = "lastSpeedTestDateInMilliseconds"
        private const val STREAMING_SERVER_STR = "streamingServerStr"
        private const val MINIMUM_MINUTES_FOR_SPEED_TEST = 30

        private var instance: PreferencesHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PreferencesHelper {
            if (instance == null) {
                instance = PreferencesHelper(context.applicationContext)
            }
            return instance!!
        }
    }
}
