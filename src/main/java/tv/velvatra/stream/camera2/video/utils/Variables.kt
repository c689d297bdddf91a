/*
 * Holds a global network flag; every assignment, even an unchanged value, logs the new value.
 */
package tv.velvatra.stream.camera2.video.utils

import kotlin.properties.Delegates
import tv.velvatra.stream.firebase.utils.SnappLog

object Variables {

    var isNetworkConnected: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
            SnappLog.log("Network connectivity: $newValue")
        }
}
