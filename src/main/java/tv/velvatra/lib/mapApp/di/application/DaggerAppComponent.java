/*
 * Generated implementation of AppComponent that wires AppModule's database and preferences
 * providers into map and settings subcomponents. The builder requires an AppModule, and
 * construction then wraps both module factories in DoubleCheck providers, so each object is
 * created lazily, once per component. Each call to addMapComponent or addSettingComponent builds a
 * new subcomponent that reuses those two parent providers and creates its own cached interactor
 * provider. Calling inject on a subcomponent sets that interactor on the given presenter.
 */
package tv.velvatra.lib.mapApp.di.application;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.di.map.MapComponent;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.di.map.MapModule_ProvideInteractorFactory;
import tv.velvatra.lib.mapApp.di.settings.SettingComponent;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;
import tv.velvatra.lib.mapApp.di.settings.SettingModule_ProvideInteractorFactory;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Self reference passed to subcomponents so they can read the parent's providers.
  private final DaggerAppComponent appComponent = this;

  private Provider<IDatabaseProvider> provideDatabaseProvider;

  private Provider<IPrefsProvider> providePrefsProvider;

  private DaggerAppComponent(AppModule appModuleParam) {

    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppModule appModuleParam) {
    // DoubleCheck makes each binding a singleton for this component: the module method runs on the
    // first get, and later gets return the same object.
    this.provideDatabaseProvider = DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(appModuleParam));
    this.providePrefsProvider = DoubleCheck.provider(AppModule_ProvidePrefsFactory.create(appModuleParam));
  }

  @Override
  public MapComponent addMapComponent(MapModule mapModule) {
    // A null module throws a NullPointerException before any subcomponent is built.
    Preconditions.checkNotNull(mapModule);
    // A new subcomponent on every call, so each keeps its own interactor cache while sharing the
    // parent's database and prefs.
    return new MapComponentImpl(appComponent, mapModule);
  }

  @Override
  public SettingComponent addSettingComponent(SettingModule mapModule) {
    Preconditions.checkNotNull(mapModule);
    return new SettingComponentImpl(appComponent, mapModule);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws an IllegalStateException if appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }

  private static final class MapComponentImpl implements MapComponent {
    private final DaggerAppComponent appComponent;

    private final MapComponentImpl mapComponentImpl = this;

    private Provider<IMapsInteractor> provideInteractorProvider;

    private MapComponentImpl(DaggerAppComponent appComponent, MapModule mapModuleParam) {
      this.appComponent = appComponent;

      initialize(mapModuleParam);
    }

    private void initialize(final MapModule mapModuleParam) {
      // The interactor is built from this subcomponent's MapModule plus the parent's database and
      // prefs providers, and is cached for this subcomponent's lifetime.
      this.provideInteractorProvider = DoubleCheck.provider(MapModule_ProvideInteractorFactory.create(mapModuleParam, appComponent.provideDatabaseProvider, appComponent.providePrefsProvider));
    }

    @Override
    public void inject(MapsPresenter presenter) {
      injectMapsPresenter(presenter);
    }

    @CanIgnoreReturnValue
    private MapsPresenter injectMapsPresenter(MapsPresenter instance) {
      // The first injection creates the interactor; later injections into other presenters through
      // the same subcomponent receive the same instance.
      MapsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  private static final class SettingComponentImpl implements SettingComponent {
    private final DaggerAppComponent appComponent;

    private final SettingComponentImpl settingComponentImpl = this;

    private Provider<ISettingsInteractor> provideInteractorProvider;

    private SettingComponentImpl(DaggerAppComponent appComponent, SettingModule mapModuleParam) {
      this.appComponent = appComponent;

      initialize(mapModuleParam);
    }

    private void initialize(final SettingModule mapModuleParam) {
      // Same pattern as the map subcomponent: the settings interactor is cached per subcomponent
      // and built on the shared database and prefs.
      this.provideInteractorProvider = DoubleCheck.provider(SettingModule_ProvideInteractorFactory.create(mapModuleParam, appComponent.provideDatabaseProvider, appComponent.providePrefsProvider));
    }

    @Override
    public void inject(SettingsPresenter presenter) {
      injectSettingsPresenter(presenter);
    }

    @CanIgnoreReturnValue
    private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
      // Sets the presenter's interactor field, creating the interactor on the first call.
      SettingsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }
}
