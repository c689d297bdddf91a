/*
 * Relays a dialog's positive or cancel button press to the caller.
 */
package tv.velvatra.lib.callbacks;

public interface IPermissionDialogCallback {
    void onPositiveButtonCallback();
    void onCancelButtonCallback();
}
