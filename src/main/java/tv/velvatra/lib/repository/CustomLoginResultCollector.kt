/*
 * Maps each result of the custom-token sign-in flow to the next login step. Network errors and
 * failures call onAuthFlowFailed and emit a Failure event with a fixed message. A Success starts
 * the affiliate sign-up code check and collects it with CustomLoginAffiliateCollector, which
 * shares the same downstream collector. Loading is ignored.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal class CustomLoginResultCollector(
    private val collector: FlowCollector<AuthRepository.CustomLoginEvent>,
    private val repository: AuthRepository,
    private val customLoginData: CustomLoginData,
) : FlowCollector<ResultItem<BaseResponse>> {
    override suspend fun emit(logInUserResource: ResultItem<BaseResponse>) {
        when (logInUserResource) {
            is ResultItem.NetworkError -> {
                SnappLog.log("AuthRepository-> customLogin: signInWithCustomToken  ResultItem.NetworkError")
                VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                collector.emit(AuthRepository.CustomLoginEvent.Failure(errorMessage = "network error"))
            }
            is ResultItem.Failure -> {
                SnappLog.log("AuthRepository-> customLogin: signInWithCustomToken  ResultItem.Failure")
                VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                // The sign-in failure's own error message is not passed on, so this event always
                // carries the text failed.
                collector.emit(AuthRepository.CustomLoginEvent.Failure(errorMessage = "failed"))
            }
            is ResultItem.Success -> {
                SnappLog.log("AuthRepository-> customLogin: signInWithCustomToken  ResultItem.Success")
                // Collecting inside emit suspends the sign-in flow until the affiliate check and
                // user update finish. The second argument is passed as null.
                repository.checkAffiliateSignUpCode(customLoginData.affiliateSignUpCode, null).collect(
                    CustomLoginAffiliateCollector(repository, customLoginData, collector),
                )
            }
            is ResultItem.Loading -> {
            }
        }
    }
}
