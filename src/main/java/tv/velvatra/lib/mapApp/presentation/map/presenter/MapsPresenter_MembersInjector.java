/*
 * Dagger-generated code that sets MapsPresenter's package-visible interactor field from a
 * provider. create and the constructor only store the provider. Each injectMembers call takes one
 * value from get(), and injectInteractor performs the plain field assignment. The presenter's
 * constructor triggers this through the map component's inject call.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapsPresenter_MembersInjector implements MembersInjector<MapsPresenter> {
  private final Provider<IMapsInteractor> interactorProvider;

  public MapsPresenter_MembersInjector(Provider<IMapsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<MapsPresenter> create(
      Provider<IMapsInteractor> interactorProvider) {
    return new MapsPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(MapsPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  @InjectedFieldSignature("tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter.interactor")
  public static void injectInteractor(MapsPresenter instance, IMapsInteractor interactor) {
    instance.interactor = interactor;
  }
}
