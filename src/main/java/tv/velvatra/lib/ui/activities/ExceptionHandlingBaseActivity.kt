/*
 * Makes a CosmosException the process-wide default uncaught-exception handler while each subclass
 * activity is created, and remembers the handler that was in place before. When that activity
 * pauses while finishing, it puts the earlier handler back. onAppCrash lets subclasses log a
 * crash, report it to Sentry and finish a given activity.
 */
package tv.velvatra.lib.ui.activities

import android.app.Activity
import android.os.Bundle
import io.sentry.Sentry
import moxy.MvpAppCompatActivity
import tv.velvatra.lib.exceptionManager.CosmosException
import tv.velvatra.stream.firebase.utils.SnappLog

open class ExceptionHandlingBaseActivity : MvpAppCompatActivity() {
    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    private var previousCrashHandler: Thread.UncaughtExceptionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // With stacked activities, each one captures whatever handler the activity before it
        // installed.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        crashHandler = CosmosException()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        // Installed before super.onCreate, so exceptions thrown during base-class creation already
        // reach the new handler.
        super.onCreate(savedInstanceState)
    }

    protected fun onAppCrash(exception: Exception, activity: Activity) {
        SnappLog.log("ExceptionHandlingBaseAc-> onAppCrash")
        Sentry.captureException(exception)
        activity.finish()
    }

    override fun onPause() {
        super.onPause()
        // A plain pause leaves the handler installed.
        if (isFinishing) {
            SnappLog.log("ExceptionHandlingBaseAc-> FINISHING")
            // The previous handler comes back only if no other activity installed one later.
            if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler)
            }
        }
    }
}
