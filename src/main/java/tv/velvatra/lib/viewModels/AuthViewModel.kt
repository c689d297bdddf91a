/*
 * Runs the login screen's logic: it sends one-shot UI commands as AuthEvent values through a
 * channel, and it exposes the result of each sign-in path. The Facebook, guest, custom-token and
 * user-details paths work the same way: a public call sets a trigger LiveData, and a switchMap
 * turns that into a stream that emits Loading and then the repository flow's items. For Facebook,
 * init registers a callback on LoginManager, and onActivityResult feeds that callback, so a
 * successful login starts facebookAuthResponse. Twitter results go into a StateFlow instead. The
 * Facebook SDK application id is replaced in init, and onCleared may reset it.
 */
package tv.velvatra.lib.viewModels

import android.app.Activity
import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthCredential

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import tv.velvatra.lib.R
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.lib.liveData.SingleLiveEvent
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.ui.activities.AuthActivity
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.extensions.sendChannelEventEx
import tv.velvatra.stream.firebase.utils.SnappLog

class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val context = application

    private val authRepository by lazy {
        AuthRepository.getInstance(context)
    }
    /**
     * Read from the SDK lazily, on first access rather than at construction.
     */
    private val originFacebookApplicationId by lazy {
        FacebookSdk.getApplicationId()
    }

    /**
     * Assigned in init, so onActivityResult can rely on it being set.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * One-shot commands for the UI, which it receives by collecting authEvent.
     */
    sealed class AuthEvent {
        object GDPRError : AuthEvent()
        data class GuestReporterOption(val isEnabled : Boolean) : AuthEvent()
        object UpdateDetailsRequestCode : AuthEvent()
        object StartTwitterAuth : AuthEvent()
        object ShowLoading : AuthEvent()
        object DismissLoading : AuthEvent()
        data class ShowErrorDialog(val message: String) : AuthEvent()
        data class FacebookButtonVisibility(val isVisible : Boolean) : AuthEvent()
        data class XButtonVisibility(val isVisible : Boolean) : AuthEvent()
    }

    /**
     * A default Channel has no buffer, so each send suspends until a collector takes the event,
     * and receiveAsFlow hands each event to only one collector.
     */
    private val authEventChannel = Channel<AuthEvent>()
    val authEvent = authEventChannel.receiveAsFlow()

    /**
     * A null value means the user cancelled, while a non-null value carries the SDK error.
     */
    private val _facebookLoginError = SingleLiveEvent<FacebookException?>()

    private val facebookLoginResult = MutableLiveData<LoginResult>()
    /**
     * Each new LoginResult from the Facebook callback replaces the previous source with a fresh
     * request built from that result's access token.
     */
    internal val facebookAuthResponse = facebookLoginResult.switchMap {result ->
        liveData<ResultItem<BaseResponse>> {
            emit(ResultItem.Loading())
            emitSource(authRepository.handleFacebookAuth(result.accessToken).asLiveData())
        }
    }

    /**
     * A null value means no Twitter sign-in has produced a result yet.
     */
    private val _twitterAuthResponse = MutableStateFlow<ResultItem<BaseResponse>?>(null)
    internal val twitterAuthResponse: StateFlow<ResultItem<BaseResponse>?> = _twitterAuthResponse

    private val _facebookAuth = SingleLiveEvent<Boolean>()

    /**
     * The application id is set before the CallbackManager is created and the callback is
     * registered, so the login uses the app-specific id.
     */
    init {
        SnappLog.log("AuthViewModel-> init: starting point")
        FacebookSdk.setApplicationId(application.getString(R.string.velvatra_facebook_app_id))
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                // Posts null rather than an exception, so observers can tell a cancel from a
                // failure.
                _facebookLoginError.value = null
            }

            override fun onError(error: FacebookException) {
                _facebookLoginError.value = error
                SnappLog.log("AuthViewModel-> FacebookSdk Error: $error")
            }

            override fun onSuccess(result: LoginResult) {
                // Setting this value triggers facebookAuthResponse.
                facebookLoginResult.value = result
            }
        })
        SnappLog.log("AuthViewModel-> init: end point")
    }

    private fun emitDismissLoadingEvent() {
        sendChannelEvent(AuthEvent.DismissLoading)
    }

    private fun emitShowErrorDialogEvent(message: String) {
        sendChannelEvent(AuthEvent.ShowErrorDialog(message))
    }

    private fun emitShowLoadingEvent() {
        sendChannelEvent(AuthEvent.ShowLoading)
    }

    /**
     * Launching a coroutine lets callers fire events without suspending, even though the channel
     * waits for a receiver.
     */
    private fun sendChannelEvent(event: AuthEvent) {
        viewModelScope.launch {
            sendChannelEventEx(authEventChannel, event)
        }
    }

    private fun sendGDPRErrorEvent() = viewModelScope.launch {
        authEventChannel.send(AuthEvent.GDPRError)
    }

    /**
     * These sends run in sequence, and each one waits for the UI to receive it, so the guest
     * option, Facebook visibility and X visibility always arrive in that order.
     */
    fun checkViewsBehaviourByVelvatraInit() = viewModelScope.launch {
        authEventChannel.send(AuthEvent.GuestReporterOption(authRepository.isAnonymousBroadcastEnable()))
        authEventChannel.send(AuthEvent.FacebookButtonVisibility(authRepository.isFacebookLoginEnabled()))
        authEventChannel.send(AuthEvent.XButtonVisibility(authRepository.isXLoginEnabled()))
    }

    private val getUserDetails = MutableLiveData<Boolean>()
    /**
     * Every call sets the trigger again, so each call builds a new request in
     * getUserDetailsResponse.
     */
    fun tryGetUserDetails() {
        getUserDetails.value = true
    }
    internal val getUserDetailsResponse = getUserDetails.switchMap {
        liveData<ResultItem<AuthRepository.UserDetailsObject>> {
            emit(ResultItem.Loading())
            emitSource(authRepository.getUserDetails().asLiveData())
        }
    }

    fun doOnFacebookAuth() {
        _facebookAuth.value = true
    }

    private val guestAuthClicked = MutableLiveData<Boolean?>()
    fun doOnGuestAuth() {
        guestAuthClicked.value = true
    }

    internal val guestAuthRegistrationResponse = guestAuthClicked.switchMap {
        liveData<ResultItem<BaseResponse>> {
            emit(ResultItem.Loading())
            emitSource(authRepository.guestAuthRegistration().asLiveData())
        }
    }

    /**
     * The trigger field and the public function share the name signInWithCustomToken; inside the
     * function the name refers to this property.
     */
    private val signInWithCustomToken = MutableLiveData<Boolean>()
    fun signInWithCustomToken() {
        signInWithCustomToken.value = true
    }

    internal val signInWithCustomTokenResponse = signInWithCustomToken.switchMap {
        liveData<ResultItem<BaseResponse>>{
            emit(ResultItem.Loading())
            emitSource(authRepository.signInWithCustomToken().asLiveData())
        }
    }
