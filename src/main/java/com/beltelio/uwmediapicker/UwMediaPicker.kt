package com.beltelio.uwmediapicker

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.beltelio.uwmediapicker.helper.logError
import com.beltelio.uwmediapicker.model.UwMediaPickerMediaModel
import com.beltelio.uwmediapicker.model.UwMediaPickerMediaType

/**
 * Lets the user pick images and videos from the device with the platform's content picker and
 * hands back the files picked.
 */
class UwMediaPicker private constructor(private val activity: ComponentActivity) {

    enum class GalleryMode {
        ImageGallery,
        VideoGallery,
        ImageAndVideoGallery
    }

    private var galleryMode = GalleryMode.ImageAndVideoGallery
    /**
     * Int.MAX_VALUE means no limit. A value of 0 yields an empty list, and a negative count makes
     * take throw.
     */
    private var maxSelectableMediaCount = Int.MAX_VALUE

    fun setGalleryMode(galleryMode: GalleryMode): UwMediaPicker = apply { this.galleryMode = galleryMode }

    /** The platform picker lays out its own grid, so the column count is not used. */
    fun setGridColumnCount(gridColumnCount: Int): UwMediaPicker = this

    /** Media picked beyond this count are left out. */
    fun setMaxSelectableMediaCount(maxSelectableMediaCount: Int): UwMediaPicker =
        apply { this.maxSelectableMediaCount = maxSelectableMediaCount }

    /** The platform picker draws its own status bar, so this is not used. */
    fun setLightStatusBar(lightStatusBar: Boolean): UwMediaPicker = this

    /**
     * Opens the picker. The callback gets the media picked, or null when the user cancels; media
     * that are neither an image nor a video, or have no file on the device, are left out.
     */
    fun launch(onMediaSelected: (List<UwMediaPickerMediaModel>?) -> Unit) {
        // Declared before register so the callback can unregister its own launcher after its
        // single result.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            RESULT_KEY, ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val data = result.data
            onMediaSelected(
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    // Unusable items are dropped before take, so they do not count toward the
                    // limit. For example, 5 picked with 2 unusable and a limit of 3 gives 3.
                    selectedUris(data).mapNotNull(::toMediaModel).take(maxSelectableMediaCount)
                } else null
            )
        }
        val mimeTypes = when (galleryMode) {
            GalleryMode.ImageGallery -> arrayOf("image/*")
            GalleryMode.VideoGallery -> arrayOf("video/*")
            GalleryMode.ImageAndVideoGallery -> arrayOf("image/*", "video/*")
        }
        launcher.launch(
            Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectableMediaCount > 1)
        )
    }

    private fun selectedUris(data: Intent): List<Uri> {
        // A multi-pick arrives in clipData, while a single pick may set only data. No URI at all
        // gives an empty list.
        val clipData = data.clipData ?: return listOfNotNull(data.data)
        return (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
    }

    private fun toMediaModel(uri: Uri): UwMediaPickerMediaModel? {
        // The resolver's type wins, and the URL extension is the fallback, for example .mp4 for a
        // file URI the resolver has no type for.
        val mimeType = activity.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        val mediaType = when {
            mimeType == null -> return null
            mimeType.startsWith("image/") -> UwMediaPickerMediaType.IMAGE
            mimeType.startsWith("video/") -> UwMediaPickerMediaType.VIDEO
            else -> return null
        }
        return filePath(uri)?.let { UwMediaPickerMediaModel(it, mediaType) }
    }

    /** The file behind the picked item: a file URI's own path, or the media store's record. */
    private fun filePath(uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            @Suppress("DEPRECATION")
            activity.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: Exception) {
            logError(e.message)
            null
        }
    }

    companion object {
        private const val RESULT_KEY = "UwMediaPicker"

        fun with(activity: ComponentActivity): UwMediaPicker = UwMediaPicker(activity)
    }
}
