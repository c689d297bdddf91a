/*
 * Declares the SDK's persisted settings: the string keys they are saved under, the preferences
 * file name, and paired put/get or set/is accessors. The accessors cover video encoding, server
 * host, reporter identity, affiliate branding, login options, feature flags, consent and location.
 * Only the contract is declared here; storage and defaults belong to implementations. The key
 * constants live on the interface so that every implementation writes to the same names.
 */
package tv.velvatra.lib.sharedPrefs;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import tv.velvatra.lib.databaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.pojos.UploadVideoObject;

/**
 * Keys and accessors for the SDK's settings in the VELVATRA_PREFS preferences file; changing a key
 * string orphans values already saved under the old key.
 */
public interface IPrefsProvider {

    String PREFS_NAME = "VELVATRA_PREFS";

    /**
     * VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAME_RATE and VIDEO_KEY_FRAME_INTERVAL have no accessor of
     * their own here; putWowzaConfig and getWowzaConfig take a whole LocalWowzaConfig instead.
     */
    String VIDEO_WIDTH = "VIDEO_WIDTH";

    String VIDEO_HEIGHT = "VIDEO_HEIGHT";

    String VIDEO_FRAME_RATE = "VIDEO_FRAME_RATE";

    String VIDEO_KEY_FRAME_INTERVAL = "VIDEO_KEY_FRAME_INTERVAL";

    String HOST_ADDRESS = "HOST_ADDRESS";

    String PORT_NUMBER = "PORT_NUMBER";

    /**
     * The key name is singular, but the matching accessors read and write a list of
     * UploadVideoObject.
     */
    String UPLOADING_VIDEO_OBJECT = "UPLOADING_VIDEO_OBJECT";

    String IS_REPORTER_REGISTER = "IS_REPORTER_REGISTER";

    String IS_GUEST_REPORTER = "IS_GUEST_REPORTER";

    String SCREEN_NAME = "SCREEN_NAME";

    String PROFILE_IMG = "PROFILE_IMG";

    /**
     * LAST_LOCATION_* and the LOCATION_* keys further down are separate entries, so updating one
     * pair leaves the other unchanged.
     */
    String LAST_LOCATION_LAT = "LAST_LOCATION_LAT";

    String LAST_LOCATION_LNG = "LAST_LOCATION_LNG";

    String LAST_LOCATION_TIMESTAMP = "LAST_LOCATION_TIMESTAMP";

    String INVITED_EVENTS_LIST = "INVITED_EVENTS_LIST";

    /**
     * From here on, several stored strings differ from their constant names: for example
     * REPORTER_DISPLAY_NAME is saved under "displayName". Search by the string value when matching
     * keys to stored data.
     */
    String AFFILIATE_CODE = "affiliateCode";

    String AFFILIATE_SECRET = "affiliateSecret";

    String IS_X_LOGIN_ENABLED = "isXLoginEnabled";

    String IS_FACEBOOK_LOGIN_ENABLED = "isFacebookLoginEnabled";

    String LOGIN_PROVIDER = "loginProvider";

    String TUTORIAL_VIDEO_URL = "tutorialVideoUrl";

    String AFFILIATE_NAME = "AFFILIATE_NAME";

    String AFFILIATE_COLOR_SCHEME = "AFFILIATE_COLOR_SCHEME";

    String AFFILIATE_ID = "AFFILIATE_ID";

    String AFFILIATE_LOGO_URL = "AFFILIATE_LOGO_URL";

    String LEGAL_AGREEMENT_ACCEPTED = "LegalAgreementAccepted";

    String VELVATRA_TERMS_URL = "velvatraTermsUrl";

    String CUSTOMER_SUPPORT_EMAIL = "customerSupportEmail";

    String REPORTER_DISPLAY_NAME = "displayName";

    String ALLOW_VELVATRA_DISMISSAL = "ALLOW_VELVATRA_DISMISSAL";

    String IS_ANONYMOUS_BROADCAST_ENABLE = "IS_ANONYMOUS_BROADCAST_ENABLE";

    String IS_FINISHED_LOGIN_FLOW = "isFinishedLoginFlow";

    String IS_LOGOUT_HANDLED_BY_HOST = "IS_LOGOUT_HANDLED_BY_HOST";

    String IS_NOTIFICATIONS_ENABLED = "IS_NOTIFICATIONS_ENABLED";

    String DISABLE_LOGOUT_FUNCTIONALITY = "DISABLE_LOGOUT_FUNCTIONALITY";

    String DISABLE_BACKGROUND_LOCATION_REQUEST = "DISABLE_BACKGROUND_LOCATION_REQUEST";

