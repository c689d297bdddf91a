/*
 * Runs a broadcasting screen whose chat panel fades in and out over a navigation host, driven by
 * single taps, incoming chat messages and keyboard changes, and hidden again after a fixed idle
 * delay. Events come from two view-model flows and from EventBus while the activity is started.
 * Each path ends in showHideChatFragmentWithAnimation, which toggles the panel, or
 * restartChatFragmentTimeoutDelay, which schedules the hide. Shared state covers the keyboard
 * flags, isDuringAnimation and a replaceable scope holding the single pending dismiss job. binding
 * is set in setRootView and chatFragmentView in initViews, and every chat method needs both set
 * first.
 */
package tv.velvatra.lib.ui.activities.broadcasting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.velvatra.lib.databaseTypes.EventChatMessage
import tv.velvatra.lib.databinding.ActivityBroadcastingBinding
import tv.velvatra.lib.ui.activities.BaseActivity
import tv.velvatra.lib.util.FrontActivityManager
import tv.velvatra.lib.util.GeneralMethods
import tv.velvatra.lib.util.KeyboardUtils
import tv.velvatra.lib.viewModels.BroadcastingActivityViewModel
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.events.StreamCameraEvent
import tv.velvatra.stream.firebase.utils.SnappLog
import tv.velvatra.stream.firebase.viewModels.CameraStreamViewModel

class BroadcastingActivity : BaseActivity() {

    private lateinit var binding: ActivityBroadcastingBinding

    internal val broadcastingActivityViewModel: BroadcastingActivityViewModel by viewModels()
    private val cameraStreamViewModel: CameraStreamViewModel by viewModels()

    /**
     * Records that the keyboard was shown, so only the first hidden callback after an open
     * restarts the dismiss timer.
     */
    private var didKeyboardOpened: Boolean = false

    private lateinit var chatFragmentView: FragmentContainerView

    /**
     * Mirrors the last keyboard toggle; while true, a tap hides the keyboard instead of fading the
     * panel.
     */
    private var isKeyboardVisible: Boolean = false
    /**
     * True between the fade transition's start and end callbacks.
     */
    private var isDuringAnimation: Boolean = false

