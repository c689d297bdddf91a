/*
 * Declares the two data requests the settings screen makes of its presenter.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

public interface ISettingsPresenter {

    void getBackgroundAvatarImg();

    void getUserNameAndRole();
}
