/*
 * Dagger factory that supplies the Context held by an AppModule. Every get calls the module's
 * provideContext again, with no caching here, and a null result makes the call throw instead of
 * being returned.
 */
package tv.velvatra.lib.mapApp.di.application;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  // Static entry point that needs no factory instance.
  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
