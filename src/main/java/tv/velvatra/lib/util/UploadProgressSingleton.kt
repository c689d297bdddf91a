/*
 * Holds at most one upload listener and forwards progress, cancel, success and error events to it.
 * Cancel and error drop the listener; success keeps it.
 */
package tv.velvatra.lib.util

import tv.velvatra.lib.callbacks.IUploadCallback

object UploadProgressSingleton {
    private var callback: IUploadCallback? = null

    /**
     * Replaces any earlier listener.
     */
    fun registerCallback(callback: IUploadCallback?) {
        this.callback = callback
    }

    fun unregisterCallback() {
        callback = null
    }

    fun updateProgress(progress: Int) {
        callback?.onUploadProgress(progress)
    }

    fun uploadCanceled() {
        callback?.onUploadCanceled()
        unregisterCallback()
    }

    fun uploadCompleted() {
        callback?.onUploadSuccess()
    }

    fun uploadError(error: String?) {
        callback?.onError(error)
        unregisterCallback()
    }

}
