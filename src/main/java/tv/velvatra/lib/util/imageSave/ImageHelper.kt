/*
 * Saves a bitmap as a scaled JPEG or PNG file in the app's external pictures directory, then asks
 * the media scanner to index it. A public save call first goes through the storage permission
 * check. If the permission is already held, the save runs at once. Otherwise the code requests the
 * permission, showing a rationale dialog first when the platform says one is due. The save builds
 * a timestamped file, scales the bitmap to the target width, compresses it into the file and
 * broadcasts the scan. The resulting path is stored in the shared currentPhotoPath field and
 * passed to the caller's callback.
 */
package tv.velvatra.lib.util.imageSave

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.velvatra.lib.R
import tv.velvatra.lib.helpers.PermissionsHelper

object ImageHelper {
    /**
     * Target width in pixels used by the shorter saveAndResizeBitmapToGallery overload.
     */
    const val DEFAULT_IMAGE_MAX_WIDTH = 800

    /**
     * Compression quality used when isMaxQuality is false; the max-quality path uses 70 instead.
     */
    private const val DEFAULT_IMAGE_QUALITY = 60

    private const val JPEG_FILE_PREFIX = "IMG_"
    private const val JPEG_FILE_SUFFIX = ".jpg"
    private const val PNG_FILE_SUFFIX = ".png"

    /**
     * Request codes handed to ActivityCompat.requestPermissions so the activity's permission
     * result can be matched; the save flow passes PERMISSION_REQUEST_SAVE_IMAGE.
     */
    const val PERMISSION_REQUEST_SAVE_IMAGE = 12
    const val PERMISSION_REQUEST_GALLERY = 14
    const val PERMISSION_REQUEST_CAMERA = 15

    /**
     * Object-level state: every save resets it to null, then sets it to the new file's absolute
     * path, so each save replaces whatever an earlier one left here.
     */
    private var currentPhotoPath: String? = null

    /**
     * Lets createPermissionDialog report which button the user pressed.
     */
    interface IPermissionDialogCallback {
        fun onPositiveButtonCallback()
        fun onCancelButtonCallback()
    }

