/*
 * Dagger factory that obtains the IDatabaseProvider from AppModule.provideDatabase on each get and
 * throws if that method returns null. DaggerAppComponent wraps it in DoubleCheck, so within one
 * component the module method runs at most once and its result is reused.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideDatabaseFactory implements Factory<IDatabaseProvider> {
  private final AppModule module;

  public AppModule_ProvideDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IDatabaseProvider get() {
    return provideDatabase(module);
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseFactory(module);
  }

  // Static entry point that needs no factory instance.
  public static IDatabaseProvider provideDatabase(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase());
  }
}
