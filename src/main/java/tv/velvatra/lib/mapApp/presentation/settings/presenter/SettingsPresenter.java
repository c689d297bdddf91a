/*
 * Fetches the settings screen's avatar URL and name-with-role text. The view calls a public
 * method, which forwards to the injected interactor and passes the presenter itself as callback.
 * The interactor answers through onGetAvatarImg or onGetUserNameAndRole, whose values go to the
 * Moxy view state and on to the attached view.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.settings.view.ISettingsView;

@InjectViewState
public class SettingsPresenter extends MvpPresenter<ISettingsView> implements ISettingsPresenter, ISettingsInteractorCallback {

    @Inject
    ISettingsInteractor interactor;

    public SettingsPresenter() {
        // Builds a settings subcomponent from the application component and fills the interactor
        // field; this must happen before either request method, since both dereference it.
        AppInjector.getComponent().addSettingComponent(new SettingModule()).inject(this);
    }

    @Override
    public void getBackgroundAvatarImg() {
        interactor.getBackgroundAvatarImg(this);
    }

    @Override
    public void getUserNameAndRole() {
        interactor.getUserNameAndRole(this);
    }

    /**
     * ISettingsInteractorCallback methods implementation
     */
    @Override
    public void onGetAvatarImg(String url) {
        getViewState().setAvatarImg(url);
    }

    @Override
    public void onGetUserNameAndRole(String roleWithName) {
        getViewState().setUserNameAndRole(roleWithName);
    }
}
