/*
 * Runs the sign-in screen, which shows one of three panels (idle, affiliate-code entry, or login
 * options) and turns view-model output into screen changes. Taps and PIN input go to CodeViewModel
 * or AuthViewModel. Results come back through LiveData observers and lifecycle-bound flow
 * collectors, which call blockUI or showUI, error dialogs and retry dialogs. On start,
 * subscribeToViewModel asks for a custom-token sign-in, and only its Success result passes the
 * bundle and dynamic-link affiliate values to setPageBehaviourByBundle. Provider and guest sign-up
 * successes are reported to CodeViewModel, whose LiveData then leads to either finishing with an
 * SDK callback or opening the update-details screen.
 */
package tv.velvatra.lib.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.androidadvance.topsnackbar.TSnackbar
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.databinding.ActivityAuthBinding
import tv.velvatra.lib.helpers.GlideHelper
import tv.velvatra.lib.managers.DynamicLinkManager
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.lib.ui.activities.updateDetails.UpdateUserDetailsActivity
import tv.velvatra.lib.viewModels.AuthViewModel
import tv.velvatra.lib.viewModels.CodeViewModel
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.extensions.collectLatestLifecycleFlow
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Panels are switched by visibility alone. After any show*Content call exactly one of contentCode,
 * contentSignUp and contentIdle is VISIBLE, and nothing is re-inflated.
 */
class AuthActivity : BaseActivity() {

    /**
     * Both view models are scoped to this activity through viewModels(), so they outlive
     * configuration changes. Their LiveData hands the latest value to each newly attached
     * observer.
     */
    private val codeViewModel: CodeViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()

    /**
     * Assigned in setRootView; reading any view through it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityAuthBinding

    /**
     * Set from the binding in initViews. showIdleContent, showAffiliateCodeContent and
     * showSignUpContent all need initViews to have run first.
     */
    private lateinit var contentCode: ConstraintLayout
    private lateinit var contentSignUp: ConstraintLayout
    private lateinit var contentIdle: ConstraintLayout

    /**
     * Filled in getBundle from intent extras, with DynamicLinkManager values as the fallback. Both
     * are read when the custom-token sign-in succeeds and again when the affiliate-code network
     * retry is tapped.
     */
    private var affiliateSignUpCode: String? = null
    private var affiliateId: String? = null

    override fun beforeInit() {
        SnappLog.log("AuthActivity-> starting point")
    }

