package tv.velvatra.lib.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.velvatra.lib.R
import tv.velvatra.stream.camera2.video.databinding.LayoutFinishingBroadcastingViewBinding
import tv.velvatra.stream.camera2.video.databinding.LayoutInternetSpeedViewBinding
import tv.velvatra.stream.camera2.video.databinding.LayoutRotatePhoneViewBinding

/**
 * Each binding's own inflate() finds every view it needs (class and id) in its layout, or throws
 * naming the missing one.
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyCompiledBindingInflatesItsLayout() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_Velvatra_Map)
        val inflater = controller.setup().get().layoutInflater
        val parent = FrameLayout(inflater.context)
        val inflates: List<(LayoutInflater, ViewGroup, Boolean) -> ViewBinding> = listOf(
            ActivityAuthBinding::inflate, ActivityCropBinding::inflate, ActivityUpdateDetailsBinding::inflate,
            ActivityVelvatraSettingsBinding::inflate, ActivityVelvatraSplashBinding::inflate,
            ActivityWebviewBinding::inflate, BottomSheetChatBinding::inflate, BottomSheetEventsBinding::inflate,
            BottomSheetNewEventBinding::inflate, ChatKitItemDateHeaderBinding::inflate,
            ChatKitItemDialogBinding::inflate, ChatKitItemIncomingImageMessageBinding::inflate,
            DialogGdprShortBinding::inflate, DialogSplashBinding::inflate, EventListRawBinding::inflate,
            GenericDialogViewBinding::inflate, MapIconBinding::inflate, MessageListRawBinding::inflate,
            RowEventLoadingBinding::inflate, ToolbarCropBinding::inflate,
            LayoutFinishingBroadcastingViewBinding::inflate, LayoutInternetSpeedViewBinding::inflate,
            LayoutRotatePhoneViewBinding::inflate
        )
        inflates.forEach { assertNotNull(it(inflater, parent, false).root) }

        // <merge> layout: its views go straight into the given parent
        assertSame(parent, StatusViewBinding.inflate(inflater, parent).root)
        // <include>s come back as their own bindings
        assertNotNull(ActivityCropBinding.inflate(inflater).toolbar.tvToolbarDone)
        assertNotNull(ActivityWebviewBinding.inflate(inflater).includeToolbar.imgToolbarCancel)
    }
}
