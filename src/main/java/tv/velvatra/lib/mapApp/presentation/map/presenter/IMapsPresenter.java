/*
 * Declares what a map screen can ask of its presenter: loading nearby or global events, creating
 * events, chat, video upload, last location and affiliate details. In MapsPresenter most calls
 * forward to the map interactor, which answers through callbacks, or go straight to a view
 * command, while the four affiliate getters return their values at once.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;

public interface IMapsPresenter {
    void onEventClicked(int pos);

    void getEvents(CurrentUser user, LatLng location);

    void getGlobalEvents(CurrentUser user);

    void onLocateClicked();

    void closeChat();

    void onUploadProgressClicked();

    void startBroadcastingClicked();

    void uploadVideoToEvent(String path);

    /**
     * MapsPresenter passes every argument unchanged to the interactor and learns the new event's
     * key through onEventCreatedSuccess.
     */
    void createEvent(LatLng point, CurrentUser currentUser, String time,
                     boolean type, String description, String levelKey);

    void closeEventCreator();

    void setNewEventPublicPrivate(int buttonId);

    void initiateNewEvent();

    void getChatMessages(String eventKey, String chatKey);

    void getEventByKeyOnce(String eventKey);

    void getLastKnownLocation(String currentUserKey);

    void setLastLocation(LatLng latLng);

    void getReporter(String uid);

    void sendMessage(String eventKey, String msg, ChatUser user);

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateId();

    String getAffiliateName();

    String getAffiliateLogoUrl();

    void registerUploadingCallback();

    void onLoginClicked();

    void startAffiliateLogin();

    void setAllNotificationRead();
}
