/*
 * Collects string keys as compile-time constants, grouped by nesting: general keys sit in
 * FirebaseConst's companion, collection names under Collections and reporter keys under Reporter,
 * so call sites read them as FirebaseConst.Reporter.EMAIL. Because each is a const val, its value
 * is inlined into callers at compile time, and changing one requires those callers to be
 * recompiled.
 */
package tv.velvatra.stream.firebase.utils

class FirebaseConst {

    companion object {
        const val SIGN_UP_CODE = "signUpCode"
        const val ANDROID_PROVIDER = "android"
        const val CURRENT_REPORTERS = "currentReporters"
        const val STREAMING_SERVERS = "streamingServers"
        /**
         * The same text is also declared as Reporter.ID; callers pick one by their qualifier.
         */
        const val ID = "id"
    }
    /**
     * Has no members of its own and only serves as a namespace for its companion constants.
     */
    class Collections {
        companion object {
            const val SETTINGS = "settings"
            const val REPORTERS = "reporters"
            const val AFFILIATES = "affiliates"
            const val EVENT_SETTINGS = "eventSettings"
            const val IMAGES = "images"
        }
    }

    class Reporter {
        companion object {
            const val ID = "id"
            const val EMAIL = "email"
            const val DEVICE = "device"
            const val DISPLAY_NAME = "displayName"
            const val ORIGIN_AFFILIATE_ID = "originAffiliateId"
            const val CURRENT_AFFILIATE_ID = "currentAffiliateId"
            const val OS_VERSION = "osVersion"
            const val SDK_VERSION = "sdkVersion"
            const val TERMS_ACCEPTED_AT = "termsAcceptedAt"
            const val TIMESTAMP = "timestamp"
            const val JOINED_TIMESTAMP = "joinedTimestamp"
            const val UNREAD_NOTIFICATIONS = "unreadNotifications"
            const val NOTIFICATIONS_DISABLED = "notificationsDisabled"
            const val ORIGIN = "origin"
            const val VALUE = "value"
            const val PROFILE_IMAGE= "img"
            const val IS_ANONYMOUS = "isAnonymous"
            const val EVENTS = "events"
            const val PROVIDER = "provider"
            const val GEO_POINT = "geopoint"
            const val COORDINATES = "coordinates"
            const val LOGIN_PROVIDER = "loginProvider"
            const val FCM_TOKEN = "FCMToken"
            const val LAST_INTERACTION_TIMESTAMP = "lastInteractionTimestamp"
            const val PRIVATE_EVENTS = "privateEvents"
            /**
             * Holds the same text as the key PreferencesHelper uses for its stored bandwidth
             * value, but the two are separate constants.
             */
            const val BANDWIDTH_SPEED = "bandwidthSpeed"
            const val GEO_HASH = "geohash"
            const val G = "g"

        }
    }
}
