/*
 * Contract for requesting the user's name and role and the avatar image through a settings
 * callback.
 */
package tv.velvatra.lib.mapApp.interactors.settings;

public interface ISettingsInteractor {
    void getUserNameAndRole(ISettingsInteractorCallback callback);

    void getBackgroundAvatarImg(ISettingsInteractorCallback callback);
}
