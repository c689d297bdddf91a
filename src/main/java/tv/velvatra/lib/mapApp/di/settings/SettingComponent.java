/*
 * Dagger subcomponent, scoped to SettingScope, that injects a SettingsPresenter with the settings
 * interactor bound in SettingModule.
 */
package tv.velvatra.lib.mapApp.di.settings;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;

@SettingScope
@Subcomponent(modules = SettingModule.class)
public interface SettingComponent {

    void inject(SettingsPresenter settingsPresenter);
}
