/*
 * Holds a file, its manifest counter and completion callback; the short constructor uses counter
 * zero.
 */
package tv.velvatra.stream.camera2.video.upload

import java.io.File

data class UploadFileModel (val file: File, val counter: Int, var callback: IUploadCompleted) {
    constructor(file: File, callback: (File) -> Unit)
            :this(file, 0, IUploadCompleted { callback.invoke(it) })
}
