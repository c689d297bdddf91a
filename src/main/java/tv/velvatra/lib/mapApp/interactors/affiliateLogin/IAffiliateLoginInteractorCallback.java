/*
 * Callback an affiliate-login flow uses to report a verified Affiliate, a failed verification, or
 * that no network is available.
 */
package tv.velvatra.lib.mapApp.interactors.affiliateLogin;

import tv.velvatra.lib.databaseTypes.Affiliate;

public interface IAffiliateLoginInteractorCallback {

    void onVerificationSuccess(Affiliate affiliate);

    void onVerificationError();

    void onNoAvailableNetwork();
}
