package tv.velvatra.lib.mapApp.di.application;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import tv.velvatra.lib.mapApp.provider.DatabaseProvider;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;
import tv.velvatra.lib.sharedPrefs.PrefsProvider;

/**
 * Application-wide dependencies: the context the graph was built with, and one database and one
 * prefs provider per component.
 */
@Module
public class AppModule {

    /**
     * Scoped modules hold this one context for the whole component, so it should be the
     * application context when the component outlives activities.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    IDatabaseProvider provideDatabase() {
        return new DatabaseProvider(context);
    }

    @Provides
    @Singleton
    IPrefsProvider providePrefs() {
        return new PrefsProvider(context);
    }
}
