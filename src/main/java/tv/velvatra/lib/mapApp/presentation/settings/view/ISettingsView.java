/*
 * Receives the presenter's avatar URL and name text; with OneExecutionStateStrategy each command
 * runs once and is not replayed to a view that reattaches.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface ISettingsView extends MvpView {

    void setAvatarImg(String url);

    void setUserNameAndRole(String roleWithName);
}
