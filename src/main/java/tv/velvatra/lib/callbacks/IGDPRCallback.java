/*
 * Tells the caller whether permissions were denied or granted, with no further details.
 */
package tv.velvatra.lib.callbacks;

public interface IGDPRCallback {
    void onPermissionsDenied();
    void onPermissionsGranted();
}
