/*
 * Fills the interactor field of a SettingsPresenter from a provider. create or the constructor
 * keeps the provider. injectMembers asks it for an instance on each call and hands that to the
 * static injectInteractor, which writes the field directly. The field must therefore stay
 * non-private and keep the name given in the signature annotation.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<ISettingsInteractor> interactorProvider;

  public SettingsPresenter_MembersInjector(Provider<ISettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<SettingsPresenter> create(
      Provider<ISettingsInteractor> interactorProvider) {
    return new SettingsPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(SettingsPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  @InjectedFieldSignature("tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter.interactor")
  public static void injectInteractor(SettingsPresenter instance, ISettingsInteractor interactor) {
    instance.interactor = interactor;
  }
}
