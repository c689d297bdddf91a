/*
 * Holds the state for a screen where the user updates a nickname and a profile image. Image and
 * save clicks are forwarded as events for the screen to observe. The chosen bitmap is kept until
 * save. trySendDataToServer checks the nickname: a valid one posts a request, and an invalid one
 * posts an error message. Through switchMap, each posted request starts a new repository call that
 * first emits Loading, then the repository's results.
 */
package tv.velvatra.lib.ui.activities.updateDetails

import android.app.Application
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import tv.velvatra.lib.R
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.lib.liveData.SingleLiveEvent
import tv.velvatra.lib.repository.AuthRepository
import tv.velvatra.lib.repository.AuthRepository.UpdateUserDetailsRequest
import tv.velvatra.stream.firebase.api.ResultItem

internal class UpdateDetailsViewModel(application: Application) :
    AndroidViewModel(application) {

    private val context: Application = application

    /** MutableLiveData **/
    private val _profileImageClicked = SingleLiveEvent<Boolean>()

    private val _saveButtonClicked = SingleLiveEvent<Boolean>()

    private val _onUserNicknameDataError = SingleLiveEvent<String>()


    /** LiveData **/
    val onUserNicknameDataError: LiveData<String> = _onUserNicknameDataError

    val profileImageClicked: LiveData<Boolean> = _profileImageClicked

    val saveButtonClicked: LiveData<Boolean> = _saveButtonClicked

    /**
     * Null means no image was chosen; the value is passed into the request unchanged.
     */
    private var profileImageBitmap: Bitmap? = null


    /** Vars **/
    private var authRepository: AuthRepository = AuthRepository.getInstance(application)

    private val updateUserDetailsRequest = MutableLiveData<UpdateUserDetailsRequest>()

    val updateUserProfileImageAndNicknameResponse: LiveData<ResultItem<BaseResponse>> =
        updateUserDetailsRequest.switchMap { request ->
            liveData {
                // Loading is emitted first so observers can show progress before the repository's
                // flow produces anything.
                emit(ResultItem.Loading())
                emitSource(authRepository.updateUserDetails(request).asLiveData())
            }
        }


    /** Functions **/
    fun onProfileImageClicked() {
        _profileImageClicked.value = true
    }

    fun onSaveButtonClicked() {
        _saveButtonClicked.value = true
    }

    fun setProfileImageBitmap(profileImageBitmap: Bitmap?) {
        this.profileImageBitmap = profileImageBitmap
    }

    fun trySendDataToServer(userNickname: String) {
        // The nickname needs at least 3 characters: "ab" posts the error string and "abc" posts a
        // request.
        if (!TextUtils.isEmpty(userNickname) && userNickname.length >= 3) {
            // The bitmap is taken as it is right now, so setProfileImageBitmap must come before
            // this call for the image to be sent.
            updateUserDetailsRequest.value = UpdateUserDetailsRequest(userNickname, profileImageBitmap)
        } else {
            _onUserNicknameDataError.value = context.getString(R.string.velvatra_error_nickname)
        }
    }
}
