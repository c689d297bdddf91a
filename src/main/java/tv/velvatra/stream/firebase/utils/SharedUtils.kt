/*
 * Holds stateless device checks: network state, the debuggable flag, phone-call audio mode, a
 * ping-based reachability probe and the app's display label.
 */
package tv.velvatra.stream.firebase.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

object SharedUtils {
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context is reported as connected.
        if (context != null) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var hasInternet = false
            // Below Android 10 this relies on the active network's connected state. From Android
            // 10 on, it returns true if any network advertises internet capability, whether or not
            // that network is the active one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                return activeNetwork != null &&
                        activeNetwork.isConnected
            } else {
                val activeNetwork: Array<Network> = cm.getAllNetworks()
                if (activeNetwork.size > 0) {
                    for (n in activeNetwork) {
                        val cap: NetworkCapabilities? = cm.getNetworkCapabilities(n)
                        if (cap != null && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        ) {
                            hasInternet = true
                        }
                    }
                }
                return hasInternet
            }
        } else {
            return true
        }
    }

    fun isDebug(context: Context): Boolean {
        // In Kotlin the infix and binds tighter than !=, so this tests whether (flags and
        // FLAG_DEBUGGABLE) is non-zero.
        return context.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun isDuringPhoneCall(context: Context): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only MODE_IN_CALL counts; other modes, such as MODE_IN_COMMUNICATION, return false.
        return manager.mode == AudioManager.MODE_IN_CALL
    }

    fun canReachInternet(): Boolean {
        val runtime = Runtime.getRuntime()
        return try {
            // Runs the shell ping for one echo and blocks the calling thread until it exits. Exit
            // code 0 means a reply came back, and any exception returns false.
            val ipProcess = runtime.exec("ping -c 1 google.com")
            val exitValue = ipProcess.waitFor()
            exitValue == 0
        } catch (e: Exception) {
            false
        }

    }

    fun getApplicationName(context: Context): String? {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes

        // A labelRes of 0 means the label is literal text, not a resource.
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }
}
