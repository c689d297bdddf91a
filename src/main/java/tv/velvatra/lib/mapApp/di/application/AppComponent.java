/*
 * Dagger root component scoped @Singleton and built from AppModule. It creates map and settings
 * subcomponents, each configured by its own module, and those subcomponents reuse the root's
 * cached database and preferences bindings.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.Component;

import javax.inject.Singleton;

import tv.velvatra.lib.mapApp.di.map.MapComponent;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.di.settings.SettingComponent;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;

/**
 * Application component, provide global dependencies: {@link IDatabaseProvider}
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    MapComponent addMapComponent(MapModule mapModule);

    SettingComponent addSettingComponent(SettingModule mapModule);
}