    /**
     * Holds the pending auto-dismiss coroutine. A cancelled scope cannot start new coroutines, so
     * restartChatFragmentTimeoutDelay replaces it instead of reusing it.
     */
    private var chatTimeoutScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val transitionListener = object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            isDuringAnimation = false
        }

        override fun onTransitionPause(transition: Transition) {}
        override fun onTransitionResume(transition: Transition) {}

        override fun onTransitionStart(transition: Transition) {
            isDuringAnimation = true
        }

        override fun onTransitionCancel(transition: Transition) {}

    }

    /**
     * Cancels the whole scope, which drops any pending dismiss until
     * restartChatFragmentTimeoutDelay builds a new one.
     */
    private fun cancelChatTimeout() {
        chatTimeoutScope.cancel()
    }

    override fun getBundle(bundle: Bundle?) {

    }

    /**
     * Without a broadcastModel in the view model, the screen closes and tells the user to retry.
     */
    private fun checkIfInitialized() {
        if (broadcastingActivityViewModel.broadcastModel == null) {
            finish()
            toast("something went wrong, please try again later")
        }
    }

    /**
     * The 400 ms fade targets only the chat container, so other views under the root change
     * without animation during the delayed transition.
     */
    private fun createFadeTransition(): Transition {
        val transition = Fade()
        transition.duration = 400
        transition.addTarget(chatFragmentView)
        return transition
    }

    /**
     * A null message is ignored. A visible panel gets a full new dismiss delay, and a hidden one
     * is faded in, which also starts the delay.
     */
    internal fun doWhenIncomingChatMessage(eventChatMessage: EventChatMessage?) {
        eventChatMessage?.let {
            if (isChatFragmentVisible()) {
                restartChatFragmentTimeoutDelay()
            } else {
                showHideChatFragmentWithAnimation()
            }
        }
    }


    private fun hideChatFragmentAndHideKeyboard() {
        chatFragmentView.visibility = View.GONE
        GeneralMethods.hideKeyboard(this)
    }

    /**
     * Only landscape sets hls_nav_graph, passing the model as start arguments under the same
     * "broadcastModel" key that startActivity uses. In portrait the call only logs.
     */
    internal fun inflateNavigationGraph(broadcastModel: BroadcastModel) {
        if (isLandscapeMode()) {
            SnappLog.log("BroadcastingActivity-> inflateCameraModuleFragment")
            val bundle = Bundle()
            bundle.putParcelable("broadcastModel", broadcastModel)
            val navHostFragment =
                supportFragmentManager.findFragmentById(binding.navHostFragment.id)
                        as NavHostFragment
            val navController = navHostFragment.navController
            navController.setGraph(R.navigation.hls_nav_graph, bundle)
        } else {
            SnappLog.log("BroadcastingActivity-> NOT INFLATING YET")
        }
    }


    /**
     * Opening the keyboard cancels the timer so the panel stays while typing. Closing it after an
     * open restarts the timer.
     */
    private fun initKeyboardListener() {
        KeyboardUtils.addKeyboardToggleListener(this) { visible ->
            isKeyboardVisible = visible
            if (visible) {
                didKeyboardOpened = true
                cancelChatTimeout()
            } else if (didKeyboardOpened) {
                didKeyboardOpened = false
                restartChatFragmentTimeoutDelay()
            }
        }
    }


    private fun isChatFragmentVisible(): Boolean {
        return chatFragmentView.visibility == View.VISIBLE
    }

    private fun isLandscapeMode(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    companion object {

        /**
         * Idle time in milliseconds before a visible chat panel is faded out.
         */
        private const val CHAT_DISMISS_TIME_OUT = 7000L

        fun startActivity(context: Context, broadcastModel: BroadcastModel) {
            val intent = Intent(context, BroadcastingActivity::class.java)
            intent.putExtra("broadcastModel", broadcastModel)
            // NEW_TASK lets callers start the screen from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }


    /**
     * Each call discards the previous wait, so hiding is measured from the latest trigger. For
     * example, messages at 0 s and 5 s hide the panel at 12 s.
     */
    internal fun restartChatFragmentTimeoutDelay() {
        chatTimeoutScope.cancel()
        chatTimeoutScope = CoroutineScope(Dispatchers.Main + Job())
        chatTimeoutScope.launch {
            delay(CHAT_DISMISS_TIME_OUT)
            if (isActive) {
                // The visibility check keeps the toggle from showing a panel that was hidden
                // during the wait.
                if (isChatFragmentVisible()) {
                    showHideChatFragmentWithAnimation()
                }
            }
        }
    }

    /**
     * Sets the enabled state of the root layout, not of the chat container. initViews starts it
     * disabled, and ChatActive events change it.
     */
    private fun setChatFragmentActive(isActive: Boolean) {
        binding.root.isEnabled = isActive
    }

    private fun setChatFragmentConstraintByOrientation() {
        val set = ConstraintSet()
        set.clone(binding.mainLayout)
        // Landscape confines the panel to the left half, ending at the center guideline and
        // sitting flush with the bottom.
        if (isLandscapeMode()) {
            set.connect(
                chatFragmentView.id,
                ConstraintSet.END,
                binding.guidelineCenter.id,
                ConstraintSet.END,
                0
            )
            set.connect(
                chatFragmentView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
        } else {
            set.connect(
                chatFragmentView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0
            )
            // Portrait spans the full width with a bottom margin of 150 pixels.
            set.connect(
                chatFragmentView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                150
            )
        }
        set.applyTo(binding.mainLayout)
    }


    private fun showHideChatFragmentWithAnimation() {
        // With the keyboard up, a tap only closes it. The keyboard listener then restarts the
        // dismiss timer instead of the panel toggling.
        if (isKeyboardVisible) {
            GeneralMethods.hideKeyboard(this)
        } else {
            val transition = createFadeTransition()
            transition.removeListener(transitionListener)
            transition.addListener(transitionListener)
            // The delayed transition captures the current state, so the visibility change below is
            // animated as a fade.
            TransitionManager.beginDelayedTransition(binding.root, transition)
            // When a previous fade is still running, transitions on the root are ended.
            if (isDuringAnimation) {
                TransitionManager.endTransitions(binding.root)
            }
            if (isChatFragmentVisible()) {
                hideChatFragmentAndHideKeyboard()
            } else {
                chatFragmentView.visibility = View.VISIBLE
                restartChatFragmentTimeoutDelay()
            }
        }
    }

    override fun afterInit() {
        SnappLog.log("BroadcastingActivity-> afterInit")
        checkIfInitialized()
        initKeyboardListener()
    }

    override fun beforeInit() {
        SnappLog.log("BroadcastingActivity-> beforeInit-> LIFECYCLE")
    }

    override fun initViews() {
        chatFragmentView = binding.chatFragmentFrame
        setChatFragmentActive(false)
    }

    /**
     * The first back press closes an open chat panel, and only a press with the panel hidden falls
     * through to the default behaviour.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (isChatFragmentVisible()) {
            hideChatFragmentAndHideKeyboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SnappLog.log("BroadcastingActivity-> onDestroy-> LIFECYCLE")
        // Stops the pending dismiss and removes every keyboard listener registered through
        // KeyboardUtils.
        cancelChatTimeout()
        KeyboardUtils.removeAllKeyboardToggleListeners()
    }

    override fun onPause() {
        super.onPause()
        SnappLog.log("BroadcastingActivity-> onPause-> LIFECYCLE")
        // The shared flag is true only between onResume and onPause of this screen.
        FrontActivityManager.isCameraActivityRunning = false
    }

    override fun onResume() {
        super.onResume()
        FrontActivityManager.isCameraActivityRunning = true
    }

    override fun onStart() {
        super.onStart()
        // Registered from onStart until onStop, so EventBus events arriving while the screen is
        // stopped are not handled here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because every branch touches views or finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStreamCameraEvent(event: StreamCameraEvent) {
        SnappLog.log("BroadcastingActivity-> onStreamCameraEvent-> event: $event")
        when (event) {
            is StreamCameraEvent.OnExitButtonClicked -> {
                finish()
            }
            is StreamCameraEvent.ChatActive -> {
                setChatFragmentActive(event.isActive)
            }

            // A single tap toggles the panel, which is subject to the keyboard rule in
            // showHideChatFragmentWithAnimation.
            StreamCameraEvent.OnSingleTapDetected -> {
                showHideChatFragmentWithAnimation()
            }
        }
    }

    override fun setDefaultViewsBehaviour() {
        // The panel starts hidden, with constraints chosen for the orientation at the time of
        // setup.
        chatFragmentView.visibility = View.GONE
        setChatFragmentConstraintByOrientation()
    }

    override fun setRootView(): View {
        binding = ActivityBroadcastingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setViewsClickListener() {

    }

    override fun subscribeToViewModel() {
        // This collection is active only while the screen is at least STARTED, and it restarts
        // from a fresh collect on each start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                broadcastingActivityViewModel.broadcastEvent.collect { event ->
                    SnappLog.log("BroadcastingActivity: broadcastEvent -> event: $event")
                    when (event) {
                        is BroadcastingActivityViewModel.BroadcastEvent.ChatFragmentEvent -> {
                            // Only an explicit true restarts the timer, and false or null are
                            // ignored.
                            if (event.isUsingChat == true) {
                                restartChatFragmentTimeoutDelay()
                            }
                        }
                        is BroadcastingActivityViewModel.BroadcastEvent.IncomingChatMessage -> {
                            doWhenIncomingChatMessage(event.eventChatMessage as EventChatMessage)
                        }

                        is BroadcastingActivityViewModel.BroadcastEvent.InflateNavigationGraph -> {
                            // The graph is set only in landscape, as inflateNavigationGraph
                            // decides.
                            inflateNavigationGraph(event.broadcastModel)

                        }
                    }
                }
            }
        }
        // Runs in its own coroutine, alongside the lifecycle-bound collection above
        lifecycleScope.launch {
            // This flow is collected for the whole life of lifecycleScope, so an exit click from
            // the camera view model finishes the screen even when it is not started.
            cameraStreamViewModel.streamCameraEvent.collect {
                when (it) {
                    is CameraStreamViewModel.StreamingCameraEvent.OnExitButtonClicked -> {
                        SnappLog.log("BroadcastingActivity-> : CameraStreamViewModel.StreamingCameraEvent.OnExitButtonClicked")
                        finish()
                    }
                }
            }

        }
    }
}
