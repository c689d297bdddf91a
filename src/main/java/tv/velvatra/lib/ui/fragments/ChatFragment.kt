package tv.velvatra.lib.ui.fragments

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Keep
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.chatKit.commons.ImageLoader
import tv.velvatra.lib.chatKit.messages.MessageInput
import tv.velvatra.lib.chatKit.messages.MessagesList
import tv.velvatra.lib.chatKit.messages.MessagesListAdapter
import tv.velvatra.lib.databaseTypes.ChatMessage
import tv.velvatra.lib.databaseTypes.ChatUser
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.lib.viewModels.BroadcastingActivityViewModel
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel

/**
 * The fragment that handles the chat UI and logic
 */
@Keep
class ChatFragment : BaseFragment(), MessageInput.InputListener, MessagesListAdapter.OnLoadMoreListener {

    /**
     * The RecyclerView holding View for the chat messages
     */
    private lateinit var messagesList: MessagesList


    /**
     * The layout view for the UI to send a message
     */
    private lateinit var messagesInput: MessageInput

    /**
     * The root view of the activity having this fragment as a chat overlay
     */
    private lateinit var activityRootView: View

    /**
     * The [MessagesListAdapter] to add messages in the chat
     */
    private var messagesAdapter: MessagesListAdapter<ChatMessage>? = null


    /**
     * The id of the current user
     */
    private var senderId: String? = null

    /**
     * The id of the current active Livestream event
     */
    private var eventId: String? = null

    /**
     * The listener to receive Chat events like new Message sent
     */
    private var messageListener: ChildEventListener? = null

    /**
     * [ImageLoader] to load the images needed in the messages list
     */
    private var imageLoader: ImageLoader? = null

    /**
     * Indicates whether the SoftInput keyboard is shown or not
     */
    private var keyboardIsShowing: Boolean = false

    /**
     * Local [BroadcastingActivityViewModel] in order to communicate with [BroadcastingActivity]
     */
    private val broadcastingActivityViewModel: BroadcastingActivityViewModel by activityViewModels()

    /**
     *Add the first message sent by the event creator to the chat view
     */
    private fun addFirstMessage() {
        if (activity != null && requireActivity().intent != null && requireActivity().intent.extras != null) {
            val extras = requireActivity().intent.extras
            val firstMessageText =
                extras!!.getString(getString(R.string.velvatra_event_message))
            val user = ChatUser(
                "eventCreator", "",
                ""
            )
            val firstMessage =
                ChatMessage("EVENT_DETAILS", user, firstMessageText)
            if (firstMessageText != null) {
                // The first message is added without scrolling. New messages below do scroll to
                // the newest entry.
                messagesAdapter!!.addToStart(firstMessage, false)
            }
        }

    }

