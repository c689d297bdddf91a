package tv.velvatra.lib.databaseTypes

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties

/**
 * The affiliate's colours as stored under affiliates/{id}/colorScheme; main is the brand colour
 * string the SDK keeps in prefs.
 */
@IgnoreExtraProperties
@Keep
data class ColorScheme(
    val main: String? = null
)
