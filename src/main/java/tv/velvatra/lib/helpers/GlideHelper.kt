/*
 * Loads images into ImageViews with Glide, always center-cropped at high priority: one path
 * decodes a local file into a Bitmap and reports through IBitmapImageLoadingCallback, the other
 * loads a string model as a Drawable with a thumbnail and an optional RequestListener. The short
 * overloads only fill in defaults and delegate to the full ones. Both full methods do nothing when
 * the activity is null or finishing or the view is null. An empty url is replaced by a fixed
 * non-empty string, so a request is still made and the placeholder or failure path runs.
 */
package tv.velvatra.lib.helpers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import tv.velvatra.lib.R
import tv.velvatra.stream.firebase.utils.SnappLog
import java.io.File

object GlideHelper {
    // Placeholder id that disables placeholder and error images
    private const val NO_PLACE_HOLDER = 200


    @JvmStatic
    fun loadBitmapImageFileCenterCropWithGlide(
        activity: Activity?,
        view: ImageView?,
        url: String?,
        callback: IBitmapImageLoadingCallback?
    ) {
        // Passing null and -1 selects the default placeholder shape and skips the size override.
        loadBitmapImageFileCenterCropWithGlide(activity, view, url, null, -1, callback)
    }

    @JvmStatic
    fun loadImageCenterCropWithGlide(
        activity: Activity?,
        view: ImageView?,
        url: String?
    ) {
        // Uses the default placeholder shape for both placeholder and error image, with no
        // listener.
        loadImageCenterCropWithGlide(
            activity,
            view,
            url,
            R.drawable.place_holder_shape,
            null
        )
    }

    @JvmStatic
    fun loadBitmapImageFileCenterCropWithGlide(
        activity: Activity?,
        imageView: ImageView?,
        url: String?,
        placeholderDrawable: Drawable?,
        resize: Int,
        callback: IBitmapImageLoadingCallback?
    ) {
        if (activity == null || activity.isFinishing || imageView == null) {
            return
        }
        var checkedUrl = url
        if (TextUtils.isEmpty(checkedUrl)) {
            checkedUrl = "wrongUrl"
        }
        var requestOptions = RequestOptions().centerCrop()
        // A caller's drawable wins; otherwise the shared placeholder shape resource is shown while
        // loading.
        requestOptions = if (placeholderDrawable != null) {
            requestOptions.placeholder(placeholderDrawable)
        } else {
            requestOptions.placeholder(R.drawable.place_holder_shape)
        }

        // The error image is always the caller's drawable, even when the placeholder fell back to
        // the resource.
        requestOptions =
            requestOptions.error(placeholderDrawable).dontAnimate()

        // Only a positive value resizes, to a square: 300 gives 300x300, while the -1 from the
        // short overload keeps the decoded size.
        if (resize > 0) {
            requestOptions = requestOptions.override(resize, resize)
        }

        requestOptions = requestOptions.priority(Priority.HIGH)

        // The application context ties the request to the application's lifecycle rather than to
        // this activity.
        val requestBuilder = Glide.with(activity.applicationContext)
                .asBitmap()
                .apply(requestOptions)

                // The url is treated as a local file path, not a network address.
                requestBuilder.load(File(checkedUrl!!))
                .listener(
                    object : RequestListener<Bitmap?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Failure is reported to the callback here.
                            callback?.onLoadingFailed()
                            SnappLog.log("GlideHelper: loadBitmap ERROR: " + e?.message)
                            // Returning true keeps the target below from handling the failure again.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap?>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets the custom target below receive the bitmap.
                            return false
                        }
                    }).into(object : CustomTarget<Bitmap?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        SnappLog.log("GlideHelper: loadBitmap ERROR: errorDrawable")
                        callback?.onLoadingFailed()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {

                        // A CustomTarget is not bound to a view, so the bitmap must be set on the
                        // ImageView by hand.
                        imageView.setImageBitmap(resource)
                        callback?.onResourceReady(resource)
                    }

                    // Nothing is cleared from the view, so it keeps its last bitmap.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

    }


    @JvmStatic
    fun loadImageCenterCropWithGlide(
        activity: Activity?,
        view: ImageView?,
        url: String?,
        placeholderResId: Int,
        listener: RequestListener<Drawable?>?
    ) {
        if (activity == null || activity.isFinishing || view == null) {
            return
        }
        var checkedUrl = url
        if (checkedUrl == null || checkedUrl.isEmpty()) {
            checkedUrl = "wrongUrl"
        }

        var placeholder = placeholderResId
        // Zero or negative ids fall back to the shared placeholder shape.
        if (placeholder <= 0) {
            placeholder = R.drawable.place_holder_shape
        }
        var requestOptions = RequestOptions()
            .dontAnimate()
            .centerCrop()
            .placeholder(placeholder)
            .error(placeholder)

        requestOptions = requestOptions.priority(Priority.HIGH)
        // When the id equals NO_PLACE_HOLDER, the options are rebuilt from scratch so neither
        // placeholder nor error image is set.
        if (placeholder == NO_PLACE_HOLDER) {
            requestOptions = RequestOptions()
                .dontAnimate()
                .centerCrop()
                .priority(Priority.HIGH)
        }

        // Builds a request for the url with a second request for the same url as its thumbnail,
        // plus the caller's listener.
        val glideFullSize = Glide.with(activity.applicationContext)
            .load(checkedUrl)
            .thumbnail(
                Glide.with(activity.applicationContext)
                    .load(checkedUrl)
            )
            .apply(requestOptions)
            .listener(listener)

        // Loads the same url again with a thumbnail sized at 10 percent, and places the result in
        // the view.
        glideFullSize.load(checkedUrl)
            .thumbnail(0.1f)
            .into(view)
    }

    /**
     * Receives the result of the bitmap file load: a failure, or the decoded bitmap after it has
     * been set on the view.
     */
    interface IBitmapImageLoadingCallback {
        fun onLoadingFailed()
        fun onResourceReady(bitmap: Bitmap?)
    }
}
