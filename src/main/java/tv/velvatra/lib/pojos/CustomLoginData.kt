/*
 * Parcelable login details; displayName and affiliateSignUpCode have no defaults, so callers must
 * pass both, though the latter may be null.
 */
package tv.velvatra.lib.pojos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomLoginData(
    val displayName: String,
    val imageUrl: String? = null,
    val email: String? = null,
    val launchAfterLogin: Boolean = false,
    val affiliateSignUpCode: String?
) : Parcelable