    String IS_ACCEPTED_GDPR = "IS_ACCEPTED_GDPR";

    /**
     * Paired with putJoinedTimestamp, which takes a String, whereas the location sample timestamp
     * accessors use a long.
     */
    String JOINED_TIMESTAMP = "JOINED_TIMESTAMP";

    String APPLICATION_NAME = "APPLICATION_NAME";

    String LOCATION_LAT = "LOCATION_LAT";

    String LOCATION_LNG = "LOCATION_LNG";

    String LOCATION_SAMPLED_TIMESTAMP = "LOCATION_SAMPLED_TIMESTAMP";

    /**
     * This value is a count of minutes. Comparing it with the long timestamps here needs a
     * conversion, for example 5 minutes = 300000 ms.
     */
    int MINIMUM_MINUTES_FOR_LOCATION_SAMPLED_SEND = 5;

    /**
     * Coordinates are floats, which hold about 7 significant digits. Near 48 degrees the float
     * step is about 3.8e-6 degrees, roughly half a meter.
     */
    void putLocation(float lat, float lng);

    float getLocationLat();

    float getLocationLng();

    void putLocationSampledTimeStamp(long time);

    long getLastLocationSampledTimeStamp();

    boolean shouldSendLocationSampled();

    void putWowzaConfig(LocalWowzaConfig config);

    void putJoinedTimestamp(String timestamp);

    void putLogoutHandlesByHost(boolean handle);

    boolean isLogoutHandlesByHost();

    void putDisableLogoutFunctionality(boolean isDisable);

    boolean isDisableLogoutFunctionality();

    /**
     * The location service and worker call a method of this name on the SDK repository and skip
     * their work when it returns true.
     */
    void putDisableBackgroundLocationRequest(boolean isDisable);

    boolean isDisableBackgroundLocationRequest();

    LocalWowzaConfig getWowzaConfig();

    void setNotificationEnabled(boolean isNotificationPushEnable);

    boolean isNotificationsEnabled();

    void putCurrentLoginProvider(String provider);

    void putCurrentUserPhotoUrl(String url);

    void putCurrentReporterName(String name);

    void putCurrentReporterRegister(boolean isRegisterReporter);

    String getCurrentUserPhotoUrl();

    String getCurrentReporterName();

    boolean getCurrentReporterIsRegister();

    /**
     * Callers must handle null as well as an empty list.
     */
    @Nullable
    ArrayList<UploadVideoObject> getUploadingVideoObject();

    void setUploadingVideoObject(@Nullable ArrayList<UploadVideoObject> uploadedVideoObjects);

    /**
     * The result is delivered through the callback rather than returned, so callers cannot read it
     * from the call itself.
     */
    void getLastKnownLocation(IMapsInteractorCallback callback);

    /**
     * Takes a LatLng, which holds double coordinates, unlike the float-based putLocation.
     */
    void setLastKnownLocation(LatLng latLng);

    String getLoginProvider();

    void setXLoginEnabled(boolean isEnabled);

    boolean isXLoginEnabled();

    void setFacebookLoginEnabled(boolean isEnabled);

    boolean isFacebookLoginEnabled();

    void putTutorialVideoUrl(String tutorialVideoUrl);

    String getTutorialVideoUrl();

    void putAffiliateCode(String affiliateCode);

    void putAffiliateName(String affiliateName);

    void putAffiliateColorScheme(String colorScheme);

    void putAffiliateId(String affiliateId);

    void putAffiliateLogoUrl(String url);

    void putLegalAgreementAccepted(boolean isLegalAgreementAccepted);

    void putVelvatraTermsUrl(String velvatraTermsUrl);

    String getVelvatraTermsUrl();

    void putAffiliateSecret(String affiliateSecret);

    String getAffiliateCode();

    String getAffiliateName();

    String getAffiliateColorScheme();

    String getAffiliateId();

    String getAffiliateLogoUrl();

    String getAffiliateSecret();

    void putCustomerSupportEmail(String customerSupportEmail);

    String getCustomerSupportEmail();


    void setGuestReporter(boolean isGuestReporter);

    boolean isGuestReporter();

    void putAllowVelvatraDismissal(boolean allowVelvatraDismissal);

    boolean isAllowVelvatraDismissal();

    void setFinishedLoginFlow(boolean isFinishedLoginFlow);

    boolean isFinishedLoginFlow();

    /**
     * Consent is kept as a single boolean under IS_ACCEPTED_GDPR, with no timestamp of when it was
     * given.
     */
    void setAcceptedGDPR(boolean isGDPRAccepted);

    boolean isAcceptedGDPR();
}
