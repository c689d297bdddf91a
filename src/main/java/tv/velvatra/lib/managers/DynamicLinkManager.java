/*
 * Holds the affiliate code, event id and affiliate id read from the query string of an incoming
 * Firebase dynamic link. The values live in static fields, so the static getters and the INSTANCE
 * methods read the same values. createFromDynamicLink only overwrites a field when the link
 * supplies a non-empty value for it, so earlier values survive links that omit a parameter.
 * destroy clears the affiliate code and event id but leaves the affiliate id set.
 */
package tv.velvatra.lib.managers;

import android.net.Uri;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.velvatra.stream.firebase.utils.SnappLog;

public final class DynamicLinkManager {
    @NotNull
    public static final DynamicLinkManager INSTANCE = new DynamicLinkManager();

    private DynamicLinkManager() {
    }
    @Nullable private static String affiliateCode;
    @Nullable private static String eventId;
    @Nullable private static String affiliateId;

    /**
     * Returns without changes when the link data, its Uri or its query is null; for example a link
     * carrying only ?eventId=42 sets eventId to "42" and leaves the other two fields as they were.
     */
    public static void createFromDynamicLink(@Nullable PendingDynamicLinkData pendingDynamicLinkData) {
        SnappLog.INSTANCE.log("DynamicLinkManager-> createFromDynamicLink-> Starting point -> pendingDynamicLinkData: " + pendingDynamicLinkData);
        if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            if (deepLink != null) {
                //strip out affiliateCode param
                if (deepLink.getQuery() != null) {
                    String affiliateCode = deepLink.getQueryParameter("affiliateCode");
                    String AffiliateId = deepLink.getQueryParameter("affiliateId");
                    String eventId = deepLink.getQueryParameter("eventId");
                    SnappLog.INSTANCE.log("DynamicLinkManager-> createFromDynamicLink-> affiliateCode: " + affiliateCode + ", eventId: " + eventId);
                    // An absent or empty parameter is skipped rather than clearing the stored
                    // value.
                    if (affiliateCode != null && !affiliateCode.isEmpty()) {
                        DynamicLinkManager.affiliateCode = affiliateCode;
                    }
                    if (eventId != null && !eventId.isEmpty()) {
                        DynamicLinkManager.eventId = eventId;
                    }
                    if (AffiliateId != null && !AffiliateId.isEmpty()) {
                        DynamicLinkManager.affiliateId = AffiliateId;
                    }
                }
            }
        }
    }

    /**
     * Not static, so it is reached through INSTANCE, as is getEventId.
     */
    public final void destroy() {
        affiliateCode = null;
        eventId = null;
    }

    @Nullable
    public static String getAffiliateCode() {
        return affiliateCode;
    }

    public static void setAffiliateCode(@Nullable String affiliateCode) {
        DynamicLinkManager.affiliateCode = affiliateCode;
    }

    @Nullable
    public final String getEventId() {
        return eventId;
    }

    public static void setEventId(@Nullable String eventId) {
        DynamicLinkManager.eventId = eventId;
    }

    @Nullable
    public static String getAffiliateId() {
        return affiliateId;
    }

    public static void setAffiliateId(@Nullable String affiliateId) {
        DynamicLinkManager.affiliateId = affiliateId;
    }
}
