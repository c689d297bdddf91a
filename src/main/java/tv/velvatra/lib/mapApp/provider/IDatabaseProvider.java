/*
 * Declares the data operations the map, settings, notifications and affiliate-login interactors
 * rely on; AppModule binds it to DatabaseProvider, one instance per component. Every method
 * returns void. Those that take an interactor callback report through it, while addChatMessage,
 * setNotificationRead, setAllNotificationRead, cancelUpload, removeFirebaseListeners and
 * startSpeedTestIfNeeded give the caller nothing back.
 */
package tv.velvatra.lib.mapApp.provider;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback;

/**
 * Data source of the map, settings and notifications interactors; results arrive through the
 * callbacks passed in.
 */
public interface IDatabaseProvider {

    void getUserNameAndRole(ISettingsInteractorCallback callback);

    void getAvatarImg(ISettingsInteractorCallback callback);

    void getChatMessages(IMapsInteractorCallback callback, String eventId, String userId);

    void addChatMessage(String message, String eventId, ChatUser reporter);

    void checkAffiliateCode(String code, String signUpCode, IAffiliateLoginInteractorCallback callback);

    void getReporter(String reporterId, IMapsInteractorCallback callback);

    /**
     * Takes the reporter as a CurrentUser, whereas addChatMessage takes a ChatUser.
     */
    void createEvent(LatLng position, CurrentUser reporter, String affiliateId, boolean isPublic,
                     String title, String key, IMapsInteractorCallback callback);

    void uploadVideoToEvent(String eventId, IMapsInteractorCallback callback);

    void getEventByKeyOnce(String key, IMapsInteractorCallback callback);

    /**
     * Unlike getGlobalEvents, this needs a position as well as the reporter and affiliate id.
     */
    void getGeofireActiveEvents(CurrentUser reporter, LatLng position, String affiliateId,
                                IMapsInteractorCallback callback);

    void getGlobalEvents(CurrentUser reporter, String affiliateId, IMapsInteractorCallback callback);

    /**
     * Has no callback, so a caller cannot tell when it has finished.
     */
    void removeFirebaseListeners();

    void registerUploadingCallback(IMapsInteractorCallback callback);

    void getNotifications(INotificationsInteractorCallback callback);

    void setNotificationRead(String notificationId);

    void startSpeedTestIfNeeded();

    void setAllNotificationRead();

    void cancelUpload();
}
