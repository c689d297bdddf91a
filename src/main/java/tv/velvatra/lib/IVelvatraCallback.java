/*
 * Declares the listener the library notifies about verification codes, auth failure, logout, user
 * updates, sign-up, affiliate registration and location permission results; @Keep retains it under
 * code shrinking.
 */
package tv.velvatra.lib;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IVelvatraCallback {
    void onVerificationCodeSuccess(@Nullable String statusCode);

    void onVerificationCodeError(@Nullable String statusCode);

    void onAuthFlowFailed();

    void onLogout();

    void onUserDetailsUpdateSuccess();

    /**
     * The existing-user flag arrives as a non-null String.
     */
    void onUserSignUpSuccess(@NotNull String isExistingUser);

    void onRegistrationReporterToAffiliateSuccess();

    void onRegistrationReporterToAffiliateError(@Nullable String error);

    void onHasGrantedLocationPermissions();

    void onLocationPermissionDenied();

    void onLocationPermissionGranted();
}
