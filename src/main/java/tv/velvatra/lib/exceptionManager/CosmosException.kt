package tv.velvatra.lib.exceptionManager

import android.os.Looper
import android.os.Process
import io.sentry.Sentry
import tv.velvatra.stream.firebase.utils.SnappLog
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

/**
 * Uncaught exception handler that reports to Sentry and ends the process when the printed
 * stack trace mentions tv.velvatra; other errors of the main thread go on to the handler it
 * replaced.
 */
class CosmosException : Thread.UncaughtExceptionHandler {
    // The handler in place before the first of these was installed, such as the platform's
    private val previousHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler().let { if (it is CosmosException) it.previousHandler else it }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // isCrashing is only set after the first call, so a repeated call just logs this line and
        // then runs as usual.
        if (isCrashing) {
            SnappLog.logError("CosmosException-> isCrashing == true")
        }
        val stringWriter = StringWriter()
        val writer = PrintWriter(stringWriter)
        throwable.printStackTrace(writer)
        val stacktrace = stringWriter.toString()
        writer.close()
        isCrashing = true
        SnappLog.logError("CosmosException-> =========================== ERROR: $stacktrace")
        // This is a substring test on the whole printed trace, causes and messages included.
        if (stacktrace.contains("tv.velvatra")) {
            SnappLog.logError("CosmosException-> ============ VELVATRA ERROR!")
            Sentry.captureException(throwable)
            Process.killProcess(Process.myPid())
            exitProcess(0)
        } else {
            SnappLog.logError("CosmosException-> ============ NOT A VELVATRA ERROR")
            if (thread === Looper.getMainLooper().thread) {
                previousHandler?.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        @JvmStatic
        private var isCrashing = false
    }
}
