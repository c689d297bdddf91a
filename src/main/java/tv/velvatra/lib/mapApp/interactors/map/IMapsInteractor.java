/*
 * Contract between the map presenter and the data layer. Affiliate branding and the reporter login
 * check return synchronously. Most other operations return void and take an
 * IMapsInteractorCallback to receive their results later. The remaining calls are plain commands:
 * adding a chat message, cancelling an upload, marking notifications read, and lifecycle cleanup.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;

public interface IMapsInteractor {

    String getAffiliateId();

    String getAffiliateName();

    String getAffiliateLogoUrl();

    String getAffiliateColorScheme();

    void getGlobalEvents(CurrentUser currentUser, IMapsInteractorCallback callback);

    void getGeofireActiveEvents(CurrentUser currentUser, LatLng center, IMapsInteractorCallback callback);

    void getReporter(String reporterId, IMapsInteractorCallback callback);

    /**
     * Answers from locally stored state without touching the network.
     */
    boolean isAffiliateReporterLoggedIn();

    void createEvent(LatLng center, CurrentUser currentUser, String eventTitle, boolean isPublic,
                     String reportNotes, String reportCategory, IMapsInteractorCallback callback);

    void uploadVideoToEvent(IMapsInteractorCallback callback,String eventId);

    void registerUploadingCallback(IMapsInteractorCallback callback);

    void getLastKnownLocation(IMapsInteractorCallback callback, String currentAffiliateId);

    void setLastLocation(LatLng lastLocation);

    void getEventByKeyOnce(String relatedEvent, IMapsInteractorCallback callback);

    void getChatMessages(IMapsInteractorCallback callback, String eventId, String key);

    void addChatMessage(String eventId, String message, ChatUser chatUser);

    void cancelUpload();

    void setAllNotificationRead();

    /**
     * Lifecycle hook the hosting screen must call on destroy so the implementation can release its
     * data listeners.
     */
    void onActivityDestroy();

    void startSpeedTestIfNeeded();
}
