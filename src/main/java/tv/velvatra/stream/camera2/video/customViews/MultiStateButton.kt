package tv.velvatra.stream.camera2.video.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image button with an on and an off state, such as the torch. The on state is shown through the
 * activated state, so a state-list image tells the two apart.
 */
class MultiStateButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var on = false

    fun isOn(): Boolean = on

    fun setState(on: Boolean) {
        this.on = on
        isActivated = on
    }

    fun toggleState() {
        setState(!on)
    }
}
