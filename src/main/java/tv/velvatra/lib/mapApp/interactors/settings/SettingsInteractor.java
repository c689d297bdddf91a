/*
 * Forwards each settings request to the injected database provider and passes the caller's
 * callback along, so the provider reports results directly. getBackgroundAvatarImg maps onto the
 * provider's getAvatarImg.
 */
package tv.velvatra.lib.mapApp.interactors.settings;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

public class SettingsInteractor implements ISettingsInteractor {


    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;


    public SettingsInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {

        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    public void getUserNameAndRole(ISettingsInteractorCallback callback) {

        provider.getUserNameAndRole(callback);
    }

    public void getBackgroundAvatarImg(ISettingsInteractorCallback callback) {

        provider.getAvatarImg(callback);
    }

}
