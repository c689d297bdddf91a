/*
 * Implements the map interactor almost entirely by delegation. Event, reporter, chat, upload,
 * notification and cleanup calls go straight to the IDatabaseProvider. Branding, login state and
 * last location go to the IPrefsProvider, and the affiliate id is read from the VelvatraSDK
 * singleton. The class holds no state beyond the two providers, so threading, result delivery and
 * listener lifetimes are whatever those providers do. The two event queries add the SDK's
 * affiliate id to the arguments they forward.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.sharedPrefs.IPrefsProvider;

public class MapsInteractor implements IMapsInteractor {

    /**
     * Set only by the constructor and dereferenced without null checks, so a null provider fails
     * on the first call that uses it.
     */
    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    public MapsInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public String getAffiliateId() {
        // Read from the SDK singleton rather than prefsProvider, so it can differ from the stored
        // id that isAffiliateReporterLoggedIn checks.
        return VelvatraSDK.INSTANCE.getAffiliateId();
    }

    @Override
    public String getAffiliateName() {
        return prefsProvider.getAffiliateName();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return prefsProvider.getAffiliateLogoUrl();
    }

    @Override
    public String getAffiliateColorScheme() {
        return prefsProvider.getAffiliateColorScheme();
    }

    @Override
    public void getGlobalEvents(CurrentUser currentUser, IMapsInteractorCallback callback) {
        // Forwards the caller's user together with the SDK affiliate id; matching events come back
        // through the callback.
        provider.getGlobalEvents(currentUser, getAffiliateId(), callback);
    }

    @Override
    public void getGeofireActiveEvents(CurrentUser currentUser, LatLng center, IMapsInteractorCallback callback) {
        provider.getGeofireActiveEvents(currentUser, center, getAffiliateId(), callback);
    }

    @Override
    public void getReporter(String reporterId, IMapsInteractorCallback callback) {
        provider.getReporter(reporterId, callback);
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        // True only when the stored reporter is flagged as registered and a stored affiliate id
        // exists. For example, registered with no saved affiliate id gives false, and a saved id
        // without registration also gives false.
        return prefsProvider.getCurrentReporterIsRegister() && prefsProvider.getAffiliateId()!= null;
    }

    @Override
    public void createEvent(LatLng center, CurrentUser currentUser, String eventTitle, boolean isPublic,
                            String reportNotes, String reportCategory, IMapsInteractorCallback callback) {
        // Creation is asynchronous; the new event's key is expected through the callback rather
        // than as a return value.
        provider.createEvent(center, currentUser, eventTitle, isPublic, reportNotes, reportCategory,callback);

    }


    @Override
    public void uploadVideoToEvent(IMapsInteractorCallback callback,String eventId) {
       // The provider takes the event id before the callback, the reverse of this method's
       // parameter order.
       provider.uploadVideoToEvent(eventId,callback);
    }

    @Override
    public void registerUploadingCallback(IMapsInteractorCallback callback) {
        provider.registerUploadingCallback(callback);
    }

    @Override
    public void getLastKnownLocation(IMapsInteractorCallback callback, String currentAffiliateId) {
        // The lookup is handed to the preferences provider along with the callback, which delivers
        // the location later instead of returning it here.
        prefsProvider.getLastKnownLocation(callback);
    }

    @Override
    public void setLastLocation(LatLng lastLocation) {
        // Persists the location in preferences so a later getLastKnownLocation call can read it
        // back.
        prefsProvider.setLastKnownLocation(lastLocation);
    }

    @Override
    public void getEventByKeyOnce(String relatedEvent, IMapsInteractorCallback callback) {
        provider.getEventByKeyOnce(relatedEvent, callback);
    }

    @Override
    public void getChatMessages(IMapsInteractorCallback callback, String eventId, String key) {
        // All three arguments pass through unchanged, in the same order.
        provider.getChatMessages(callback, eventId,key);
    }

    @Override
    public void addChatMessage(String eventId, String message, ChatUser chatUser) {
        provider.addChatMessage(eventId, message, chatUser);
    }

    @Override
    public void cancelUpload() {
        provider.cancelUpload();
    }

    @Override
    public void setAllNotificationRead() {
        provider.setAllNotificationRead();
    }

    @Override
    public void onActivityDestroy() {
        // Detaches the provider's Firebase listeners; the presenter should call this when its
        // screen is destroyed.
        provider.removeFirebaseListeners();
    }


    @Override
    public void startSpeedTestIfNeeded() {
        // Whether a test runs is decided entirely by the database provider.
        provider.startSpeedTestIfNeeded();
    }
}
