package tv.velvatra.lib.services;

import androidx.lifecycle.LifecycleService;

import tv.velvatra.lib.exceptionManager.CosmosException;
import tv.velvatra.stream.firebase.utils.SnappLog;

/**
 * Installs a process-wide crash handler for the lifetime of this service and clears it again when
 * the service is destroyed.
 */
public class BaseService extends LifecycleService {

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SnappLog.INSTANCE.log("BaseService-> onDestroy");
        // Clearing the handler removes it for every thread in the process, including any handler
        // installed elsewhere after onCreate.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