    private fun subscribeToAuthViewModel() {
        SnappLog.log("AuthActivity-> subscribeToAuthViewModel starting point ")

        // The else branch drops any AuthEvent type that is not listed here.
        collectLatestLifecycleFlow(authViewModel.authEvent) { event ->
            when (event) {
                is AuthViewModel.AuthEvent.GDPRError -> {
                    showGDPRErrorDialog()
                }
                is AuthViewModel.AuthEvent.GuestReporterOption -> {
                    checkViewsBehaviourByVelvatraInit(event)
                }
                // This path closes the screen without calling any of the VelvatraSDK callbacks
                // that the other finish paths use.
                AuthViewModel.AuthEvent.UpdateDetailsRequestCode -> {
                    finish()
                }
                AuthViewModel.AuthEvent.StartTwitterAuth -> {
                    startTwitterAuth()
                }
                AuthViewModel.AuthEvent.DismissLoading -> {
                    showUI()
                }
                AuthViewModel.AuthEvent.ShowLoading -> {
                    blockUI()
                }
                is AuthViewModel.AuthEvent.ShowErrorDialog -> {
                    showErrorAlertDialog(errorMessage = event.message, errorMessages = null)
                }
                is AuthViewModel.AuthEvent.FacebookButtonVisibility -> {
                    // A false flag means GONE, so the hidden row also gives up its layout space.
                    binding.facebookContainer.visibility = if (event.isVisible.not()) View.GONE else View.VISIBLE
                }
                is AuthViewModel.AuthEvent.XButtonVisibility -> {
                    binding.twitterContainer.visibility = if (event.isVisible.not()) View.GONE else View.VISIBLE
                }
                else -> Unit
            }
        }

        // Any emitted value starts the Facebook login with the email and public_profile read
        // permissions, and the value itself is ignored. Activity results are then passed to
        // authViewModel by onActivityResult.
        authViewModel.facebookAuth.observe(this) {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }

        // twitter auth response
        collectLatestLifecycleFlow(authViewModel.twitterAuthResponse) { item ->
            item ?: return@collectLatestLifecycleFlow
            // Null emissions are skipped before this point, so an initial empty state does not
            // touch the UI.
            SnappLog.log("AuthActivity-> subscribeToAuthViewModel-> twitterAuthResponse: ${item::class.java.simpleName}")
            // NetworkError, Failure and Success each call showUI to undo the blockUI that Loading
            // set. The network dialog's action button retries by calling doOnTwitterAuth again.
            when (item) {
                is ResultItem.NetworkError -> {
                    showUI()
                    showNetworkDialog(object : INoNetworkCallback {
                        override fun onActionButtonClick() {
                            authViewModel.doOnTwitterAuth()
                        }
                    })
                }
                is ResultItem.Failure -> {
                    showUI()
                    showErrorAlertDialog(errorMessage = item.errorMessage, errorMessages = null)
                }
                is ResultItem.Success -> {
                    showUI()
                    // The provider string given here is the value that
                    // handleSuccessAndFinishActivity later passes to onUserSignUpSuccess when
                    // onSuccessSignUp emits it.
                    codeViewModel.doOnSuccessSignUp(provider = "twitter")
                }
                is ResultItem.Loading -> {
                    blockUI()
                }
            }
        }

        // facebook auth response
        authViewModel.facebookAuthResponse.observe(this) { item ->
            item ?: return@observe
            // Same handling as the Twitter branch, with doOnFacebookAuth as the retry and
            // "facebook" as the provider string.
            when (item) {
                is ResultItem.NetworkError -> {
                    showUI()
                    showNetworkDialog(object : INoNetworkCallback {
                        override fun onActionButtonClick() {
                            authViewModel.doOnFacebookAuth()
                        }
                    })
                }
                is ResultItem.Failure -> {
                    showUI()
                    showErrorAlertDialog(errorMessage = item.errorMessage, errorMessages = null)
                }
                is ResultItem.Success -> {
                    showUI()
                    codeViewModel.doOnSuccessSignUp(provider = "facebook")
                }
                is ResultItem.Loading -> {
                    blockUI()
                }
            }
        }

        // showUI runs even for a null value, so the loading state is always cleared. The dialog
        // appears only when there is an exception.
        authViewModel.facebookLoginError.observe(this) { item ->
            showUI()
            item?.let { e ->
                showErrorAlertDialog(errorMessage = e.message, errorMessages = null)
            }
        }

        // This observer has no null guard. A null item matches no branch, and because this when is
        // a statement, nothing happens.
        authViewModel.guestAuthRegistrationResponse.observe(this) { item ->
            when (item) {
                is ResultItem.NetworkError -> {
                    showUI()
                    showNetworkDialog(object : INoNetworkCallback {
                        override fun onActionButtonClick() {
                            authViewModel.doOnGuestAuth()
                        }
                    })
                }
                is ResultItem.Failure -> {
                    showUI()
                    showErrorAlertDialog(errorMessage = item?.errorMessage, errorMessages = null)
                }
                is ResultItem.Success -> {
                    // Success does not call showUI here. The UI is restored only when
                    // onGuestUserSignUpSuccess fires and doOnGuestUserSignUpSuccess runs.
                    codeViewModel.doOnGuestUserSignUpSuccess()
                }
                is ResultItem.Loading -> {
                    blockUI()
                }
            }
        }

        codeViewModel.onGuestUserSignUpSuccess.observe(this) {
            doOnGuestUserSignUpSuccess()
        }

        // code events
        collectLatestLifecycleFlow(codeViewModel.codeEvent) { event ->
            when (event) {
                is CodeViewModel.CodeEvent.ShowIdleContainer -> showIdleContent()
                // Any CodeEvent type not listed here is ignored by the else branch.
                CodeViewModel.CodeEvent.ShowAffiliateCodeContainer -> showAffiliateCodeContent()
                CodeViewModel.CodeEvent.HideChangeAffiliateCodeTextView -> binding.tvChangeAffiliateToken.visibility = View.GONE
                is CodeViewModel.CodeEvent.ShowLoginOptionsContainer -> showSignUpContent(enableSignUpButton = event.isButtonsEnabled)
                else -> Unit
            }
        }
    }

