/*
 * Stores app settings, session data, location samples, streaming settings and a pending upload
 * list as key-value pairs in one private SharedPreferences file, implementing IPrefsProvider. The
 * constructor opens the file once, and every accessor reads or edits that one instance, so a
 * setter's value is visible to its paired getter right away. Most methods are getter/setter pairs
 * on a single key. The last-known-location, streaming-settings and upload-list methods pack
 * several values or a JSON string under fixed keys. Getters fall back to fixed defaults for keys
 * never written, and several of those defaults are true rather than false.
 */
package tv.velvatra.lib.sharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import tv.velvatra.lib.databaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.pojos.UploadVideoObject;

/**
 * Wraps the app-private "VELVATRA_PREFS" file. Every setter uses apply(), so writes reach memory
 * at once and disk asynchronously; nothing reports write failures.
 */
public class PrefsProvider implements IPrefsProvider {
    /**
     * Used only by the constructor to open the file; every later call goes through preferences.
     */
    Context mContext;
    SharedPreferences preferences;




    public PrefsProvider(Context mContext) {
        this.mContext = mContext;
        // MODE_PRIVATE limits the file to this app. Android returns the same cached
        // SharedPreferences object for the same name within a process, so several providers share
        // state.
        preferences = mContext.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public void setLastKnownLocation(LatLng lastKnownLocation) {
        // Coordinates are stored as decimal strings, keeping full double precision, unlike the
        // float pair in putLocation. The timestamp goes in the same edit so getLastKnownLocation
        // can judge freshness against matching coordinates.
        preferences.edit().putString("LAST_LOCATION_LAT", String.valueOf(lastKnownLocation.latitude))
                .putString("LAST_LOCATION_LNG", String.valueOf(lastKnownLocation.longitude))
                .putLong("LAST_LOCATION_TIMESTAMP", System.currentTimeMillis())
                .apply();
    }

    @Override
    public void getLastKnownLocation(IMapsInteractorCallback callback) {

        // Values written by setLastKnownLocation come from String.valueOf, so they parse back to
        // the same doubles. With nothing stored, the "1" defaults give 1.0, but the timestamp then
        // reads 0 and the check below rejects it.
        LatLng smallLocation = new LatLng(Double.parseDouble(preferences.getString("LAST_LOCATION_LAT", "1")), Double.parseDouble(preferences.getString("LAST_LOCATION_LNG", "1")));
        long oldTimestamp = preferences.getLong("LAST_LOCATION_TIMESTAMP", 0);

        // The stored location is only used when it is less than two days old
        if (oldTimestamp != 0 && Math.abs((oldTimestamp -  System.currentTimeMillis())) < TimeUnit.DAYS.toMillis(2)) {
            // Reached when a timestamp exists and the gap from now is under 172,800,000 ms.
            // Because of Math.abs, a timestamp up to two days ahead of the current clock also
            // qualifies.
            callback.onLastLocation(smallLocation);
        }else {
            Log.d("TAG_SNAP", "onDataChange: There is no last location or timestamp old.");
            // The callback is invoked on both paths, with null meaning no usable location.
            callback.onLastLocation(null);
        }
    }

    @Override
    public float getLocationLat() {
        // This float pair is separate from the LAST_LOCATION_* strings; with nothing stored, both
        // coordinates read as 0.
        return preferences.getFloat("LOCATION_LAT",0);
    }

    @Override
    public float getLocationLng() {
        return preferences.getFloat("LOCATION_LNG",0);
    }

    @Override
    public void putLocation(float LocationLat, float LocationLng) {
        // Both coordinates go in one edit, so a reader never sees one new coordinate paired with
        // an old one.
        preferences.edit().putFloat("LOCATION_LAT",LocationLat).putFloat("LOCATION_LNG",LocationLng).apply();
    }

    @Override
    public boolean shouldSendLocationSampled() {

        // Holds the stored sample timestamp, not the current time; -1 means none was ever stored.
        long currentTimeMillis = getLastLocationSampledTimeStamp();

        // No recorded sample (default -1) or a zero timestamp means a sample should be sent right
        // away.
        if (currentTimeMillis <= 0) return true;

        currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;

        // The elapsed time is truncated to whole minutes. For example, 299,999 ms gives 4 and the
        // method returns false, while 300,000 ms gives 5 and it returns true. A stored time later
        // than the clock gives a negative result and also returns false.
        long seconds = TimeUnit.MILLISECONDS.toMinutes(currentTimeMillis);

        if(seconds < 5){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean isLogoutHandlesByHost() {
        // Defaults to true, so the host is assumed to handle logout until a false value is stored.
        return preferences.getBoolean("IS_LOGOUT_HANDLED_BY_HOST", true);
    }

    @Override
    public long getLastLocationSampledTimeStamp() {
        return preferences.getLong("LOCATION_SAMPLED_TIMESTAMP", -1);
    }

    @Override
    public void putCurrentLoginProvider(String provider) {
        preferences.edit().putString("loginProvider", provider).apply();
    }


    @Override
    public void putLocationSampledTimeStamp(long ts) {
        preferences.edit().putLong("LOCATION_SAMPLED_TIMESTAMP", ts).apply();
    }

    @Override
    public void putLogoutHandlesByHost(boolean isLogoutHandlesByHost) {
        preferences.edit().putBoolean("IS_LOGOUT_HANDLED_BY_HOST", isLogoutHandlesByHost).apply();
    }

    @Override
    public String getCurrentUserPhotoUrl() {
        // A null default lets callers tell "never set" apart from a stored value.
        return preferences.getString("PROFILE_IMG", null);
    }

    @Override public void putCurrentUserPhotoUrl(String image) {
        preferences.edit().putString("PROFILE_IMG", image).apply();
    }

    @Override
    public String getLoginProvider() {
        // Returns an empty string, not null, when no provider was stored.
        return preferences.getString("loginProvider", "");
    }

    @Override
    public String getAffiliateColorScheme() {
        return preferences.getString("AFFILIATE_COLOR_SCHEME", "");
    }

    @Override
    public void putAffiliateColorScheme(String color) {
        preferences.edit().putString("AFFILIATE_COLOR_SCHEME", color).apply();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return preferences.getString("AFFILIATE_LOGO_URL", "");
    }

    @Override
    public void putAffiliateLogoUrl(String url) {
        preferences.edit().putString("AFFILIATE_LOGO_URL", url).apply();
    }

    @Override
    public boolean isFinishedLoginFlow() {
        return preferences.getBoolean("isFinishedLoginFlow", false);
    }

    @Override
    public String getCurrentReporterName() {
        return preferences.getString("displayName", null);
    }

    @Override
    public void putCurrentReporterName(String name) {
        preferences.edit().putString("displayName", name).apply();
    }

    @Override
    public boolean getCurrentReporterIsRegister() {
        // Defaults to false until putCurrentReporterRegister stores a value.
        return preferences.getBoolean("IS_REPORTER_REGISTER", false);
    }

    @Override
    public void putCurrentReporterRegister(boolean name) {
        preferences.edit().putBoolean("IS_REPORTER_REGISTER", name).apply();
    }

    @Override
    public void setFinishedLoginFlow(boolean isFinished) {
        preferences.edit().putBoolean("isFinishedLoginFlow", isFinished).apply();
    }

    @Override
    public boolean isGuestReporter() {
        return preferences.getBoolean("IS_GUEST_REPORTER", false);
    }

    @Override
    public void setGuestReporter(boolean isGuest) {
        preferences.edit().putBoolean("IS_GUEST_REPORTER", isGuest).apply();
    }

    @Override
    public boolean isDisableBackgroundLocationRequest() {
        return preferences.getBoolean("DISABLE_BACKGROUND_LOCATION_REQUEST", false);
    }

    @Override
    public void putDisableBackgroundLocationRequest(boolean isDisable) {
        preferences.edit().putBoolean("DISABLE_BACKGROUND_LOCATION_REQUEST", isDisable).apply();
    }

    @Override
    public boolean isDisableLogoutFunctionality() {
        return preferences.getBoolean("DISABLE_LOGOUT_FUNCTIONALITY", false);
    }

    @Override
    public void putDisableLogoutFunctionality(boolean isDisable) {
        preferences.edit().putBoolean("DISABLE_LOGOUT_FUNCTIONALITY", isDisable).apply();
    }

    @Override
    public boolean isAllowVelvatraDismissal() {
        return preferences.getBoolean("ALLOW_VELVATRA_DISMISSAL", false);
    }

    @Override
    public void putAllowVelvatraDismissal(boolean allowVelvatra) {
        preferences.edit().putBoolean("ALLOW_VELVATRA_DISMISSAL", allowVelvatra).apply();
    }

    @Override
    public boolean isAcceptedGDPR() {
        return preferences.getBoolean("IS_ACCEPTED_GDPR", false);
    }

    @Override
    public void setAcceptedGDPR(boolean isAccepted) {
        preferences.edit().putBoolean("IS_ACCEPTED_GDPR", isAccepted).apply();
    }

    @Override
    public String getVelvatraTermsUrl() {
        return preferences.getString("velvatraTermsUrl", null);
    }

    @Override
    public void putVelvatraTermsUrl(@Nullable String url) {
        // Null or empty URLs are ignored and leave any earlier URL in place, so this setter can
        // never clear the key.
        if (TextUtils.isEmpty(url)) return;
        preferences.edit().putString("velvatraTermsUrl", url).apply();
    }

    @Override
    public boolean isNotificationsEnabled() {
        // Notifications count as enabled until a false value is stored.
        return preferences.getBoolean("IS_NOTIFICATIONS_ENABLED", true);
    }

    @Override
    public void setNotificationEnabled(boolean isEnabled) {
        preferences.edit().putBoolean("IS_NOTIFICATIONS_ENABLED", isEnabled).apply();
    }

    public void setAnonymousBroadcastEnable(boolean isEnable) {
        preferences.edit().putBoolean("IS_ANONYMOUS_BROADCAST_ENABLE", isEnable).apply();
    }

    public boolean isAnonymousBroadcastEnable() {
        // Defaults to true, matching the setter above.
        return preferences.getBoolean("IS_ANONYMOUS_BROADCAST_ENABLE", true);
    }

    @Override
    public String getAffiliateName() {
        return preferences.getString("AFFILIATE_NAME", "");
    }

    @Override
    public void putAffiliateName(String affiliateName) {
        preferences.edit().putString("AFFILIATE_NAME", affiliateName).apply();
    }

    @Override
    public String getAffiliateId() {
        return preferences.getString("AFFILIATE_ID", "");
    }

    @Override
    public void putAffiliateId(String affiliateId) {
        preferences.edit().putString("AFFILIATE_ID", affiliateId).apply();
    }

    @Override
    public @Nullable String getAffiliateCode() {
        return preferences.getString("affiliateCode", null);
    }

    @Override
    public void putAffiliateCode(@Nullable String affiliateCode) {
        // Null or empty codes are skipped, so the getter keeps returning the last non-empty code,
        // or null if none was ever stored.
        if (TextUtils.isEmpty(affiliateCode)) return;
        preferences.edit().putString("affiliateCode", affiliateCode).apply();
    }

    @Override
    public @Nullable String getAffiliateSecret() {
        return preferences.getString("affiliateSecret", null);
    }

    @Override
    public void putAffiliateSecret(String affiliateSecret) {
        preferences.edit().putString("affiliateSecret", affiliateSecret).apply();
    }

    @Override
    public @Nullable String getTutorialVideoUrl() {
        return preferences.getString("tutorialVideoUrl", null);
    }

    @Override
    public void putTutorialVideoUrl(String url) {
        preferences.edit().putString("tutorialVideoUrl", url).apply();
    }

    @Override
    public boolean isXLoginEnabled() {
        // Defaults to true, so this login option counts as enabled until a false value is stored.
        return preferences.getBoolean("isXLoginEnabled", true);
    }

    @Override
    public void setXLoginEnabled(boolean enabled) {
        preferences.edit().putBoolean("isXLoginEnabled", enabled).apply();
    }

    @Override
    public boolean isFacebookLoginEnabled() {
        // Defaults to true, so this login option counts as enabled until a false value is stored.
        return preferences.getBoolean("isFacebookLoginEnabled", true);
    }

    @Override
    public void setFacebookLoginEnabled(boolean enabled) {
        preferences.edit().putBoolean("isFacebookLoginEnabled", enabled).apply();
    }

    @Override
    public @Nullable String getCustomerSupportEmail() {
        return preferences.getString("customerSupportEmail", null);
    }

    @Override
    public void putCustomerSupportEmail(@Nullable String email) {
        // Unlike the terms URL and affiliate code setters, null is written through; putString with
        // null removes the key, and the getter returns null again.
        preferences.edit().putString("customerSupportEmail", email).apply();
    }

    @Override
    public LocalWowzaConfig getWowzaConfig() {
        // Each field falls back to a built-in default, so a complete config comes back even before
        // the paired setter has run. For example, a fresh install gets 1280x720 at 30 fps with a
        // key-frame interval of 60.
        LocalWowzaConfig wowzaConfig = new LocalWowzaConfig();
        wowzaConfig.setApplicationName(preferences.getString("APPLICATION_NAME", "stg"));
        wowzaConfig.setHostAddress(preferences.getString("HOST_ADDRESS", "streaming.example"));
        wowzaConfig.setPortNumber(preferences.getInt("PORT_NUMBER", 80));
        wowzaConfig.setVideoFrameRate(preferences.getInt("VIDEO_FRAME_RATE", 30));
        wowzaConfig.setVideoHeight(preferences.getInt("VIDEO_HEIGHT", 720));
        wowzaConfig.setVideoWidth(preferences.getInt("VIDEO_WIDTH", 1280));
        wowzaConfig.setVideoKeyFrameInterval(preferences.getInt("VIDEO_KEY_FRAME_INTERVAL", 60));
        return wowzaConfig;
    }

    @Override
    public void putWowzaConfig(LocalWowzaConfig config) {
        // All seven fields are written in one edit, so getWowzaConfig never mixes old and new
        // values.
        preferences.edit().putString("APPLICATION_NAME", config.getApplicationName())
                .putString("HOST_ADDRESS", config.getHostAddress())
                .putInt("PORT_NUMBER", config.getPortNumber())
                .putInt("VIDEO_FRAME_RATE", config.getVideoFrameRate())
                .putInt("VIDEO_HEIGHT", config.getVideoHeight())
                .putInt("VIDEO_WIDTH", config.getVideoWidth())
                .putInt("VIDEO_KEY_FRAME_INTERVAL", config.getVideoKeyFrameInterval())
                .apply();

    }

    @Override
    public void putLegalAgreementAccepted(boolean legalAgreementAccepted) {
        preferences.edit().putBoolean("LegalAgreementAccepted", legalAgreementAccepted).apply();
    }

    @Override public @Nullable ArrayList<UploadVideoObject> getUploadingVideoObject() {
        // The whole upload list is kept as one JSON array string under a single key.
        String uploadVideoJsonString = preferences.getString("UPLOADING_VIDEO_OBJECT", null);
        // A missing or empty string means no list and gives null, not an empty list.
        if (TextUtils.isEmpty(uploadVideoJsonString)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // UploadVideoObject instances rather than generic maps.
            return new Gson().fromJson(uploadVideoJsonString, new TypeToken<ArrayList<UploadVideoObject>>() {}.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and treated the same as having no stored list.
            e.printStackTrace();
            return null;
        }
    }

    @Override public void setUploadingVideoObject(@Nullable ArrayList<UploadVideoObject> uploadVideoObjects) {
        // Starts as null, so a null argument ends up removing the stored list.
        String uploadVideoJsonString = null;
        if (uploadVideoObjects != null) {
            try {
                uploadVideoJsonString = new Gson().toJson(uploadVideoObjects);
            } catch (Exception e) {
                e.printStackTrace();
                // A serialization failure also clears the stored list instead of leaving the
                // previous one.
                uploadVideoJsonString = null;
            }
        }
        // A null string removes the key, so the next getUploadingVideoObject call returns null.
        preferences.edit().putString("UPLOADING_VIDEO_OBJECT", uploadVideoJsonString).apply();
    }

    @Override
    public void putJoinedTimestamp(String username) {
        preferences.edit().putString("JOINED_TIMESTAMP", username).apply();
    }

}
