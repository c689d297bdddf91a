package tv.velvatra.lib.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the whole process (ProcessLifecycleOwner): the app is in the background from the
 * moment its last activity stops until one starts again.
 */
object BackgroundListener : DefaultLifecycleObserver {

    /**
     * Starts true: until the process reports onStart, no activity counts as visible.
     */
    var isAppInBackground: Boolean = true
        private set

    override fun onStart(owner: LifecycleOwner) {
        isAppInBackground = false
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInBackground = true
    }
}
