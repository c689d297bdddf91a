/*
 * Dagger subcomponent, scoped to MapScope, that fills a MapsPresenter's injected fields using the
 * bindings in MapModule.
 */
package tv.velvatra.lib.mapApp.di.map;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;

@MapScope
@Subcomponent(modules = MapModule.class)
public interface MapComponent {

    void inject(MapsPresenter mapsPresenter);
}
