/*
 * Keeps one application-wide AppComponent in a static field.
 */
package tv.velvatra.lib.mapApp.di.application;

import android.content.Context;

/**
 * Initializing Dagger component
 */

public class AppInjector {
    private static AppComponent component;

    private AppInjector() {}

    /**
     * Each call builds a new component and replaces the stored one; getComponent returns null
     * until this has run.
     */
    public static AppComponent buildComponent(Context context) {
        component = DaggerAppComponent
                .builder()
                .appModule(new AppModule(context))
                .build();
        return component;
    }

    public static AppComponent getComponent() {
        return component;
    }
}
