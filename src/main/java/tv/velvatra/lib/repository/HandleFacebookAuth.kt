/*
 * Signs a user into Firebase with a Facebook access token and emits one ResultItem describing the
 * outcome. A null token fails fast with BAD_REQUEST. Otherwise the token becomes a Firebase
 * credential and sign-in is awaited. A present current user is then marked non-anonymous and
 * passed to createOrUpdateUser. Any exception also clears the Facebook login state before failure
 * is reported.
 */
package tv.velvatra.lib.repository

import android.util.Log
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.tasks.await
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

private const val TAG = "AuthRepository"

suspend fun FlowCollector<ResultItem<BaseResponse?>>.handleFacebookAuth(
    accessToken: AccessToken?,
    repository: AuthRepository
) {
    if (accessToken == null)
        return emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, null))

    try {
        val credential = accessToken.token.let { token ->
            FacebookAuthProvider.getCredential(token)
        }

        val authResultTask: AuthResult =
            repository.firebaseAuth.signInWithCredential(credential).await()
        SnappLog.log("AuthRepository-> handleFacebookAuth->  authResultTask: $authResultTask")

        // The user is read from the repository after sign-in rather than from the AuthResult; a
        // null here yields the generic failure below.
        val firebaseUser: FirebaseUser? = repository.currentFirebaseUser
        if (firebaseUser != null) {
            repository.isUserAnonymous = false
            return emit(repository.createOrUpdateUser("facebook"))
        }

        return emit(
            ResultItem.Failure(
                NetworkConsts.BAD_REQUEST,
                "Something went wrong..."
            )
        )
    } catch (e: Exception) {
        // Logging out and clearing the token drops the Facebook session whose sign-in just failed.
        LoginManager.getInstance().logOut()
        AccessToken.setCurrentAccessToken(null)
        emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message.toString()))
        Log.d(TAG, "signCustomUser ERROR: ${e.message}")
        return
    }
}
