package tv.velvatra.lib.services;

import androidx.lifecycle.LifecycleService;

import tv.velvatra.lib.exceptionManager.CosmosException;
import tv.velvatra.stream.firebase.utils.SnappLog;

/**
 * Installs a process-wide crash handler for the lifetime of this service and restores the previous
 * handler when the service is destroyed.
 */
public class BaseService extends LifecycleService {

    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler installedHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        installedHandler = new CosmosException();
        Thread.setDefaultUncaughtExceptionHandler(installedHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SnappLog.INSTANCE.log("BaseService-> onDestroy");
        // Restore the handler that was in place before onCreate, unless another handler was
        // installed elsewhere since then.
        if (Thread.getDefaultUncaughtExceptionHandler() == installedHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }
}
