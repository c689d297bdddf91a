package tv.velvatra.lib.ui.activities

import android.app.Activity
import android.os.Bundle
import io.sentry.Sentry
import moxy.MvpAppCompatActivity
import tv.velvatra.lib.exceptionManager.CosmosException
import tv.velvatra.stream.firebase.utils.SnappLog

open class ExceptionHandlingBaseActivity : MvpAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Thread.setDefaultUncaughtExceptionHandler(CosmosException())
        super.onCreate(savedInstanceState)
    }

    protected fun onAppCrash(exception: Exception, activity: Activity) {
        SnappLog.log("ExceptionHandlingBaseAc-> onAppCrash")
        Sentry.captureException(exception)
        activity.finish()
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            SnappLog.log("ExceptionHandlingBaseAc-> FINISHING")
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }
}
