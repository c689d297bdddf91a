/*
 * Dagger module that builds the map-screen interactor from a database provider and a preferences
 * provider, both of which must come from the parent graph.
 */
package tv.velvatra.lib.mapApp.di.map;

import dagger.Module;
import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.map.MapsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@Module
public class MapModule {

    /**
     * The MapScope annotation makes Dagger reuse one MapsInteractor for all injections made
     * through the same MapComponent instance.
     */
    @Provides
    @MapScope
    IMapsInteractor provideInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        return new MapsInteractor(provider, prefsProvider);
    }
}
