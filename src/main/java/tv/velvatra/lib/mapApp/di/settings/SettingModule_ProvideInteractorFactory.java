/*
 * Dagger-generated factory for the settings interactor. get() obtains current IDatabaseProvider
 * and IPrefsProvider instances from the injected providers and routes them through the static
 * provideInteractor helper. That helper invokes SettingModule.provideInteractor and fails on a
 * null result. No instance is cached here, so each get() call constructs a new SettingsInteractor.
 */
package tv.velvatra.lib.mapApp.di.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@DaggerGenerated
public final class SettingModule_ProvideInteractorFactory implements Factory<ISettingsInteractor> {
  private final SettingModule module;

  /**
   * Supplies the IDatabaseProvider; the name mirrors the module method's parameter called
   * provider.
   */
  private final Provider<IDatabaseProvider> providerProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public SettingModule_ProvideInteractorFactory(
      SettingModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ISettingsInteractor get() {
    // Both dependencies are re-fetched from their providers on every call.
    return provideInteractor(module, providerProvider.get(), prefsProvider.get());
  }

  public static SettingModule_ProvideInteractorFactory create(
      SettingModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new SettingModule_ProvideInteractorFactory(module, providerProvider, prefsProvider);
  }

  public static ISettingsInteractor provideInteractor(
      SettingModule module,
      IDatabaseProvider provider,
      IPrefsProvider prefsProvider) {
    // checkNotNullFromProvides throws when the non-@Nullable @Provides method returns null,
    // instead of passing null to the caller.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(provider, prefsProvider));
  }
}
