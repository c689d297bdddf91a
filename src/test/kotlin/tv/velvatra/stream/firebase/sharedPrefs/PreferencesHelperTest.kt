/*
 * Checks when PreferencesHelper asks for a new upload speed test: with no stored time, right after
 * saving one, and at stored times just under and at 31 minutes old.
 */
package tv.velvatra.stream.firebase.sharedPrefs

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreferencesHelperTest {
    private val prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun speedTestIsNeededWithoutRecordAndAfterThirtyWholeMinutes() {
        prefs.deleteSharedPreferences()
        assertTrue(prefs.isNeedToStartUploadSpeedTest())

        prefs.saveLastSpeedTestDateInMilliseconds()
        assertFalse(prefs.isNeedToStartUploadSpeedTest())

        val now = System.currentTimeMillis()
        // 30 min 59 s ago is still not due while 31 min ago is, so the age is counted in whole
        // minutes and must exceed 30.
        prefs.setLastSpeedTestDateInMilliseconds(now - TimeUnit.MINUTES.toMillis(30) - 59_000)
        assertFalse(prefs.isNeedToStartUploadSpeedTest())
        prefs.setLastSpeedTestDateInMilliseconds(now - TimeUnit.MINUTES.toMillis(31))
        assertTrue(prefs.isNeedToStartUploadSpeedTest())
    }
}
