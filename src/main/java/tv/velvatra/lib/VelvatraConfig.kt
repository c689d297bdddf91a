/*
 * Holds the host app's settings for the library as an immutable VelvatraConfig, made directly or
 * through the Builder singleton. Builder setters store choices in nullable fields and return the
 * builder for chaining. build then replaces each unset flag with a fixed default and takes the
 * affiliate secret as its argument. Builder is an object, so its fields are shared process-wide
 * and carry over from one build call to the next.
 */
package tv.velvatra.lib

import androidx.annotation.Keep

@Keep
class VelvatraConfig(
    val isGuestLoginEnable: Boolean,
    val isFacebookLoginEnabled: Boolean = true,
    val isXLoginEnabled: Boolean = true,
    val hasAcceptedGDPR: Boolean,
    val affiliateCode: String? = null,
    val affiliateSecret: String,
    val isLogoutHandlesByHost: Boolean,
    val disableBackgroundLocationRequest: Boolean,
    val allowVelvatraDismissal: Boolean,
    val velvatraTermsUrl: String?,
    val disableLogoutFunctionality: Boolean,
    val customerSupportEmail: String? = null,
    val tutorialVideoUrl: String? = null,
) {
    /**
     * There is no reset, so once a Boolean is set it cannot return to unset; only the String
     * setters accept null again.
     */
    @Keep
    object Builder {
        /**
         * Null means not chosen yet; for example, an isGuestLoginEnable left null becomes false in
         * build.
         */
        private var isGuestLoginEnable: Boolean? = null
        private var hasAcceptedGDPR: Boolean? = null
        private var affiliateCode: String? = null
        private var allowVelvatraDismissal: Boolean? = null
        private var isLogoutHandlesByHost: Boolean? = null
        private var disableBackgroundLocationRequest: Boolean? = null
        private var velvatraTermsUrl: String? = null
        /**
         * These start as true and build also falls back to true, so the social logins stay on
         * unless turned off.
         */
        private var isFacebookLoginEnabled: Boolean? = true
        private var isXLoginEnabled: Boolean? = true
        private var customerSupportEmail: String? = null
        private var tutorialVideoUrl: String? = null
        private var affiliateSecret: String = ""
        private var disableLogoutFunctionality: Boolean? = false

        fun isFacebookLoginEnabled(isFacebookLoginEnabled: Boolean) = apply { this.isFacebookLoginEnabled = isFacebookLoginEnabled }
        fun isXLoginEnabled(isXLoginEnabled: Boolean) = apply { this.isXLoginEnabled = isXLoginEnabled }
        fun isGuestLoginEnable(isGuestLoginEnable: Boolean) = apply { this.isGuestLoginEnable = isGuestLoginEnable }
        fun hasAcceptedGDPR(hasAcceptedGDPR: Boolean) = apply { this.hasAcceptedGDPR = hasAcceptedGDPR }
        fun affiliateCode(affiliateCode: String?) = apply { this.affiliateCode = affiliateCode }
        fun isLogoutHandlesByHost(logoutHandledByHost: Boolean) =
            apply { this.isLogoutHandlesByHost = logoutHandledByHost }
        fun disableBackgroundLocationRequest(disableBackgroundLocationRequest: Boolean) = apply { this.disableBackgroundLocationRequest = disableBackgroundLocationRequest }
        fun allowVelvatraDismissal(allowVelvatraDismissal: Boolean) = apply { this.allowVelvatraDismissal = allowVelvatraDismissal }
        fun velvatraTermsUrl(termsUrl: String?) = apply { this.velvatraTermsUrl = termsUrl }
        fun disableLogoutFunctionality(disableLogoutFunctionality: Boolean) = apply { this.disableLogoutFunctionality = disableLogoutFunctionality }
        fun customerSupportEmail(mail: String?) = apply { this.customerSupportEmail = mail }
        fun tutorialVideoUrl(url: String?) = apply { this.tutorialVideoUrl = url }

        /**
         * Guest login, GDPR, location disabling, dismissal and logout disabling default to false,
         * while Facebook, X and host-handled logout default to true. For example, setting only
         * hasAcceptedGDPR(true) still yields isLogoutHandlesByHost = true.
         */
        fun build(affiliateSecret: String) = VelvatraConfig(
            isGuestLoginEnable = isGuestLoginEnable ?: false,
            isFacebookLoginEnabled = isFacebookLoginEnabled ?: true,
            isXLoginEnabled = isXLoginEnabled ?: true,
            hasAcceptedGDPR = hasAcceptedGDPR ?: false,
            affiliateCode = affiliateCode,
            affiliateSecret = affiliateSecret,
            isLogoutHandlesByHost = isLogoutHandlesByHost ?: true,
            disableBackgroundLocationRequest = disableBackgroundLocationRequest ?: false,
            allowVelvatraDismissal = allowVelvatraDismissal ?: false,
            velvatraTermsUrl = velvatraTermsUrl,
            disableLogoutFunctionality = disableLogoutFunctionality ?: false,
            customerSupportEmail = customerSupportEmail,
            tutorialVideoUrl = tutorialVideoUrl,
        )
    }
}
