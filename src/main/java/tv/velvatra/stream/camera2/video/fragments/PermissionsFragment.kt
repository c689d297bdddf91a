/*
 * Gates entry to the camera screen on the camera and microphone permissions. On creation it posts
 * a chat-inactive event, then either navigates straight to the camera destination or asks for the
 * permissions through EasyPermissions with a rationale dialog. System results are forwarded to
 * EasyPermissions, which calls back the granted or denied handler. A permanent denial leads to a
 * dialog that opens this app's settings page, and returning from that page runs the check again. A
 * plain denial, or the dialog's negative button, posts an exit event over EventBus for a
 * subscriber to act on.
 */
package tv.velvatra.stream.camera2.video.fragments

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.events.StreamCameraEvent
import tv.velvatra.stream.firebase.utils.SnappLog

class PermissionsFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ChatActive(false) is posted here and again in onResume, so the chat is reported inactive
        // whenever this screen is created or returns to the foreground.
        EventBus.getDefault().post(StreamCameraEvent.ChatActive(false))
        // Checking in onCreate lets a user who already granted both permissions pass through
        // without seeing any dialog.
        checkForPermissions()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(StreamCameraEvent.ChatActive(false))
    }

    private fun checkForPermissions() {
        val context = requireContext()
        if (hasPermissions(context)) {
            navigateToCameraFragment()
        } else {
            askCameraPermissionsDialog()
        }
    }

    private fun askCameraPermissionsDialog() {
        // Results for this request come back under PERMISSIONS_REQUEST_CODE through
        // onRequestPermissionsResult, which hands them to EasyPermissions.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this,
                PERMISSIONS_REQUEST_CODE,
                *PERMISSIONS_REQUIRED
            )
                .setRationale(R.string.velvatra_dialog_retention_permission_message)
                .setPositiveButtonText(R.string.velvatra_dialog_retention_permission_action_button)
                .setNegativeButtonText(R.string.velvatra_dialog_retention_permission_negative_button)
                .setTheme(R.style.AlertDialogStyle)
                .build()
        )
    }

    companion object {

        private const val PERMISSIONS_REQUEST_CODE = 10
        private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        /**
         * onActivityResult matches on this code when the settings screen closes, so the permission
         * check runs again.
         */
        const val REQUEST_CODE_RETENTION_PERMISSIONS_CAMERA = 430

        /** Check for necessary permissions **/
        fun hasPermissions(context: Context): Boolean = PERMISSIONS_REQUIRED.all {
            // Because of all{}, both permissions must be granted; with only CAMERA granted this
            // returns false.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // After a permanent denial the system prompt no longer appears, so the settings page is
        // the only remaining route.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showRetentionPermissionsAlertDialog()
        } else {
            sendExitActivityEvent()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        val context = requireContext()
        // The callback can report only the granted subset. For example, with camera granted and
        // audio denied this check fails and nothing happens here, and the denial is handled by
        // onPermissionsDenied.
        if (hasPermissions(context)) {
            navigateToCameraFragment()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, neither onPermissionsGranted nor onPermissionsDenied would ever
        // be called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun navigateToCameraFragment() {
        // The broadcast model may be null when the arguments do not hold one; it is passed through
        // to the camera destination.
        val action = PermissionsFragmentDirections.actionPermissionsToCamera(getBroadcastEvent())
        // navigate throws if the current destination has no such action. The error is logged and
        // sent to Sentry instead of crashing the screen.
        try {
            findNavController().navigate(
                action
            )
        } catch (ex: Exception) {
            SnappLog.log("PermissionsFragment-> navigateToCameraFragment ERROR: ${ex.message}")
            Sentry.captureException(ex)
        }
    }

    private fun showRetentionPermissionsAlertDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle)
        builder.setTitle(getString(R.string.velvatra_dialog_retention_deny_permission_title))
        builder.setMessage(getString(R.string.velvatra_dialog_retention_deny_permission_message))
        builder.setPositiveButton(
            getString(
                R.string.velvatra_dialog_retention_deny_permission_action_button
            )
        ) { dialogInterface: DialogInterface, _: Int ->
            openAppPermissionSettings()
            dialogInterface.dismiss()
        }
        builder.setNegativeButton(
            getString(
                R.string.velvatra_dialog_retention_deny_permission_negative_button
            )
        ) { dialogInterface: DialogInterface, _: Int ->
            sendExitActivityEvent()
            dialogInterface.dismiss()
        }
        val dialog = builder.create()
        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a finishing activity can fail.
        if (!requireActivity().isFinishing) {
            dialog.show()
        }
        // With cancelling disabled, the user has to choose either the settings page or exit.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // On return from settings, access to the camera is granted if both permissions are now
            // held. Otherwise the request and rationale flow starts again.
            REQUEST_CODE_RETENTION_PERMISSIONS_CAMERA -> checkForPermissions()
        }
    }

    private fun openAppPermissionSettings() {
        // The package: URI points the settings screen at this app's own details page.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse(
                "package:"
                        + requireActivity().packageName
            )
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivityForResult(intent, REQUEST_CODE_RETENTION_PERMISSIONS_CAMERA)
    }

    private fun getBroadcastEvent(): BroadcastModel? {
        // Returns null when there are no arguments, when the key is absent, or when the stored
        // value is not Parcelable.
        return arguments?.let {
            return if (it.containsKey("broadcastModel")) {
                if (arguments?.get("broadcastModel") is Parcelable) {
                    arguments?.getParcelable<BroadcastModel>("broadcastModel")
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun sendExitActivityEvent() {
        EventBus.getDefault().post(StreamCameraEvent.OnExitButtonClicked)
    }
}
