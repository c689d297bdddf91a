package tv.velvatra.lib.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import tv.velvatra.lib.R

/**
 * Permission checks of the SDK and the dialog that sends the user to the app's settings when a
 * permission was denied for good.
 */
object PermissionsHelper {

    /** Request code with which the app's settings page is opened; the activity re-checks on return. */
    private const val APP_SETTINGS_REQUEST_CODE = 430

    /**
     * Exposed to Java as a plain static field, without a getter.
     */
    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    interface IPermissionAlertDialogCallback {
        fun onActionButtonClick()
        fun onNegativeButtonClick()
    }

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Every permission of LOCATION_PERMISSIONS is granted. */
    fun hasLocationPermissions(context: Context): Boolean =
        LOCATION_PERMISSIONS.all { isGranted(context, it) }

    /** The fused provider gives a fix with either the fine or the coarse permission. */
    fun hasFusedLocationPermissions(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; callers must check the SDK
     * level before calling.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun hasNotificationPermissions(context: Context): Boolean =
        isGranted(context, Manifest.permission.POST_NOTIFICATIONS)

    fun hasWriteExternalStoragePermission(activity: Activity): Boolean =
        isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** From Android 10 images go to the shared collections without a storage permission. */
    fun hasSaveImagePermissions(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasWriteExternalStoragePermission(activity)

    /**
     * Not cancelable: back or an outside tap does not close it, so exactly one of the two
     * callbacks runs, after the dialog is dismissed.
     */
    fun showRetentionPermissionsAlertDialog(activity: Activity, callback: IPermissionAlertDialogCallback) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.velvatra_dialog_retention_permission_message)
            .setCancelable(false)
            .setPositiveButton(R.string.velvatra_dialog_retention_permission_action_button) { dialog, _ ->
                dialog.dismiss()
                callback.onActionButtonClick()
            }
            .setNegativeButton(R.string.velvatra_dialog_retention_permission_negative_button) { dialog, _ ->
                dialog.dismiss()
                callback.onNegativeButtonClick()
            }
            .show()
    }

    fun openAppPermissionSettings(activity: Activity) {
        // Opens this app's own details page, picked by its package name.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)
        )
        // The return reaches this activity's onActivityResult with APP_SETTINGS_REQUEST_CODE, so
        // the activity passed in must be the one that handles it.
        activity.startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE)
    }
}
