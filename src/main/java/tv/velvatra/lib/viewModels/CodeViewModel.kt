/*
 * Runs an affiliate-code screen: from incoming bundle values it either asks the user for a code or
 * goes straight to login options, checks affiliate codes through AuthRepository and reports UI
 * changes. It reports through two channels: one-shot CodeEvent values sent on a Channel and
 * exposed as a Flow, and SingleLiveEvent fields the screen observes. Writing an
 * AffiliateCodeRequest into affiliateCodeToCheck starts a check, and affiliateCodeResponse turns
 * each request into a Loading value followed by the repository's results. The flag set by
 * setPageBehaviourByBundle later decides whether continueAfterRegisterReporterSuccess waits before
 * showing login options.
 */
package tv.velvatra.lib.viewModels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.liveData.SingleLiveEvent
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.util.Utils
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class CodeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Set only in setPageBehaviourByBundle; when true, the wait after registration is skipped.
     */
    private var isAffiliateSignUpCodeSentInBundle = false
    private var selectedAffiliate: Affiliate? = null
    /**
     * Holds the coroutine started by continueAfterRegisterReporterSuccess; each call replaces the
     * stored reference.
     */
    private var switchContentDelayJob: Job? = null

    private var authRepository: AuthRepository =
        AuthRepository.getInstance(application)

    /**
     * A Channel created without a capacity is a rendezvous channel, so send suspends until a
     * collector takes the event; that is why every send here runs inside its own launch.
     */
    private val codeEventChannel = Channel<CodeEvent>()
    /**
     * receiveAsFlow hands each event to only one collector, so an event is consumed once and is
     * not replayed.
     */
    val codeEvent = codeEventChannel.receiveAsFlow()


    private val affiliateCodeToCheck = MutableLiveData<AffiliateCodeRequest>()

    /**
     * switchMap drops the previous inner liveData when a new request arrives, so only the latest
     * code's results reach observers.
     */
    val affiliateCodeResponse: LiveData<ResultItem<Affiliate>> =
        Transformations.switchMap(affiliateCodeToCheck) { codeToCheck ->
            liveData {
                emit(ResultItem.Loading())
                // The liveData builder runs on the main dispatcher, so setting the value directly
                // here is allowed.
                _onHideKeyboard.value = true
                emitSource(
                    authRepository.checkAffiliateSignUpCode(
                        codeToCheck.affiliateCode,
                        codeToCheck.affiliateId
                    ).asLiveData()
                )
            }
        }

    private val _onShowLoading = SingleLiveEvent<Boolean>()
    private val _onHideKeyboard = SingleLiveEvent<Boolean>()
    private val _onHandleSuccessAndFinishActivity = SingleLiveEvent<Affiliate>()
    private val _onAffiliateDataReceived = SingleLiveEvent<Affiliate>()
    private val _resetPinView = SingleLiveEvent<Boolean>()
    private val _onCodeSuccessGui = SingleLiveEvent<Boolean>()
    private val _onSuccessSignUp = SingleLiveEvent<String>()
    private val _openUpdateDetailsActivity = SingleLiveEvent<Boolean>()
    private val _onGuestUserSignUpSuccess = SingleLiveEvent<Boolean>()

    val onAffiliateDataReceived: LiveData<Affiliate> get() = _onAffiliateDataReceived

    val onHandleSuccessAndFinishActivity: LiveData<Affiliate> get() = _onHandleSuccessAndFinishActivity

    val onHideKeyboard: LiveData<Boolean> get() = _onHideKeyboard

    val onShowLoading: LiveData<Boolean> get() = _onShowLoading

    val onCodeSuccessGui: LiveData<Boolean> get() = _onCodeSuccessGui

    val onSuccessSignUp: LiveData<String> get() = _onSuccessSignUp

    val onGuestUserSignUpSuccess: LiveData<Boolean> get() = _onGuestUserSignUpSuccess

    val resetPinView: LiveData<Boolean> get() = _resetPinView

    val openUpdateDetailsActivity: LiveData<Boolean> get() = _openUpdateDetailsActivity
    /**
     * Returns without a request only when both code and id are null or empty; for example, ("",
     * null) does nothing, while (null, "7") still checks by id.
     */
    private fun checkAffiliateCode(affiliateCode: String?, isLoadingNeeded: Boolean, affiliateId: String? = null) {
        if (affiliateCode.isNullOrEmpty() && affiliateId.isNullOrEmpty()) {
            return
        }
        affiliateCodeToCheck.value = AffiliateCodeRequest(affiliateCode, affiliateId, isLoadingNeeded)
    }

    /**
     * The public entry point always asks for loading to be shown.
     */
    fun checkAffiliateCode(affiliateCode: String?) {
        checkAffiliateCode(affiliateCode, true)
    }

    fun changeAffiliateTokenClicked() {
        viewModelScope.launch {
            codeEventChannel.send(CodeEvent.ShowAffiliateCodeContainer)
        }
    }

    fun continueAfterRegisterReporterSuccess(selectedAffiliate: Affiliate?) {
        _onShowLoading.value = false
        this.selectedAffiliate = selectedAffiliate
        switchContentDelayJob = viewModelScope.launch(Dispatchers.Default) {
            // A code taken from the bundle shows login options at once; otherwise the coroutine
            // first waits SWITCH_CONTENT_DELAY (2000 ms). In both cases buttons are enabled
            // (true).
            if(!isAffiliateSignUpCodeSentInBundle){
                delay(SWITCH_CONTENT_DELAY)
            }
            codeEventChannel.send(CodeEvent.ShowLoginOptionsContainer(true))
        }
    }

    fun continueWithoutAnAffiliateTokenClicked() {
        _onHideKeyboard.value = true
        viewModelScope.launch {
            codeEventChannel.send(CodeEvent.ShowIdleContainer)
        }
        // Checks the fixed code SNAPP with isLoadingNeeded false, so the result arrives through
        // affiliateCodeResponse like any typed code.
        checkAffiliateCode("SNAPP", false)
    }

    fun setAffiliateDataAfterCodeSuccess(affiliate: Affiliate?) {
        _onAffiliateDataReceived.value = affiliate
    }


    fun resetPinView() {
        _resetPinView.setValue(true)
    }

    fun doOnCodeSuccessGui() {
        _onCodeSuccessGui.setValue(true)
    }

    fun doOnSuccessSignUp(provider: String) {
        _onSuccessSignUp.value = provider
    }

    fun doOnGuestUserSignUpSuccess() {
        _onGuestUserSignUpSuccess.setValue(true)
    }


    fun openUpdateDetailsActivity() {
        _openUpdateDetailsActivity.setValue(true)
    }

    fun setPageBehaviourByBundle(
        affiliateToken: String?,
        affiliateId: String?,
        affiliateSecret: String?,
        applicationContext: Context
    ) {
        SnappLog.log("CodeViewModel-> setPageBehaviourByBundle  ")
        // The token is tested for null or empty but the id only for null. With token null and id
        // "", the code takes the else branch and shows login options, but checkAffiliateCode then
        // drops the request because both values are empty.
        if (affiliateToken.isNullOrEmpty() && affiliateId == null) { // Use Case #1 neither a token nor an id was received, ask for the affiliate code
            SnappLog.log("CodeViewModel-> setPageBehaviourByBundle  ShowAffiliateCodeContainer")
            isAffiliateSignUpCodeSentInBundle = false
            viewModelScope.launch {
                codeEventChannel.send(CodeEvent.ShowAffiliateCodeContainer)
            }
        } else { //Use Case #2 setting the values we received from the bundle
            SnappLog.log("CodeViewModel-> setPageBehaviourByBundle  ShowLoginOptionsContainer")
            isAffiliateSignUpCodeSentInBundle = true
            viewModelScope.launch {
                // Sends false here, unlike the true sent after registration, so the login buttons
                // start out disabled.
                codeEventChannel.send(CodeEvent.ShowLoginOptionsContainer(false))
                // The change-code text is hidden only when a secret was passed and the app is not
                // running on the Velvatra host.
                if (!affiliateSecret.isNullOrEmpty() && !Utils.isVelvatraHost(applicationContext)) {
                    // Sent after the container event in the same coroutine, so the screen receives
                    // the two events in that order.
                    codeEventChannel.send(CodeEvent.HideChangeAffiliateCodeTextView)
                }
            }
            checkAffiliateCode(affiliateToken, false, affiliateId)
        }
    }



    /**
     * One-shot screen commands sent on codeEventChannel; only ShowLoginOptionsContainer carries
     * data.
     */
    sealed class CodeEvent {
        object ShowIdleContainer : CodeEvent()
        object ShowAffiliateCodeContainer : CodeEvent()
        data class ShowLoginOptionsContainer(val isButtonsEnabled: Boolean) : CodeEvent()
        object HideChangeAffiliateCodeTextView : CodeEvent()
    }

    /**
     * A request snapshot; its fields are passed to AuthRepository.checkAffiliateSignUpCode in
     * affiliateCodeResponse.
     */
    data class AffiliateCodeRequest(
        val affiliateCode: String?,
        val affiliateId: String?,
        val isLoadingNeeded: Boolean
    )

    companion object {
        /**
         * Milliseconds, passed to delay.
         */
        private const val SWITCH_CONTENT_DELAY: Long = 2000
    }
}
