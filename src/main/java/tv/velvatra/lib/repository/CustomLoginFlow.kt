/*
 * Runs the custom login sequence for one CustomLoginData and reports the outcome as
 * CustomLoginEvent values on the given collector. A user who is already signed in with an
 * affiliate id only refreshes the custom user record. Anyone else is signed in with a custom
 * token, and CustomLoginResultCollector chains those results into the affiliate check and the user
 * update.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.stream.firebase.utils.SnappLog

internal class CustomLoginFlow(
    private val customLoginData: CustomLoginData,
    private val repository: AuthRepository,
) {
    suspend operator fun invoke(collector: FlowCollector<AuthRepository.CustomLoginEvent>) {
        SnappLog.log("AuthRepository-> customLogin-> customLoginData: $customLoginData")
        try {
            if (VelvatraSDK.isVelvatraUserLogin && VelvatraSDK.getAffiliateId() != null) {
                SnappLog.log("AuthRepository-> customLogin-> A RETURNED USER ")
                VelvatraSDK.velvatraCallback?.onUserSignUpSuccess("custom")

                // The returned result is not inspected here. Only an exception thrown by this call
                // skips the Success below and reaches the catch.
                repository.createOrUpdateCustomUser(
                    AuthRepository.CustomUserLoginData(
                        displayName = customLoginData.displayName,
                        imageUrl = customLoginData.imageUrl,
                        email = customLoginData.email,
                    ),
                )

                if (customLoginData.launchAfterLogin) {
                    collector.emit(AuthRepository.CustomLoginEvent.Success)
                }
            } else {
                SnappLog.log("AuthRepository-> customLogin-> SIGN USER WITH CUSTOM TOKEN ")
                repository.signInWithCustomToken(isCustomLoginSignIn = true)
                    .collect(CustomLoginResultCollector(collector, repository, customLoginData))
            }
        } catch (e: Exception) {
            // e.message may be null, and it is passed on as the error message unchanged.
            collector.emit(AuthRepository.CustomLoginEvent.Failure(errorMessage = e.message))
        }
    }
}
