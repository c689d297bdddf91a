/*
 * Signs a user into Firebase with a Twitter access token and secret and emits exactly one
 * ResultItem. Missing input fails with BAD_REQUEST. Otherwise sign-in is awaited, and a present
 * current user is marked non-anonymous and handed to createOrUpdateUser.
 */
package tv.velvatra.lib.repository

import android.util.Log
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.TwitterAuthProvider
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.tasks.await
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

private const val TAG = "AuthRepository"

suspend fun FlowCollector<ResultItem<BaseResponse?>>.handleTwitterAuth(
    twitterSecret: String?,
    twitterAccessToken: String?,
    repository: AuthRepository
) {
    // isNullOrEmpty rejects both null and empty strings, so an empty secret fails before any
    // network call.
    if (twitterSecret.isNullOrEmpty() || twitterAccessToken.isNullOrEmpty())
        return emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, null))

    try {
        // getCredential takes the access token first and the secret second, the reverse of this
        // function's parameter order.
        val credential = TwitterAuthProvider.getCredential(
            twitterAccessToken,
            twitterSecret
        )

        val authResultTask: AuthResult =
            repository.firebaseAuth.signInWithCredential(credential).await()
        SnappLog.log("AuthRepository-> handleTwitterAuth-> authResultTask: $authResultTask")

        val firebaseUser: FirebaseUser? = repository.currentFirebaseUser
        if (firebaseUser != null) {
            repository.isUserAnonymous = false
            return emit(repository.createOrUpdateUser("twitter"))
        }

        return emit(
            ResultItem.Failure(
                NetworkConsts.BAD_REQUEST,
                "Something went wrong..."
            )
        )
    } catch (e: Exception) {
        // Unlike the Facebook path, no provider session is cleared here, and the exception message
        // is passed through as is, possibly null.
        emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message))
        Log.d(TAG, "signCustomUser ERROR: ${e.message}")
        return
    }
}
