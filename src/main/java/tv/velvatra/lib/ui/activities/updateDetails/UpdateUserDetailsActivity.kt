/*
 * Lets the user set a nickname and a profile image, then sends both through
 * UpdateDetailsViewModel. On subscription the screen asks AuthViewModel for the current user
 * details and uses them to fill the form. A tap on the image goes through a view-model event to
 * the image-only photo picker, then to CropActivity, and the cropped file comes back in
 * onActivityResult as a bitmap for the view model. A tap on save also goes through a view-model
 * event; the response observer blocks the UI while loading, re-enables the button on errors, and
 * finishes the screen on success. The isFromAuthActivity flag, read in getBundle, decides whether
 * success relaunches the SDK and returns RESULT_OK.
 */
package tv.velvatra.lib.ui.activities.updateDetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databinding.ActivityUpdateDetailsBinding
import tv.velvatra.lib.helpers.GlideHelper
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.ui.activities.AuthActivity
import tv.velvatra.lib.ui.activities.BaseActivity
import tv.velvatra.lib.ui.activities.CropActivity
import tv.velvatra.lib.viewModels.AuthViewModel
import tv.velvatra.stream.firebase.api.ResultItem

class UpdateUserDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityUpdateDetailsBinding
    private val updateDetailsViewModel: UpdateDetailsViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    /**
     * True only when the screen was opened through startActivityForResult; set in getBundle.
     */
    private var isFromAuthActivity = false


    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches the started state. If the user cancels the picker, the uri is
     * null and openCropActivity does nothing.
     */
    private val pickMedia =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            openCropActivity(uri)
        }

    companion object {
        private const val IS_FROM_AUTH_ACTIVITY = "isFromAuthActivity"
        private const val TAG = "UpdateUserDetailsTag"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen. With the flag
         * false, a successful save only finishes the screen.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, UpdateUserDetailsActivity::class.java)
            intent.putExtra(IS_FROM_AUTH_ACTIVITY, false)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * The caller receives the outcome under AuthActivity.REQUEST_CODE_UPDATE_USER_DETAILS.
         */
        fun startActivityForResult(activity: Activity) {
            val intent = Intent(activity, UpdateUserDetailsActivity::class.java)
            intent.putExtra(IS_FROM_AUTH_ACTIVITY, true)
            activity.startActivityForResult(intent, AuthActivity.REQUEST_CODE_UPDATE_USER_DETAILS)
        }
    }

    override fun beforeInit() {

    }

    override fun getBundle(bundle: Bundle?) {
        // A missing bundle or a missing key both leave the flag false.
        isFromAuthActivity = bundle?.getBoolean(IS_FROM_AUTH_ACTIVITY, false) ?: false
    }

    override fun setRootView(): View {
        binding = ActivityUpdateDetailsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {

    }

    override fun setViewsClickListener() {
        // Clicks only raise view-model events; the observers in subscribeToViewModel do the actual
        // work.
        binding.civProfileImage.setOnClickListener {
            updateDetailsViewModel.onProfileImageClicked()
        }
        binding.btnSaveDetails.setOnClickListener {
            updateDetailsViewModel.onSaveButtonClicked()
        }
    }

    override fun setDefaultViewsBehaviour() {

    }

    override fun subscribeToViewModel() {
        // Null and non-Success results are ignored, so the fields keep whatever they already show.
        authViewModel.getUserDetailsResponse.observe(this) {
            if (it == null) {
                return@observe
            }
            if (it is ResultItem.Success) {
                setUserDetails(it.data)
            }
        }
        // Each emission opens the picker limited to images.
        updateDetailsViewModel.profileImageClicked.observe(this) {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        // The save button stays disabled from the click until a validation error, a network error
        // or a server failure re-enables it.
        updateDetailsViewModel.saveButtonClicked.observe(this) {
            doOnSaveButtonClicked()
        }
        updateDetailsViewModel.onUserNicknameDataError.observe(this) {
            showUserNicknameError(it)
        }
        // Loading blocks the UI, and the NetworkError and Failure branches undo that block.
        // Success leaves the block in place until doAfterUserDetailsSuccessfullyUpdated calls
        // showUI.
        updateDetailsViewModel.updateUserProfileImageAndNicknameResponse.observe(this) {
            if (it == null) {
                return@observe
            }

            if (it is ResultItem.NetworkError) {
                showUI()
                binding.btnSaveDetails.isEnabled = true
                Log.d(TAG, "ResultItem.NetworkError ")
                showErrorAlertDialog("Network Error", null)
            } else if (it is ResultItem.Failure) {
                showUI()
                binding.btnSaveDetails.isEnabled = true
                showErrorAlertDialog(it.errorMessage, null)
                Log.d(TAG, "ResultItem.Failure ")
            } else if (it is ResultItem.Success) {
                doAfterUserDetailsSuccessfullyUpdated()
            } else if(it is ResultItem.Loading){
                Log.d(TAG, "ResultItem.Loading ")
                blockUI()
            }
        }
        // Called after every observer is registered, so the details response has an observer
        // waiting for it.
        authViewModel.tryGetUserDetails()
    }

    override fun afterInit() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 231 is the request code used when starting the crop screen
        if (resultCode == RESULT_OK && requestCode == 231) {
            // The crop screen returns a file path as a String under "extraData"; if it is absent,
            // null is passed on to GlideHelper.
            val filePath = getCropImageFilePath(data)

            GlideHelper.loadBitmapImageFileCenterCropWithGlide(
                this,
                binding.civProfileImage,
                filePath,
                object : GlideHelper.IBitmapImageLoadingCallback {
                    override fun onResourceReady(bitmap: Bitmap?) {
                        binding.civProfileImage.setImageBitmap(bitmap)
                        // The bitmap shown in the view and the bitmap given to the view model are
                        // the same one, so the saved image matches the preview.
                        updateDetailsViewModel.setProfileImageBitmap(bitmap)
                    }

                    override fun onLoadingFailed() {
                        // Passing null clears any bitmap picked earlier, so a failed load does not
                        // leave a stale image queued for upload.
                        updateDetailsViewModel.setProfileImageBitmap(null)
                    }

                }
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun doAfterUserDetailsSuccessfullyUpdated() {
        // Both SDK callbacks fire before finish, and only when a callback is registered.
        VelvatraSDK.velvatraCallback?.onUserSignUpSuccess("custom")
        VelvatraSDK.velvatraCallback?.onUserDetailsUpdateSuccess()
        showUI()
        if (isFromAuthActivity) {
            VelvatraSDK.launch()
            // setResult must come before finish so the calling AuthActivity sees RESULT_OK.
            setResult(RESULT_OK)
        }
        finish()
    }

    private fun doOnSaveButtonClicked() {
        hideKeyboard()
        binding.btnSaveDetails.isEnabled = false
        // The nickname is sent exactly as typed; the view model decides whether it is valid and
        // reports a problem through onUserNicknameDataError.
        updateDetailsViewModel.trySendDataToServer(binding.etNickname.text.toString())
    }

    private fun showUserNicknameError(text: String?) {
        toast(text)
        binding.btnSaveDetails.isEnabled = true
    }

    private fun getCropImageFilePath(intent: Intent?): String? {
        // Returns null when the intent, the "extraData" extra, the extras bundle or the string
        // value is missing.
        if (intent == null || !intent.hasExtra("extraData") || intent.extras == null || intent.extras!!.getString(
                "extraData") == null) return null
        return intent.extras!!.getString("extraData")
    }

    private fun getCropImageUri(intent: Intent?): Uri? {
        return intent?.let {
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelableExtra("extraData", Uri::class.java)
            } else {
                it.getParcelableExtra<Parcelable>("extraData") as? Uri
            }
        }
    }

    private fun openCropActivity(uri: Uri?) {
        uri?.let {
            val intent = Intent(this, CropActivity::class.java).apply {
                // The picked uri goes out under the same "extraData" key that getCropImageFilePath
                // later reads back, with isCircleCrop set to false.
                putExtra("extraData", it)
                putExtra("isCircleCrop",false)
            }
            startActivityForResult(intent, 231)
        }
    }

    private fun setUserDetails(userDetails: AuthRepository.UserDetailsObject?) {
        val displayName = userDetails?.displayName
        val profileImageLink = userDetails?.profileImage
        // The nickname is filled only while the field is empty, so text the user has already typed
        // is not overwritten when the details arrive later.
        if (binding.etNickname.text.toString().isEmpty()) {
            binding.etNickname.setText(displayName)
        }
        loadProfileImage(profileImageLink)
    }

    private fun loadProfileImage(imageLink: String?) {
        // The placeholder and the error drawable are the same, so a null or broken link shows the
        // empty profile image.
        Glide.with(this)
            .load(imageLink)
            .placeholder(R.drawable.profile_image_empty_space)
            .error(R.drawable.profile_image_empty_space)
            .into(binding.civProfileImage)
    }

}
