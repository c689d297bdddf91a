/*
 * Gives Moxy a new IMapsView$$State for MapsPresenter, the object its getViewState() calls return.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.velvatra.lib.mapApp.presentation.map.view.IMapsView$$State;

public class MapsPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new IMapsView$$State();
  }
}
