package tv.velvatra.stream.camera2.video.customViews

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.velvatra.stream.camera2.video.databinding.LayoutInternetSpeedViewBinding

/**
 * Shown while the upload speed is measured: an image, animated when its drawable is, and a
 * message.
 */
class InternetSpeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = LayoutInternetSpeedViewBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (binding.imgAnimation.drawable as? Animatable)?.start()
    }
}