    /**
     * Maps the onShowLoading flag: true blocks the UI and false restores it.
     */
    private fun showLoading(showLoading: Boolean) {
        if (showLoading)
            blockUI()
        else
            showUI()
    }

    private fun checkViewsBehaviourByVelvatraInit(guestReporterOption: AuthViewModel.AuthEvent.GuestReporterOption) {
        if (guestReporterOption.isEnabled) {
            binding.anonymousContainer.visibility = View.VISIBLE
        } else {
            binding.anonymousContainer.visibility = View.GONE
        }
    }

    private fun continueAfterRegisterReporterToAffiliateSuccess(affiliate: Affiliate?) {
        codeViewModel.continueAfterRegisterReporterSuccess(affiliate)
    }

    /**
     * Re-enables the reset frame, shows a top snackbar, tells the SDK callback which code failed,
     * switches the check icon to its error image and shakes the PIN field. showUI runs last, so
     * input is allowed again only after all of this feedback is in place.
     */
    private fun doOnAffiliateCodeError(affiliateCode: String?) {
        binding.frameReset.isEnabled = true

        // The snackbar is anchored to android.R.id.content, so it attaches to the window's content
        // root and not to any single panel.
        var snack = TSnackbar.make(this.findViewById(android.R.id.content), R.string.velvatra_code_error_message, TSnackbar.LENGTH_LONG);
        snack.view.findViewById<TextView>(com.androidadvance.topsnackbar.R.id.snackbar_text).setTextColor(Color.WHITE)
        snack.show();

        VelvatraSDK.velvatraCallback?.onVerificationCodeError(affiliateCode)
        binding.checkAffiliateTokenImg.setImageResource(R.mipmap.ic_affiliate_login_error)
        binding.checkAffiliateTokenImg.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim)
        binding.pinView.startAnimation(animation)
        showUI()
    }

    /**
     * Order matters: the affiliate data is stored first, then the success GUI is requested, and
     * only then does the flow continue with the same affiliate.
     */
    private fun doOnAffiliateCodeSuccess(affiliate: Affiliate?) {
        codeViewModel.setAffiliateDataAfterCodeSuccess(affiliate)
        codeViewModel.doOnCodeSuccessGui()
        continueAfterRegisterReporterToAffiliateSuccess(affiliate)
    }

    private fun doOnCodeSuccessGui() {
        // Disabling frameReset prevents a reset once the code is accepted. doOnAffiliateCodeError
        // enables it again.
        binding.frameReset.isEnabled = false
        binding.checkAffiliateTokenImg.setImageResource(R.mipmap.ic_affiliate_login_correct)
        binding.checkAffiliateTokenImg.visibility = View.VISIBLE
        binding.tvPinCodeTitle.setText(R.string.velvatra_code_correct)
    }

    private fun doOnGuestUserSignUpSuccess() {
        showUI()
        codeViewModel.openUpdateDetailsActivity()
    }

    /**
     * The SDK callback is called before VelvatraSDK.launch, and the activity finishes last.
     */
    private fun handleSuccessAndFinishActivity(loginProvider: String) {
        VelvatraSDK.velvatraCallback?.onUserSignUpSuccess(loginProvider)
        VelvatraSDK.launch()
        finish()
    }

    private fun handleSuccessAndFinishActivityNoRegistrationNeeded(affiliate: Affiliate?) {
        // Passes the affiliate's signUpCode, or null when the affiliate is null.
        VelvatraSDK.velvatraCallback?.onVerificationCodeSuccess(affiliate?.signUpCode ?: null)
        finish()
    }

    /**
     * The watcher fires on every edit, including setText("") in resetPinView. That text has length
     * 0, so clearing never triggers a check. For example, typing "AB12C" reaches length 5 and
     * sends exactly that string to checkAffiliateCode.
     */
    private fun initEditText() {
        binding.pinView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Five characters, as many as the field takes, trigger the check; blockUI runs
                // first so no more input arrives while the request is pending.
                if (s.toString().length == 5) {
                    blockUI()
                    codeViewModel.checkAffiliateCode(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Builds the terms line by putting the link phrase into the GDPR template with
     * TextUtils.expandTemplate, which replaces the ^1 placeholder. The whole phrase carries one
     * clickable span and one colour span. Both spans use EXCLUSIVE_EXCLUSIVE, so they cover the
     * phrase only.
     */
    private fun initTermsCheckbox() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Cancels the TextView's own pending input events so that the tap handled by the
                // span does not also run as a plain view click.
                textView.cancelPendingInputEvents();
                // Prefers the terms URL configured on VelvatraSDK when it is non-empty, and
                // otherwise uses the URL from the string resource.
                val url: String? = if (VelvatraSDK.velvatraTermsUrl.isNullOrEmpty().not()) {
                    VelvatraSDK.velvatraTermsUrl
                } else {
                    getString(R.string.velvatra_terms_url)
                }
                WebViewActivity.startActivity(this@AuthActivity, url!!)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the default link styling and forces an underline, so the phrase reads as a
                // link beside the colour span.
                ds.setUnderlineText(true)
            }
        }

        val spannableString = SpannableString(getString(R.string.velvatra_terms_and_conditions))
        spannableString.setSpan(clickableSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.velvatraColor)), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val template = TextUtils.expandTemplate(getString(R.string.velvatra_gdpr_body_short), spannableString);
        binding.tvTerms.text = template;

        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan, and onClick
        // above would never run.
        binding.tvTerms.movementMethod = LinkMovementMethod.getInstance();
    }

    private fun openUpdateDetailsActivity() {
        UpdateUserDetailsActivity.startActivityForResult(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded with its request code, and authViewModel decides which flow it
        // belongs to.
        authViewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden on both pause and resume, so it does not stay open when returning
        // to this screen.
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard()
    }

    /**
     * Clears the PIN, moves focus to it, hides the check icon and opens the keyboard. INVISIBLE,
     * not GONE, keeps the icon's space so the layout does not shift.
     */
    private fun resetPinView() {
        binding.pinView.setText("")
        binding.pinView.requestFocus()
        binding.checkAffiliateTokenImg.visibility = View.INVISIBLE
        showSoftKeyboard(binding.pinView)
    }

    /**
     * Clears the affiliate name and restores the default key logo and title, so data from an
     * earlier code attempt is not shown on the entry panel.
     */
    private fun showAffiliateCodeContent() {
        SnappLog.log("AuthActivity-> showAffiliateCodeContent")
        // UI
        contentCode.visibility = View.VISIBLE
        contentSignUp.visibility = View.GONE
        contentIdle.visibility = View.GONE
        // clear affiliate data
        binding.tvAffiliateName.text = ""
        binding.imgAffiliateLogo.setImageResource(R.drawable.ic_affiliate_key)
        binding.tvPinCodeTitle.setText(R.string.velvatra_enter_your_affiliate_token)
        binding.pinView.requestFocus()
        resetPinView()
    }

    private fun showAffiliateData(affiliate: Affiliate?) {
        GlideHelper.loadImageCenterCropWithGlide(this, binding.imgAffiliateLogo, affiliate?.logoUrl)
        // The name falls back to an empty string when either the affiliate or its name is null.
        binding.tvAffiliateName.text = affiliate?.name ?: ""
    }

    private fun showGDPRErrorDialog() {
        showErrorAlertDialog(
            errorMessage = getString(R.string.velvatra_error_dialog_message_gdpr_not_accepted),
            errorMessages = null
        )
    }

    private fun showIdleContent() {
        SnappLog.log("AuthActivity-> showIdleContent")
        // UI
        contentCode.visibility = View.GONE
        contentSignUp.visibility = View.GONE
        contentIdle.visibility = View.VISIBLE
    }

    private fun showSignUpContent(enableSignUpButton: Boolean) {
        SnappLog.log("AuthActivity-> showSignUpContent")

        contentCode.visibility = View.GONE
        contentSignUp.visibility = View.VISIBLE
        contentIdle.visibility = View.GONE

        // Only the direct children of contentSignUp are enabled or disabled. Views nested deeper
        // inside those children keep their own state.
        contentSignUp.children.forEach { v ->
            v.isEnabled = enableSignUpButton
        }
    }

    private fun startTwitterAuth() {
        SnappLog.log("AuthActivity-> startTwitterAuth-> starting point")
        // Uses Firebase's OAuthProvider for "twitter.com". startActivityForSignInWithProvider runs
        // the provider's web sign-in, and its Task listeners pass either the AuthResult or the
        // exception to authViewModel.
        val provider = OAuthProvider.newBuilder("twitter.com", getFirebaseAuth())
        getFirebaseAuth().startActivityForSignInWithProvider(this, provider.build())
            .addOnSuccessListener { authResult ->
                SnappLog.log("AuthActivity-> startTwitterAuth-> addOnSuccessListener")
                authViewModel.onTwitterSignInProviderSuccess(result = authResult)
            }
            .addOnFailureListener { e ->
                SnappLog.log("AuthActivity->startTwitterAuth-> addOnFailureListener-> e: $e")
                authViewModel.onTwitterSignInProviderFailure(exception = e)
            }
    }

    private fun getFirebaseAuth(): FirebaseAuth {
        // Both Firebase calls in startTwitterAuth get the FirebaseAuth instance through this
        // helper.
        return FirebaseInstanceSingleton.getInstance(this).firebaseAuth
    }

    companion object {
        private const val AFFILIATE_SIGN_UP_CODE: String = "affiliateSignUpCode"
        private const val AFFILIATE_ID = "affiliateId"
        private const val TAG = "CodeActivityTag"
        const val REQUEST_CODE_UPDATE_USER_DETAILS = 109

        /**
         * FLAG_ACTIVITY_NEW_TASK allows callers to start this screen from a non-activity Context,
         * such as the application context.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, AuthActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startActivity(
            context: Context,
            affiliateSignUpCode: String?,
        ) {
            val intent = Intent(context, AuthActivity::class.java)
            // Stored under the same key that getBundle reads. A null code is stored as null, so
            // getBundle then falls back to the dynamic-link code.
            intent.putExtra(AFFILIATE_SIGN_UP_CODE, affiliateSignUpCode)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun afterInit() {
        // Sets up the PIN watcher and the terms text before subscribing, so the views are ready
        // when the first events arrive.
        initEditText()
        initTermsCheckbox()
        subscribeToAuthViewModel()
    }

    /**
     * Extras take priority, and DynamicLinkManager fills only values that are null or empty. For
     * example, with extras code "" and link code "X" the result is "X". With extras code "A" the
     * result stays "A" whatever the link holds.
     */
    override fun getBundle(bundle: Bundle?) {
        affiliateSignUpCode = bundle?.getString(AFFILIATE_SIGN_UP_CODE)
        affiliateId = bundle?.getString(AFFILIATE_ID)

        val affiliateCode = DynamicLinkManager.getAffiliateCode()
        if (affiliateSignUpCode.isNullOrEmpty() && affiliateCode.isNullOrEmpty().not()) {
            affiliateSignUpCode = affiliateCode
        }

        val affiliateUserId = DynamicLinkManager.getAffiliateId()
        if (affiliateId.isNullOrEmpty() && affiliateUserId.isNullOrEmpty().not()) {
            affiliateId = affiliateUserId
        }
    }

    override fun initViews() {
        contentCode = binding.contentCodeInput
        contentSignUp = binding.contentSignUp
        contentIdle = binding.contentIdle
    }

    /**
     * Starting state: the change-token link is visible, the continue-without-token link is hidden
     * and the idle panel is shown until CodeEvents choose another panel.
     */
    override fun setDefaultViewsBehaviour() {
        binding.tvChangeAffiliateToken.visibility = View.VISIBLE
        binding.tvContinueWithoutAnAffiliateToken.visibility = View.GONE
        showIdleContent()
    }

    override fun setRootView(): View {
        binding = ActivityAuthBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Each click only calls a view-model method. Any resulting screen change comes back through
     * the observers and collectors above.
     */
    override fun setViewsClickListener() {
        binding.frameReset.setOnClickListener {
            codeViewModel.resetPinView()
        }

        binding.twitterContainer.setOnClickListener {
            authViewModel.doOnTwitterAuth()
        }

        binding.facebookContainer.setOnClickListener {
            authViewModel.doOnFacebookAuth()
        }

        binding.tvContinueWithoutAnAffiliateToken.setOnClickListener {
            codeViewModel.continueWithoutAnAffiliateTokenClicked()
        }

        binding.tvChangeAffiliateToken.setOnClickListener {
            codeViewModel.changeAffiliateTokenClicked()
        }

        binding.anonymousContainer.setOnClickListener {
            authViewModel.doOnGuestAuth()
        }
    }

    override fun subscribeToViewModel() {
        // affiliateSecret is read once here and captured for both the first
        // setPageBehaviourByBundle call and the network retry.
        val affiliateSecret = PrefsProvider(applicationContext).affiliateSecret
        SnappLog.log("AuthActivity-> subscribeToViewModel: starting point")
        // Both requests start before the observers below are attached. LiveData hands the latest
        // value to a newly attached observer, so a result that arrives first is still handled.
        authViewModel.signInWithCustomToken()

        authViewModel.checkViewsBehaviourByVelvatraInit()

        authViewModel.signInWithCustomTokenResponse.observe(this) { item->
            SnappLog.log("AuthActivity: signInWithCustomTokenResponse: $item");
            item ?: return@observe

            when (item) {
                is ResultItem.NetworkError -> {
                    showUI()
                    Log.d(TAG, "affiliateCodeResponse ResultItem.NetworkError ")
                    showNetworkDialog(object : INoNetworkCallback {
                        override fun onActionButtonClick() {
                            authViewModel.signInWithCustomToken()
                        }
                    })
                }

                is ResultItem.Failure -> {
                    // On Failure the UI is restored and the event is logged. No dialog is shown,
                    // and the page stays on whatever panel was showing before.
                    showUI()
                    Log.d(TAG, "affiliateCodeResponse ResultItem.Failure ")

                }
                is ResultItem.Success -> {
                    // Only this branch moves the page past the idle state, passing the values
                    // collected in getBundle to CodeViewModel.
                    codeViewModel.setPageBehaviourByBundle(affiliateSignUpCode, affiliateId, affiliateSecret, applicationContext)
                }
                is ResultItem.Loading -> {}
            }
        }

        codeViewModel.onShowLoading.observe(this) {
            showLoading(it)
        }

        codeViewModel.affiliateCodeResponse.observe(this) { item ->
            item ?: return@observe
            when (item) {
                is ResultItem.NetworkError -> {
                    showUI()
                    Log.d(TAG, "affiliateCodeResponse ResultItem.NetworkError ")
                    showNetworkDialog(object : INoNetworkCallback {
                        override fun onActionButtonClick() {

                            // The retry repeats the page setup with the same captured values,
                            // rather than repeating the custom-token sign-in.
                            codeViewModel.setPageBehaviourByBundle(
                                affiliateSignUpCode,
                                affiliateId,
                                affiliateSecret,
                                applicationContext
                            )
                        }
                    })
                }
                is ResultItem.Failure -> {
                    showUI()
                    // The SDK error callback receives null here, not the code the user typed.
                    doOnAffiliateCodeError(affiliateCode = null)
                    Log.d(TAG, "affiliateCodeResponse ResultItem.Failure ")
                }
                is ResultItem.Success -> {
                    // Success hands the affiliate to doOnAffiliateCodeSuccess first, and then
                    // restores the UI that the PIN watcher blocked.
                    doOnAffiliateCodeSuccess(affiliate = item.data)
                    showUI()
                }

                else -> Unit
            }
        }

        codeViewModel.resetPinView.observe(this) {
            resetPinView()
        }

        // Finishes through the path that reports verification success without any provider
        // sign-up.
        codeViewModel.onHandleSuccessAndFinishActivity.observe(this) { affiliate ->
            handleSuccessAndFinishActivityNoRegistrationNeeded(affiliate)
        }

        codeViewModel.onAffiliateDataReceived.observe(this) { affiliate ->
            showAffiliateData(affiliate)
        }

        codeViewModel.onCodeSuccessGui.observe(this) {
            doOnCodeSuccessGui()
        }

        codeViewModel.onSuccessSignUp.observe(this) { loginProvider ->
            handleSuccessAndFinishActivity(loginProvider)
        }

        // Opens UpdateUserDetailsActivity for a result. Its answer returns through
        // onActivityResult to authViewModel.
        codeViewModel.openUpdateDetailsActivity.observe(this) {
            openUpdateDetailsActivity()
        }

        codeViewModel.onHideKeyboard.observe(this) {
            hideKeyboard()
        }
    }
}
