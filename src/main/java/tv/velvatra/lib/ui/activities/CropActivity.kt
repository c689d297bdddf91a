/*
 * Lets the user crop an image whose Uri arrives in the "extraData" extra, then returns a saved
 * file path to the caller. afterInit sets up the toolbar, configures CropImageView and starts
 * loading the Uri asynchronously. The Done button starts an asynchronous crop whose completion
 * listener hands the bitmap to ImageHelper for saving and resizing; when a path comes back it is
 * returned with RESULT_OK and the activity finishes. Cancel finishes without setting a result.
 */
package tv.velvatra.lib.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import com.canhub.cropper.CropImageView
import tv.velvatra.lib.databinding.ActivityCropBinding
import tv.velvatra.lib.util.imageSave.ImageHelper

class CropActivity : BaseActivity() {

    private lateinit var binding: ActivityCropBinding
    /**
     * These getters read through binding, so they are usable only after setRootView has assigned
     * it.
     */
    private val cropImageView get() = binding.cropImageView
    private val toolbar get() = binding.toolbar.toolbar
    private val imgToolbarCancel get() = binding.toolbar.imgToolbarCancel
    private val tvToolbarDone get() = binding.toolbar.tvToolbarDone

    /**
     * Read lazily on first use; API 33 and later use the typed overload, while older releases use
     * the deprecated one with a safe cast, so a non-Uri extra gives null.
     */
    private val imageUri: Uri? by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extraData", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("extraData") as? Uri
        }
    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun subscribeToViewModel() {

    }

    override fun setViewsClickListener() {
        tvToolbarDone.setOnClickListener {
            // Starts the crop without blocking; the result arrives through the listener set in
            // setCropImageViewOptions.
            cropImageView.croppedImageAsync()
        }

        imgToolbarCancel.setOnClickListener {
            finish()
        }
    }

    private fun handleCropResult(result: CropImageView.CropResult?) {
        // Saving happens only for a non-null result that carries no error.
        if (result != null && result.error == null) {
            ImageHelper.saveAndResizeBitmapToGallery(
                this,
                result.bitmap,
                false,
                object : ImageHelper.IImagePathCallback {
                    override fun onImagePathReceived(imagePath: String?) {
                        continueAfterImagePathReceived(imagePath)
                    }

                },
            )
        } else {
            Log.e("AIC", "Failed to crop image", result!!.error)
        }
    }

    private fun setCropImageViewOptions() {
        cropImageView.scaleType = CropImageView.ScaleType.FIT_CENTER
        cropImageView.cropShape = CropImageView.CropShape.RECTANGLE
        cropImageView.guidelines = CropImageView.Guidelines.OFF
        cropImageView.setFixedAspectRatio(true)
        cropImageView.setMultiTouchEnabled(false)
        cropImageView.isShowCropOverlay = true
        cropImageView.isShowProgressBar = true
        // Zoom is capped at 8, and auto-zoom is off, so the image does not rescale itself while
        // the crop window is moved.
        cropImageView.maxZoom = 8
        cropImageView.isFlippedHorizontally = false
        cropImageView.isFlippedVertically = false
        cropImageView.isAutoZoomEnabled = false

        // Registered before setImageToCrop runs in afterInit, so it is in place before Done can be
        // tapped.
        cropImageView.setOnCropImageCompleteListener { _, result -> handleCropResult(result) }
        cropImageView.setOnSetImageUriCompleteListener { _, _, _ -> }
    }


    private fun setToolBar() {
        setSupportActionBar(toolbar)
    }

    private fun setImageToCrop() {
        // Without a Uri nothing is loaded and the crop view stays empty.
        imageUri?.let {
            cropImageView.setImageUriAsync(imageUri)
        }
    }

    private fun continueAfterCropUriReceived(imageUri: Uri) {
        val i = Intent()
        i.putExtra("extraData", imageUri)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    private fun continueAfterImagePathReceived(imagePath: String?) {
        val i = Intent()
        // Reuses the input key "extraData", but the value is now a String path rather than a Uri,
        // and it may be null.
        i.putExtra("extraData", imagePath)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    override fun beforeInit() {

    }

    override fun initViews() {

    }

    /**
     * Order matters: the options, including the completion listener, are set before the image load
     * starts.
     */
    override fun afterInit() {
        setToolBar()
        setCropImageViewOptions()
        setImageToCrop()
    }

    override fun setRootView(): View {
        // Assigns binding, which every view getter in this class depends on.
        binding = ActivityCropBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setDefaultViewsBehaviour() {

    }
}