/*
        twitter auth
     */

    private val firebaseAuth: FirebaseAuth
        get() = FirebaseInstanceSingleton.getInstance(context).firebaseAuth

    /**
     * If Firebase already holds a pending sign-in, listeners are attached to it; otherwise the UI
     * is told to start the Twitter flow.
     */
    fun doOnTwitterAuth() {
        SnappLog.log("AuthViewModel-> doOnTwitterAuth-> starting point")
        firebaseAuth.pendingAuthResult?.let {
            SnappLog.log("AuthViewModel-> doOnTwitterAuth-> pendingResultTask has value - TODO!!")
            it.addOnSuccessListener { authResult ->
                onTwitterSignInProviderSuccess(authResult)
            }.addOnFailureListener { exception ->
                onTwitterSignInProviderFailure(exception)
            }
        } ?: run {
            SnappLog.log("AuthViewModel-> doOnTwitterAuth-> StartTwitterAuth")
            sendChannelEvent(AuthEvent.StartTwitterAuth)
        }
    }

    /**
     * Only an OAuthCredential continues to the repository. A null result or any other credential
     * type emits nothing, and the response keeps its previous value.
     */
    fun onTwitterSignInProviderSuccess(result: AuthResult?) {
        SnappLog.log("AuthViewModel-> onTwitterSignInProviderSuccess-> starting point")
        val user: FirebaseUser? = result?.user
        val credential: AuthCredential? = result?.credential
        val profile = result?.additionalUserInfo?.profile
        if (credential is OAuthCredential) {
            val secret = credential.secret
            val token = credential.accessToken
            // Emits Loading, then every item the repository flow produces, in order.
            viewModelScope.launch {
                _twitterAuthResponse.emit(ResultItem.Loading())
                authRepository.handleTwitterAuth(secret, token).collect {
                    _twitterAuthResponse.emit(it)
                }
            }
        }
    }

    /**
     * Hides the loading indicator before showing the error, and falls back to a fixed text when
     * the exception has no localized message.
     */
    fun onTwitterSignInProviderFailure(exception: Exception) {
        emitDismissLoadingEvent()
        emitShowErrorDialogEvent(exception.localizedMessage ?: "Error login with twitter")
    }

    /*
            end twitter auth
    */

    val facebookAuth: LiveData<Boolean> get() = _facebookAuth

    /**
     * Exposed read-only, so only the Facebook callback in init can post to it.
     */
    val facebookLoginError: LiveData<FacebookException?> = _facebookLoginError

    /**
     * Every result goes to the Facebook CallbackManager first, so its callback can fire. A
     * successful return from the user-details screen also asks the UI to load the details again.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == AuthActivity.REQUEST_CODE_UPDATE_USER_DETAILS) {
            //details has been updated by the user so load the details
            viewModelScope.launch {
                authEventChannel.send(AuthEvent.UpdateDetailsRequestCode)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The SDK id is changed only when the stored value is non-null and non-empty; otherwise
        // the id set in init stays in place.
        if (originFacebookApplicationId != null && originFacebookApplicationId!!.isNotEmpty()) {
            FacebookSdk.setApplicationId(originFacebookApplicationId)
        }
    }
}
