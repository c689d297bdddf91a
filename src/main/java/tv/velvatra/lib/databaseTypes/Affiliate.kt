/*
 * Describes one affiliate record as mapped from the Firebase Realtime Database, with counts,
 * limits, links, a map of reporters keyed by string, and an optional color scheme.
 */
package tv.velvatra.lib.databaseTypes

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties
import java.util.HashMap

/**
 * Every parameter has a default, so Kotlin generates the no-argument constructor Firebase needs;
 * stored fields not listed here are skipped, and Keep stops shrinking from removing the class.
 */
@IgnoreExtraProperties
@Keep
data class Affiliate (
    var id:String = "",
    val activeEvents: Long = 0,
    val appIcon: String? = null,
    val currentReporters: Long = 0,
    val currentUsers: Long = 0,
    val logoUrl: String? = null,
    val termsUrl: String? = null,
    var name: String? = null,
    val signUpCode: String? = null,
    val maxReporters: Long = 0,
    val reporters: HashMap<String, Boolean>? = null,
    val colorScheme: ColorScheme? = null,
    val error: String? = null
) {}
