package tv.velvatra.stream.camera2.video.customViews

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.velvatra.stream.camera2.video.databinding.LayoutRotatePhoneViewBinding

/**
 * Hint asking the user to turn the phone: an image, animated when its drawable is, and a message.
 */
class RotatePhoneAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = LayoutRotatePhoneViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setMessage(message: String) {
        binding.tvAnimation.text = message
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (binding.imgAnimation.drawable as? Animatable)?.start()
    }
}
