/*
 * Callback contract for a dialog's action and negative button presses.
 */
package tv.velvatra.lib.interfaces;

public interface IAlertDialogCallback {
    void onActionButtonClick();
    void onNegativeButtonClick();
}
