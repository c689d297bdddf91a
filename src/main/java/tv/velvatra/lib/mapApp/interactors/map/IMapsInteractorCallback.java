/*
 * Receiver for asynchronous map results. It covers event list and single-event loads, event
 * removal, geo-query readiness, reporter lookup, event creation, video upload progress and
 * outcome, last known location, and chat messages.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.lib.databaseTypes.CurrentUser;
import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.databaseTypes.EventChatMessage;

public interface IMapsInteractorCallback {

    void onEventRemoved(String eventId);

    void onGeoQueryReady();

    void onGetActiveEventsSuccess(ArrayList<Event> events);

    /**
     * Errors arrive as a plain message string, not as an exception.
     */
    void onGetActiveEventsError(String message);

    void onGetActiveEventSuccess(Event event);

    void onGetReporter(CurrentUser reporter);

    void onUploadProgress(int progress);

    void onEventCreatedSuccess(String eventKey);

    void onUploadError(String errorReason);

    void onUploadSuccess();

    void onLastLocation(LatLng lastLocation);

    void onUploadCanceled();

    void onGetEvent(Event event);

    void onGetMessages(ArrayList<EventChatMessage> events);

}