    /**
     * Outcome of the check in doExternalStorePermissionRequest.
     */
    interface IPermissionCallback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }

    interface IImagePathCallback {
        fun onImagePathReceived(path: String?)
    }

    /**
     * Shows a dialog with a fixed title and approve/decline labels from resources, forwarding each
     * button to the callback before dismissing. Back presses and outside taps are disabled, so the
     * dialog only closes through one of its buttons.
     */
    private fun createPermissionDialog(
        activity: Activity,
        message: String,
        callback: IPermissionDialogCallback,
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.velvatra_dialog_permission_title))
        builder.setMessage(message)
        builder.setPositiveButton(
            activity.getString(R.string.velvatra_dialog_permission_approve)
        ) { dialogInterface, _ ->
            callback.onPositiveButtonCallback()
            dialogInterface.dismiss()
        }
        builder.setNegativeButton(
            activity.getString(R.string.velvatra_dialog_permission_decline),
        ) { dialogInterface, _ ->
            callback.onCancelButtonCallback()
            dialogInterface.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Calls onPermissionsGranted synchronously when PermissionsHelper reports the save
     * permissions. Otherwise it requests WRITE_EXTERNAL_STORAGE with requestCode, showing the
     * rationale dialog first if the platform asks for one. A null activity does nothing, and
     * onPermissionsDenied is not called from here.
     */
    private fun doExternalStorePermissionRequest(
        activity: Activity?,
        requestCode: Int,
        callback: IPermissionCallback,
    ) {
        activity?.let {
            if (PermissionsHelper.hasSaveImagePermissions(it)) {
                callback.onPermissionsGranted()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        it,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )
                ) {
                    val message: String =
                        it.getString(R.string.velvatra_dialog_permission_write_external_storage)
                    // The request is made only if the user approves; declining ends the flow with
                    // no callback.
                    createPermissionDialog(it,
                        message,
                        object : IPermissionDialogCallback {
                            override fun onPositiveButtonCallback() {
                                ActivityCompat.requestPermissions(
                                    it,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    requestCode,
                                )
                            }

                            override fun onCancelButtonCallback() {
                                // dummy
                            }
                        })
                } else {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode,
                    )
                }
            }
        }
    }

    /**
     * Convenience overload that saves as JPEG at DEFAULT_IMAGE_MAX_WIDTH.
     */
    @JvmStatic
    fun saveAndResizeBitmapToGallery(
        activity: Activity?,
        bitmap: Bitmap?,
        isMaxQuality: Boolean,
        callback: IImagePathCallback?,
    ) {
        saveAndResizeBitmapToGallery(
            activity,
            bitmap,
            DEFAULT_IMAGE_MAX_WIDTH,
            isMaxQuality,
            Bitmap.CompressFormat.JPEG,
            callback,
        )
    }

    /**
     * The callback fires only on the granted path, when permission is already held at call time.
     * It receives the saved path, or null if no file could be prepared. A null activity does
     * nothing.
     */
    @JvmStatic
    fun saveAndResizeBitmapToGallery(
        activity: Activity?,
        bitmap: Bitmap?,
        maxImageWidth: Int,
        isMaxQuality: Boolean,
        formatType: Bitmap.CompressFormat,
        callback: IImagePathCallback?,
    ) {
        activity?.let {
            doExternalStorePermissionRequest(
                activity,
                PERMISSION_REQUEST_SAVE_IMAGE,
                object : IPermissionCallback {
                    override fun onPermissionsGranted() {
                        currentPhotoPath =
                            continueSaveAndResizeBitmapToGalleryAfterPermissionGranted(
                                activity,
                                bitmap,
                                maxImageWidth,
                                isMaxQuality,
                                formatType,
                            )
                        callback?.onImagePathReceived(currentPhotoPath)
                    }

                    override fun onPermissionsDenied() {
                        // dummy
                    }
                })
        }
    }

    /**
     * Returns the absolute path chosen for the image, or null when the file could not be set up. A
     * null bitmap still yields the prepared path, though nothing is written to it.
     */
    private fun continueSaveAndResizeBitmapToGalleryAfterPermissionGranted(
        activity: Activity?,
        bitmap: Bitmap?,
        maxImageWidth: Int,
        isMaxQuality: Boolean,
        formatType: Bitmap.CompressFormat
    ): String? {
        currentPhotoPath = null
        try {
            // Only PNG gets the .png suffix; JPEG and every other format get a .jpg name.
            if (formatType == Bitmap.CompressFormat.PNG) {
                currentPhotoPath = setUpPhotoFile(activity, PNG_FILE_SUFFIX)!!.absolutePath
            } else {
                currentPhotoPath = setUpPhotoFile(activity, null)!!.absolutePath
            }
        } catch (e: IOException) {
            e.printStackTrace()
            currentPhotoPath = null
        }

        try {
            if (bitmap != null && currentPhotoPath != null) {
                // Scaled before writing; with the default width, a 1600x1200 bitmap becomes
                // 800x600.
                val resizedBitmap: Bitmap? = setResizedBitmap(bitmap, maxImageWidth)

                // Quality is 70 when isMaxQuality is true, otherwise DEFAULT_IMAGE_QUALITY (60).
                // PNG is lossless, so Android ignores the quality value for it.
                if (isMaxQuality) {
                    resizedBitmap?.let { resized ->
                        FileOutputStream(currentPhotoPath!!).use { out ->
                            resized.compress(formatType, 70, out)
                        }
                    }
                } else {
                    resizedBitmap?.let { resized ->
                        FileOutputStream(currentPhotoPath!!).use { out ->
                            resized.compress(formatType, DEFAULT_IMAGE_QUALITY, out)
                        }
                    }
                }

                // Runs after use has closed the stream, so the scanner sees the finished file.
                galleryAddPic(currentPhotoPath, activity)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return currentPhotoPath
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(activity: Activity?, suffix: String?): File {
        // Names come out as IMG_yyyyMMdd_HHmmss with a suffix. Two saves within the same second
        // produce the same name, and the later one overwrites the file.
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val temporaryImageFileName: String = JPEG_FILE_PREFIX + timeStamp
        val albumDir: File? = getAlbumDir(activity)

        return if (suffix == PNG_FILE_SUFFIX) {
            File(albumDir, "$temporaryImageFileName$PNG_FILE_SUFFIX")
        } else {
            File(albumDir, "$temporaryImageFileName$JPEG_FILE_SUFFIX")
        }
    }

    /**
     * Returns the app's external pictures directory, creating it if needed. It returns null only
     * when mkdirs fails and the directory does not exist. If storage is not mounted, it returns
     * null without touching the context.
     */
    private fun getAlbumDir(context: Context?): File? {
        val albumDirFactory = AlbumDirFactory()

        var storageDir: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            storageDir = albumDirFactory.getPicturesStorageDir(context!!)

            // mkdirs returns false for a directory that already exists, so exists() decides
            // whether that failure matters.
            if (!storageDir!!.mkdirs()) {
                if (!storageDir.exists()) {
                    return null
                }
            }
        }

        return storageDir
    }

    @Throws(IOException::class)
    private fun setUpPhotoFile(activity: Activity?, suffix: String?): File? {
        return createImageFile(activity, suffix)
    }

    /**
     * Scales to maxWidth pixels wide and derives the height from the width/height ratio. For
     * example, 1000x500 gives a ratio of 2.0, so a maxWidth of 800 yields 800x400. A null bitmap
     * returns null.
     */
    @JvmStatic
    fun setResizedBitmap(bitmap: Bitmap?, maxWidth: Int): Bitmap? {
        return if (bitmap != null) {
            val aspectRatio: Float = (bitmap.width.toFloat() / bitmap.height.toFloat())
            val width: Int
            val height: Int
            if (aspectRatio > 0) {
                width = maxWidth
                height = (maxWidth / aspectRatio).toInt()
            } else {
                height = maxWidth
                width = (maxWidth * aspectRatio).toInt()
            }

            Bitmap.createScaledBitmap(bitmap, width, height, true)
        } else {
            null
        }
    }

    /**
     * Broadcasts a media-scanner request for the file so gallery apps can index it. The broadcast
     * is skipped silently for a null path or activity, or when WRITE_EXTERNAL_STORAGE is not
     * granted.
     */
    private fun galleryAddPic(path: String?, activity: Activity?) {
        if ((path != null) && (activity != null)) {
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            val mediaScanIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri: Uri = Uri.fromFile(File(path))
            mediaScanIntent.data = contentUri

            activity.sendBroadcast(mediaScanIntent)
        }
    }
}
