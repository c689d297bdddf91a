/*
 * Dagger module that builds the settings interactor from the same database and preferences
 * providers the map module uses, both taken from the parent graph.
 */
package tv.velvatra.lib.mapApp.di.settings;

import dagger.Module;
import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.SettingsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@Module
public class SettingModule {

    /**
     * The SettingScope annotation makes every injection within one SettingComponent share a single
     * SettingsInteractor.
     */
    @Provides
    @SettingScope
    ISettingsInteractor provideInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        return new SettingsInteractor(provider, prefsProvider);
    }
}