    /**
     * add a [ChatMessage] to the messageList view
     * @param message The chat message to be added
     */
    private fun addMessageToView(message: ChatMessage) {
        try {
            // An IndexOutOfBoundsException from the adapter is logged, and the message is not
            // shown.
            messagesAdapter!!.addToStart(message, true)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, e.toString())
        }

    }

    /**
     * start the view showing up animation of the messages list fragment
     */
    private fun fadeInMessages() {
        val fadeInAnimation = AlphaAnimation(0.3f, 1f)
        fadeInAnimation.duration = 1000
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // AlphaAnimation does not keep its end value here, so the final alpha is set on
                // the views directly.
                messagesList.alpha = 1f
                messagesInput.alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        messagesList.startAnimation(fadeInAnimation)
        messagesInput.startAnimation(fadeInAnimation)
    }

    /**
     * start the view hiding animation of the messages list fragment
     */
    private fun fadeOutMessages() {
        // Alpha is reset to 1 first, so the fade starts from full opacity even after an earlier
        // fade-out.
        messagesList.alpha = 1f
        messagesInput.alpha = 1f

        val fadeOutAnimation = AlphaAnimation(1f, 0.3f)
        // The fade-out takes 10 seconds, against 1 second for the fade-in, and it stops at 0.3, so
        // the views never disappear fully.
        fadeOutAnimation.duration = 10000
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                messagesList.alpha = 0.3f
                messagesInput.alpha = 0.3f
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        messagesList.startAnimation(fadeOutAnimation)
        messagesInput.startAnimation(fadeOutAnimation)
    }

    /**
     * Hide the systemUI elements like the status bar and navigation bar
     */
    private fun hideSystemUI() {
        if (activity != null && requireActivity().window != null) {
            val rootView =
                requireActivity().window.decorView.findViewById<View>(android.R.id.content)
            if (rootView != null)
                rootView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

    }

    /**
     * Initialize the: [messagesAdapter], [MessagesListAdapter.OnMessageLongClickListener]
     * and  [MessagesListAdapter.OnLoadMoreListener] and [RecyclerView.OnScrollListener]
     */
    private fun initAdapter() {

        try {

            // senderId must be read in initFragment before this point, because the adapter gets it
            // at construction.
            messagesAdapter = MessagesListAdapter(senderId, imageLoader)
            // A long press also counts as chat use. It copies the text only when the message has
            // text.
            messagesAdapter!!.setOnMessageLongClickListener { message ->
                sendChatEventUsingChat()
                //long press to copy message
                if (message != null && message.text != null) {
                    if (activity != null) {
                        val clipboard =
                            requireActivity().getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("ChatMessage", message.text)
                        clipboard.setPrimaryClip(clip)
                    }
                }
            }
            messagesAdapter!!.setLoadMoreListener(this)
            messagesAdapter!!.registerViewClickListener(R.id.messageUserAvatar)
            { _, _ -> }
            messagesList.setAdapter(messagesAdapter)
            // Add scroll listener about scrolling up
            messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Any scroll of the list, in either direction, is reported as chat use.
                    sendChatEventUsingChat()
                }
            })
        }
        catch (e: java.lang.IndexOutOfBoundsException) {
            Log.e(TAG, e.toString())
        }

    }

    /**
     * Send the userTyping status to [BroadcastingActivity]
     */
    private fun sendChatEventUsingChat() {
        broadcastingActivityViewModel.sendEventUsingChat(true)
    }

    /**
     * Sent the KeyboardEvent when the SoftInputKeyboard is shown or not
     * @param isKeyboardShown indicates when the SoftInputKeyboard is shown
     */
    private fun sendChatEventUsingKeyboard(isKeyboardShown: Boolean) {
    }


    /**
     *Initialize the listener for the chat UI behaviour
     *
     */
    private fun initBackPressBehavior() {
        // Without an extract UI, the full-screen landscape editor is not used and the chat overlay
        // stays visible while typing.
        messagesInput.inputEditText.imeOptions =
            EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // listening for keyboard state
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
            val heightMainRootView = activityRootView.rootView.height
            val rect = Rect()
            //rect will be populated with the coordinates
            // of your view that area still visible.
            activityRootView.getWindowVisibleDisplayFrame(rect)
            // The keypad height is the root view height minus the height still visible above the
            // keyboard. For example, a 2000 px root with a visible frame from 0 to 1200 gives 800,
            // which counts as the keyboard being shown.
            val keypadHeight = heightMainRootView - (rect.bottom - rect.top)
            // The 100 px threshold lets small gaps such as bars count as "keyboard hidden". Only a
            // larger cut-off is treated as the soft keyboard.
            if (keypadHeight > 100) {
                keyboardIsShowing = true
                sendChatEventUsingKeyboard(true)
            } else {
                keyboardIsShowing = false
                sendChatEventUsingKeyboard(false)
                // Hiding the keyboard can bring back the status and navigation bars, so immersive
                // mode is applied again each time the layout reports the keyboard gone.
                hideSystemUI()
            }
        }
        // set the correct system UI behaviour when the SoftInputKeyboard is shown
        // on this menu
        messagesInput.inputEditText.setOnKeyListener { _, keyCode, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning false while the keyboard is hidden lets Back reach the activity as
                // usual.
                if (!keyboardIsShowing) {
                    return@setOnKeyListener false
                }
                // set system UI flags
                if (activity != null && requireActivity().window != null) {
                    val rootView =
                        requireActivity().window.decorView.findViewById<View>(android.R.id.content)
                    if (rootView != null) {
                        rootView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }
                    // stop listening for key events after handling back
                    messagesInput.inputEditText.setOnKeyListener(null)
                }
                // Back is consumed while the keyboard shows, so it only closes the keyboard and
                // does not leave the screen.
                return@setOnKeyListener true
            }
            false
        }
        // set the correct system UI behaviour when the SoftInputKeyboard is shown
        // on this menu.
        // this is called when the Enter key on the SoftInputKeyboard is pressed
        messagesInput.inputEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v != null) {
                    // hide and submit the message
                    if (activity != null && requireActivity().window != null)
                        // This replaces all previous flags with only IMMERSIVE_STICKY. It does not
                        // add to the full set used in hideSystemUI.
                        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Done goes through the send button, so keyboard submission follows the same
                    // path as a tap.
                    messagesInput.button.callOnClick()
                    val imm = requireActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only
                    // when some view has focus.
                    if (requireActivity().currentFocus != null && requireActivity().currentFocus?.windowToken != null) {
                        imm.hideSoftInputFromWindow(
                            requireActivity().currentFocus?.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // set the correct system UI behaviour when the SoftInputKeyboard is shown
        // on this menu.
        // this is called when the send button is pressed
        messagesInput.button.setOnClickListener {
            sendChatEventUsingChat()
            // The button's own click listener was replaced above. Forwarding to
            // messagesInput.onClick keeps MessageInput's submit handling, which ends in onSubmit.
            messagesInput.onClick(messagesInput.button)
            if (activity != null && requireActivity().window != null)
                requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            val imm = requireActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (requireActivity().currentFocus != null && requireActivity().currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(
                    requireActivity().currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * Get the [MessagesListAdapter.Formatter] for a [ChatMessage] to string
     * @return the[MessagesListAdapter.Formatter]
     */
    private fun getMessageStringFormatter(): MessagesListAdapter.Formatter<ChatMessage> {
        return MessagesListAdapter.Formatter { message ->
            var text = message.text
            // Messages with no text, such as image-only ones, are formatted as "[attachment]".
            if (text == null) text = "[attachment]"
            text
        }
    }

    //region BaseFragment override methods
    override fun getBundle(bundle: Bundle?) {
    }

    override fun beforeInit() {
    }

    override fun initFragment(v: View) {
        messagesList = v.findViewById(R.id.message_list)
        messagesInput = v.findViewById(R.id.input)
        activityRootView = v.findViewById(R.id.chatViewRoot)
        messagesInput.setInputListener(this)
        senderId =
            FirebaseUtil.getInstance(requireActivity()).currentReporterUid
    }

    override fun subscribeToViewModel() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cloning the inflater with DialogTheme styles the chat views independently of the hosting
        // activity's theme.
        val layoutInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.DialogTheme))
        return layoutInflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun setViewsClickListeners() {
    }

    override fun setDefaultViewsBehavior() {
    }

    override fun onFragmentInitializeReady() {
        imageLoader =
            ImageLoader { imageView, url, _ ->
                if (activity != null) {
                    // override(1000, 1000) limits the decoded image size no matter how large the
                    // source is.
                    Glide.with(requireActivity())
                        .load(url)
                        .apply(
                            RequestOptions()
                                .centerCrop()
                                .override(1000, 1000)
                        )
                        .into(imageView)
                }
            }
        // imageLoader must exist before the adapter is built, and the adapter must exist before
        // initBackPressBehavior and onStart use it.
        initAdapter()
        initBackPressBehavior()
    }
    //endregion


    //region BaseFragment lifecycle methods
    override fun onResume() {
        super.onResume()
        hideSystemUI()
    }

    override fun onStart() {
        super.onStart()
        // if the Intent extras from the hosting Activity contains the broadcastModel or the EventID
        // use it to fetch the appropriate chatMessages
        if (activity != null && requireActivity().intent != null && requireActivity().intent.extras != null) {
            // A Parcelable "broadcastModel" extra wins over "EVENT_ID". The type check keeps
            // getParcelable from reading an extra of another type under that key.
            eventId = if (requireActivity().intent.extras!!.containsKey("broadcastModel")
                && requireActivity().intent.extras!!.get("broadcastModel") is Parcelable
            ) {
                val eventResource =
                    requireActivity().intent.extras!!.getParcelable<BroadcastModel>("broadcastModel")
                eventResource?.eventId
            } else {
                requireActivity().intent.extras!!.getString("EVENT_ID")
            }
            if (eventId != null) {
                try {
                    // onStart runs again after every onStop, and the re-attached listener replays
                    // existing children. Clearing first keeps messages from showing twice.
                    if (!messagesAdapter!!.isEmpty)
                        messagesAdapter!!.clear()
                    // This relies on messagesAdapter having been set in onFragmentInitializeReady
                    // before onStart. A null adapter throws here.
                    messagesAdapter!!.notifyDataSetChanged()
                } catch (e: IndexOutOfBoundsException) {
                    Log.e(TAG, e.toString())
                }

                // The event creator's message is added before the listener is attached, so it
                // comes before every message the listener delivers.
                addFirstMessage()
                messageListener = object : ChildEventListener {
                    override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                        if (dataSnapshot.exists()) {
                            try {
                                // Children whose key contains "unreadMessages" sit under the same
                                // node but are not chat messages, so they are skipped before any
                                // deserialization.
                                if (dataSnapshot.key != null && dataSnapshot.key!!.contains("unreadMessages"))
                                    return
                                val message = dataSnapshot.getValue(ChatMessage::class.java)
                                if (message != null) {
                                    val user =
                                        dataSnapshot.child("sender").getValue(ChatUser::class.java)
                                    // A message is shown only when its "sender" child maps to a
                                    // user with a non-null id. Other messages are dropped
                                    // silently.
                                    if (user != null && user.id != null) {
                                        message.sender = user
                                        addMessageToView(message)
                                    }
                                }
                            } catch (e: DatabaseException) {
                                // A snapshot that does not match ChatMessage or ChatUser is
                                // skipped here, so one bad entry does not stop later messages.
                                e.printStackTrace()
                            }

                        }
                    }

                    override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {

                    }

                    override fun onChildRemoved(dataSnapshot: DataSnapshot) {

                    }

                    override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {

                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                }
                // getAffiliateId must be non-null here. The same eventId and affiliate id must be
                // passed to the removal in onStop.
                FirebaseUtil.getInstance(requireActivity()).setEventMessagesListener(eventId,
                    VelvatraSDK.getAffiliateId(context)!!, messageListener)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This unregisters the listener added in onStart, so no callbacks reach the adapter while
        // the fragment is stopped.
        if (eventId != null && messageListener != null) {
            FirebaseUtil.getInstance(requireActivity())
                .removeEventMessagesListener(eventId, VelvatraSDK.getAffiliateId(context)!!, messageListener)
        }
    }
    //endregion

    /**
     * Callback implementation for the [MessageInput.InputListener]
     * @param input the String input of sent message
     * @return Boolean
     */
    override fun onSubmit(input: CharSequence): Boolean {
        //validate and send message
        val senderId =
            FirebaseUtil.getInstance(requireActivity()).currentReporterUid
        val senderName =
            FirebaseUtil.getInstance(requireActivity()).currentReporterName
        val senderPhotoUrl =
            FirebaseUtil.getInstance(requireActivity()).currentUserPhotoUrl
        val sender = ChatUser(senderId, senderName, senderPhotoUrl)
        // Without an event id, nothing is sent, but true is still returned to MessageInput.
        if (eventId != null) {
            FirebaseUtil.getInstance(requireActivity()).createChatMessage(eventId, input.toString(), sender)
            hideSystemUI()
        }
        return true
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
    }

    companion object {

        private const val TOTAL_MESSAGES_COUNT = 100
        private const val TAG = "ChatFragment"
    }

}
