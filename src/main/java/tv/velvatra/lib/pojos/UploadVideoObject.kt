/*
 * Parcelable record of one upload, passable between Android components, holding a file's location,
 * progress percent and event.
 */
package tv.velvatra.lib.pojos

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UploadVideoObject(
    var uri: Uri,
    var filePath: String? = null,
    var fileName: String? = null,
    var uploadPercent: Int = 0,
    var eventId: String? = null,
    var isImageFile: Boolean? = false,
) : Parcelable {

    /**
     * True only when filePath, fileName and eventId are all non-null and non-empty; uri is not
     * checked.
     */
    fun isValid(): Boolean {
        return !filePath.isNullOrEmpty() && !fileName.isNullOrEmpty() && !eventId.isNullOrEmpty()
    }
}
