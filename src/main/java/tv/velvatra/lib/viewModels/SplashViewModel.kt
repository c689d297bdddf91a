/*
 * Runs the splash screen's startup flow: a custom login, then a feature-flag fetch, with each
 * outcome turned into a one-shot SplashEvent for the screen to collect. Events pass through a
 * Channel exposed as a Flow, so each one is received once rather than replayed to new collectors.
 * A successful login chains into getFeatureFlags, which fetches flags only for a logged-in user
 * and otherwise navigates straight away.
 */
package tv.velvatra.lib.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.repository.AuthRepository.CustomLoginEvent
import tv.velvatra.lib.repository.VelvatraRepository
import tv.velvatra.lib.repository.SplashRepository
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class SplashViewModel(private val context: Application) : AndroidViewModel(context) {

    private var authRepository: AuthRepository = AuthRepository.getInstance(context)
    private var splashRepository: SplashRepository = SplashRepository.getInstance(context)
    private var velvatraRepository: VelvatraRepository = VelvatraRepository.getInstance(context)

    /**
     * A Channel created without a capacity is a rendezvous channel: send suspends until the screen
     * collects the event.
     */
    private val splashEventChannel = Channel<SplashEvent>()
    val splashEvent = splashEventChannel.receiveAsFlow()

    sealed class SplashEvent {
        object NavigateToMapsActivity :SplashEvent()
        data class ShowErrorDialog(val message: String?) :SplashEvent()
    }

    /**
     * Each event is sent from its own coroutine on viewModelScope, so callers never wait for the
     * screen to collect it.
     */
    private fun sendSplashEvent(event: SplashEvent) {
        viewModelScope.launch {
            splashEventChannel.send(event)
        }
    }

    //---------------------- Api's----------------------------
    /**
     *  Api request for custom login
     */
    fun customLogin(customLoginData: CustomLoginData) {
        viewModelScope.launch {
            authRepository.customLogin(customLoginData).collect { result ->
                if (result == CustomLoginEvent.Success) {
                    getFeatureFlags()
                } else if (result is CustomLoginEvent.Failure) {
                    sendSplashEvent(SplashEvent.ShowErrorDialog(result.errorMessage))
                    SnappLog.log("SplashActivity-> customLoginResponse-> Failure: ${result.errorMessage} ")
                }
            }
        }
    }

    /**
     * Api request for get all feature flags
     */
    fun getFeatureFlags() {
        // Runs on the IO dispatcher, while sendSplashEvent moves each send back onto
        // viewModelScope's default dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            if (velvatraRepository.isVelvatraUserLogin) {
                SnappLog.log("SplashViewModel-> getFeatureFlags-> isVelvatraUserLogin = TRUE")

                splashRepository.getFeatureFlags(velvatraRepository.getAffiliateId())
                    .collect { result ->
                        SnappLog.log("SplashViewModel-> getFeatureFlags-> result: $result")
                        when (result) {
                            is ResultItem.Success -> {
                                sendSplashEvent(SplashEvent.NavigateToMapsActivity)
                            }
                            is ResultItem.Failure -> {
                                // A failed flag fetch still navigates, so missing flags never
                                // block startup.
                                sendSplashEvent(SplashEvent.NavigateToMapsActivity)
                            }
                            is ResultItem.Loading -> {
                                // nothing to do while loading
                            }
                            // A network error is the only flag result that stops navigation; it
                            // shows the error dialog instead.
                            ResultItem.NetworkError -> {
                                sendSplashEvent(SplashEvent.ShowErrorDialog("No network"))
                            }
                        }
                    }
            } else {
                SnappLog.log("SplashViewModel-> getFeatureFlags-> isVelvatraUserLogin = FALSE")
                sendSplashEvent(SplashEvent.NavigateToMapsActivity)
            }
        }
    }
    //---------------------- End Api's-------------------------
}
