/*
 * Declares the calls a map presenter can make on its screen: showing active and inactive events
 * and chat, the event-creation flow, upload progress and dialogs. Through the interface-level
 * annotation every method uses OneExecutionStateStrategy, and IMapsView$$State builds each of its
 * commands with that strategy.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.databaseTypes.EventChatMessage;

/**
 * Implementations must expect late calls: a method called while no view is attached runs once, on
 * the next attach.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface IMapsView extends MvpView {

    void startAffiliateLogin();

    void createBlueDot(LatLng mStartLatLng);

    void showActiveEvents(Event snapTeamEvent);

    void showNotActiveEvent(Event notActiveEvent);

    void openNewEventDetails();

    void showCameraAction();

    void hideBadge();

    void showChatMessages(ArrayList<EventChatMessage> messages);

    void showMyLocation();

    void removeClosedEvent(String id);

    void setUploadProgress(int progress);

    void hideUploadProgress();

    void showCancelUploadDialog(View.OnClickListener onPositiveButton, View.OnClickListener onNegativeButton);

    void hideDialog();

    void showChat(int eventId);

    void closeChat();

    void cancelingUpload();

    void onEventCreatedSuccess(String eventUid);

    void setNewEventPublicPrivate(int id);

    void closeEventCreator();

    void onUploadToAwsError(String message);

    void noAvailableEvents();
}
