/*
 * Receives settings results: a single role string and an avatar image URL.
 */
package tv.velvatra.lib.mapApp.interactors.settings;

public interface ISettingsInteractorCallback {

     void onGetUserNameAndRole(String role);
     void onGetAvatarImg(String imageUrl);
}
