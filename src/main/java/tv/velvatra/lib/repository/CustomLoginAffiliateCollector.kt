/*
 * Handles the result of the affiliate sign-up code check in the custom login chain and turns it
 * into CustomLoginEvent values on the downstream collector. A successful check goes on to create
 * or update the custom user. Every failure or network error, at either stage, first calls
 * onAuthFlowFailed on the SDK callback when one is set, and then emits Failure. Loading results
 * are ignored.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal class CustomLoginAffiliateCollector(
    private val repository: AuthRepository,
    private val customLoginData: CustomLoginData,
    private val collector: FlowCollector<AuthRepository.CustomLoginEvent>,
) : FlowCollector<ResultItem<Affiliate>> {
    /**
     * Invoked for each value of the checkAffiliateSignUpCode flow, which suspends until this body,
     * including the user update below, finishes.
     */
    override suspend fun emit(createOrUpdateCustomUserResource: ResultItem<Affiliate>) {
        when (createOrUpdateCustomUserResource) {
            is ResultItem.Success -> {
                SnappLog.log("AuthRepository-> customLogin: checkAffiliateSignUpCode  ResultItem.Success")
                // createOrUpdateCustomUser returns a single ResultItem here rather than a flow, so
                // its outcome is branched on directly. Only the display name, image URL and email
                // from the login data are passed.
                when (
                    val userLoginResultResource = repository.createOrUpdateCustomUser(
                        AuthRepository.CustomUserLoginData(
                            displayName = customLoginData.displayName,
                            imageUrl = customLoginData.imageUrl,
                            email = customLoginData.email,
                        ),
                    )
                ) {
                    is ResultItem.NetworkError -> {
                        SnappLog.log("AuthRepository-> customLogin: createOrUpdateCustomUser  ResultItem.NetworkError")
                        VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                        collector.emit(
                            AuthRepository.CustomLoginEvent.Failure(
                                errorMessage = "network error",
                            ),
                        )
                    }
                    is ResultItem.Failure -> {
                        SnappLog.log("AuthRepository-> customLogin: createOrUpdateCustomUser  ResultItem.Failure -> error: ${userLoginResultResource.errorMessage}")
                        VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                        collector.emit(
                            AuthRepository.CustomLoginEvent.Failure(
                                errorMessage = userLoginResultResource.errorMessage,
                            ),
                        )
                    }
                    is ResultItem.Success -> {
                        SnappLog.log("AuthRepository-> customLogin: createOrUpdateCustomUser  ResultItem.Success")
                        // The sign-up callback fires with the provider name custom before the
                        // launchAfterLogin check, so it is reported even when no event is emitted.
                        VelvatraSDK.velvatraCallback?.onUserSignUpSuccess("custom")
                        // With launchAfterLogin false, a successful sign-up emits nothing
                        // downstream, so the caller sees no event at all.
                        if (customLoginData.launchAfterLogin) {
                            collector.emit(AuthRepository.CustomLoginEvent.Success)
                        }
                    }
                    else -> SnappLog.log("AuthRepository-> customLogin: createOrUpdateCustomUser  ELSE")
                }
            }
            is ResultItem.Loading -> {
            }
            is ResultItem.Failure -> {
                SnappLog.log("AuthRepository-> customLogin: checkAffiliateSignUpCode  ResultItem.Failure -> error: ${createOrUpdateCustomUserResource.errorMessage}")
                VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                collector.emit(
                    AuthRepository.CustomLoginEvent.Failure(
                        errorMessage = createOrUpdateCustomUserResource.errorMessage,
                    ),
                )
            }
            // NetworkError is matched by equality, as a single object, and is reported with the
            // fixed text network error.
            ResultItem.NetworkError -> {
                SnappLog.log("AuthRepository-> customLogin: checkAffiliateSignUpCode  ResultItem.NetworkError")
                VelvatraSDK.velvatraCallback?.onAuthFlowFailed()
                collector.emit(AuthRepository.CustomLoginEvent.Failure(errorMessage = "network error"))
            }
        }
    }
}
