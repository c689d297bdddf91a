/*
 * Dagger-generated factory for the map interactor. get() pulls a fresh IDatabaseProvider and
 * IPrefsProvider from their providers and passes them to the static provideInteractor helper. That
 * helper calls MapModule.provideInteractor and rejects a null result. The factory caches nothing
 * itself, so any reuse per MapScope has to come from whatever wraps it in the generated component.
 */
package tv.velvatra.lib.mapApp.di.map;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@DaggerGenerated
public final class MapModule_ProvideInteractorFactory implements Factory<IMapsInteractor> {
  private final MapModule module;

  /**
   * The name comes from the module method's parameter called provider; this field supplies the
   * IDatabaseProvider.
   */
  private final Provider<IDatabaseProvider> providerProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public MapModule_ProvideInteractorFactory(
      MapModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IMapsInteractor get() {
    // Each call resolves both dependencies again and builds a new interactor.
    return provideInteractor(module, providerProvider.get(), prefsProvider.get());
  }

  public static MapModule_ProvideInteractorFactory create(
      MapModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new MapModule_ProvideInteractorFactory(module, providerProvider, prefsProvider);
  }

  public static IMapsInteractor provideInteractor(
      MapModule module,
      IDatabaseProvider provider,
      IPrefsProvider prefsProvider) {
    // checkNotNullFromProvides throws if the @Provides method returns null, because that method is
    // not marked @Nullable.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(provider, prefsProvider));
  }
}
