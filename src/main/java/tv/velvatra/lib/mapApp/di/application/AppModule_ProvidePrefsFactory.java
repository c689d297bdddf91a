/*
 * Dagger factory that obtains the IPrefsProvider from AppModule.providePrefs on each get and
 * throws on a null result. DaggerAppComponent wraps it in DoubleCheck so the result is cached per
 * component.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidePrefsFactory implements Factory<IPrefsProvider> {
  private final AppModule module;

  public AppModule_ProvidePrefsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IPrefsProvider get() {
    return providePrefs(module);
  }

  public static AppModule_ProvidePrefsFactory create(AppModule module) {
    return new AppModule_ProvidePrefsFactory(module);
  }

  // Static entry point; the factory's get simply delegates here.
  public static IPrefsProvider providePrefs(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePrefs());
  }
}
