/*
 * Runs the runtime permission flow through EasyPermissions for a location set and for
 * write-external-storage, and turns each outcome into calls on the abstract hooks that subclasses
 * implement. System results arrive in onRequestPermissionsResult, which hands them to
 * EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied on this activity.
 * Location outcomes are also reported to VelvatraSDK.velvatraCallback when one is set. The class
 * also offers a no-network alert built on showSimpleAlertDialog, a GDPR consent fragment and a
 * route to ExitAppActivity.
 */
package tv.velvatra.lib.ui.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.callbacks.IGDPRCallback
import tv.velvatra.lib.helpers.PermissionsHelper
import tv.velvatra.lib.interfaces.IAlertDialogCallback
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.lib.ui.dialogs.GDPRShortDialogFragment

abstract class BasePermissionsActivity : ExceptionHandlingBaseActivity(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    private val TAG = "BaseIntercomActivity"

    /**
     * Holds the dialog most recently built by showSimpleAlertDialog; each call replaces it, and
     * showNetworkDialog's negative handler dismisses whatever it points to at click time.
     */
    var dialog: AlertDialog? = null

    /**
     * Receives 150 or 151 once the matching permissions are confirmed held, and receives 151
     * straight away when storage access was already present.
     */
    abstract fun doAfterPermissionsGranted(requestCode: Int)
    /**
     * Receives 150 or 151 when a denial leaves permissions missing, but not when a permission was
     * permanently denied, because that path shows the settings alert instead.
     */
    abstract fun doAfterPermissionDenied(requestCode: Int)
    /**
     * Called when a result for request code 430 comes back in onActivityResult, so the subclass
     * can re-check permission state.
     */
    abstract fun doWhenPermissionStatusMightChanged()

    // Request code 150 is used for location permissions
    protected fun askLocationPermissionsDialog() {
        // Unlike the storage request, nothing is checked first; the builder carries the rationale
        // text, button labels and theme EasyPermissions uses if it shows a rationale.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this,
                150,
                *PermissionsHelper.LOCATION_PERMISSIONS
            )
                .setRationale(R.string.velvatra_dialog_retention_permission_message)
                .setPositiveButtonText(R.string.velvatra_dialog_retention_permission_action_button)
                .setNegativeButtonText(R.string.velvatra_dialog_retention_permission_negative_button)
                .setTheme(R.style.CustomAlertDialog)
                .build()
        )
    }

    // Request code 151 is used for the external storage permission
    protected fun askWriteExternalStoragePermissionsDialog() {
        // Short-circuits to the granted hook so callers get the same callback whether or not a
        // prompt was needed.
        if (PermissionsHelper.hasWriteExternalStoragePermission(this)) {
            doAfterPermissionsGranted(151)
        } else {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    151,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .setRationale(R.string.velvatra_dialog_retention_permission_message)
                    .setPositiveButtonText(R.string.velvatra_dialog_retention_permission_action_button)
                    .setNegativeButtonText(R.string.velvatra_dialog_retention_permission_negative_button)
                    .setTheme(R.style.CustomAlertDialog)
                    .build()
            )
        }
    }

    protected fun exitApplication() {
        val intent = Intent(this, ExitAppActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
        // ExitAppActivity starts, so back navigation cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this code triggers the status hook; any other result goes to super alone.
        if (requestCode == 430) {
            doWhenPermissionStatusMightChanged()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // When any denied permission is marked "don't ask again", the system will not prompt
        // again, so the user is offered the app settings screen and the denial hook is not called.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionsHelper.showRetentionPermissionsAlertDialog(
                this,
                object : PermissionsHelper.IPermissionAlertDialogCallback {
                    override fun onActionButtonClick() {
                        PermissionsHelper.openAppPermissionSettings(this@BasePermissionsActivity)
                    }

                    override fun onNegativeButtonClick() {
                        // Declining the settings route finishes the activity only for the location
                        // request; for 151 the alert just closes with no callback.
                        if (requestCode == 150) {
                            finish()
                        }
                    }
                })
        } else {
            if (requestCode == 150) {
                // Re-checks the whole location set rather than trusting perms, so a partial grant
                // of the set still counts as a denial.
                if (!EasyPermissions.hasPermissions(
                        this,
                        *PermissionsHelper.LOCATION_PERMISSIONS
                    )
                ) {
                    doAfterPermissionDenied(150)
                    VelvatraSDK.velvatraCallback?.onLocationPermissionDenied()
                    // Returning here stops the location path from going on to the storage check
                    // below.
                    return
                }
            }
            if (requestCode == 151) {
                if (!PermissionsHelper.hasWriteExternalStoragePermission(this)) {
                    doAfterPermissionDenied(151)
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 150) {
            // Every permission in the set must be held; with a mixed answer EasyPermissions also
            // calls onPermissionsDenied, which then reports the denial.
            if (EasyPermissions.hasPermissions(this, *PermissionsHelper.LOCATION_PERMISSIONS)) {
                VelvatraSDK.velvatraCallback?.onLocationPermissionGranted()
                doAfterPermissionsGranted(150)
                return
            }
        }
        if (requestCode == 151) {
            if (PermissionsHelper.hasWriteExternalStoragePermission(this)) {
                doAfterPermissionsGranted(151)
            }
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        Log.d(TAG, "onRationaleAccepted: $requestCode")
    }

    override fun onRationaleDenied(requestCode: Int) {
        Log.d(TAG, "onRationaleDenied: $requestCode")
        EasyPermissions.somePermissionPermanentlyDenied(
            this,
            PermissionsHelper.LOCATION_PERMISSIONS.toList()
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this as the receiver is what routes the split granted and denied lists back to
        // onPermissionsGranted and onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    /**
     * Only the action button reaches the caller's callback; the negative button just closes the
     * alert.
     */
    protected fun showNetworkDialog(callback: INoNetworkCallback) {

        val title = getString(R.string.velvatra_dialog_no_network_title)
        val message = getString(R.string.velvatra_dialog_no_network_message)
        val actionButtonTitle = getString(R.string.velvatra_dialog_no_network_action_button)
        val negativeButtonTitle = getString(R.string.velvatra_dialog_no_network_negative_button)
        this.showSimpleAlertDialog(
            title,
            message,
            actionButtonTitle,
            negativeButtonTitle,
            object : IAlertDialogCallback {
                override fun onActionButtonClick() {
                    callback.onActionButtonClick()
                }

                override fun onNegativeButtonClick() {
                    // showSimpleAlertDialog's own click handler also dismisses after this runs, so
                    // the dialog is dismissed twice on this path.
                    dialog?.dismiss()
                }
            })
    }

    protected fun showSimpleAlertDialog(
        title: String?,
        message: String?,
        actionButtonTitle: String?,
        negativeButtonTitle: String?,
        callback: IAlertDialogCallback?
    ) {
        val builder = AlertDialog.Builder(this)
        // Each part is added only when its text is non-empty, so a null or empty button title
        // leaves that button out and its callback can never fire.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (!TextUtils.isEmpty(actionButtonTitle)) {
            // The callback runs before dismissal, and a null callback makes the button simply
            // close the dialog.
            builder.setPositiveButton(actionButtonTitle) { dialog, id ->
                callback?.onActionButtonClick()
                dialog.dismiss()
            }
        }
        if (!TextUtils.isEmpty(negativeButtonTitle)) {
            builder.setNegativeButton(negativeButtonTitle) { dialog, id ->
                callback?.onNegativeButtonClick()
                dialog.dismiss()
            }
        }
        // Stored in the shared field so other methods can dismiss this dialog later.
        dialog = builder.create()

        // show() has to come before getButton, since an AlertDialog creates its buttons only when
        // shown; the cancel flags set after it still apply, so back presses and outside taps
        // cannot close the alert.
        dialog!!.show()
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)

        // Colours the positive button with the brand colour and the negative and neutral ones
        // grey.
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.velvatraColor))

        dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.velvatra_greyish_two))

        dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL)
            .setTextColor(ContextCompat.getColor(this, R.color.velvatra_greyish_two))

    }

    /**
     * Carries only the action click; the negative click is handled inside showNetworkDialog.
     */
    interface INoNetworkCallback {
        fun onActionButtonClick()
    }

    /**
     * Builds a new fragment on each call; consent is saved to prefs only on grant, after the
     * caller's callback has run, and a denial leaves the stored flag as it was.
     */
    fun showGDPRDialog(callback: IGDPRCallback) {
        val prefs = PrefsProvider(this)
        val newFragment = GDPRShortDialogFragment.newInstance()
        newFragment.setCallback(object :
            GDPRShortDialogFragment.Callback {
            override fun onPermissionsGranted() {
                callback.onPermissionsGranted()
                prefs.isAcceptedGDPR = true
            }

            override fun onPermissionsDenied() {
                callback.onPermissionsDenied()
            }
        })
        newFragment.show(supportFragmentManager, "gdprDialog")
    }

}
