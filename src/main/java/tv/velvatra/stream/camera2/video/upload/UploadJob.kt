/*
 * Uploads an HLS broadcast folder to Firebase Storage while the stream is still being written. A
 * CustomFileObserver watching the folder calls back into this class: the init file is sent at
 * once, manifests are queued, and video chunks are queued and sent one at a time. Each finished
 * chunk pulls one queued manifest, uploads it under MAIN_MANIFEST_FILE and starts the next chunk,
 * so isRunning and both queues are shared by all callbacks. Once the end file exists and the
 * chunks are drained, the final manifest is uploaded and finishJob clears the folder, updates
 * Firebase and notifies the owner. start() must be called before any of this happens.
 */
package tv.velvatra.stream.camera2.video.upload

import android.content.Context
import android.util.Log

import io.sentry.Sentry

import java.io.File
import java.util.Date
import java.util.LinkedList
import java.util.Queue

import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.utils.FirebaseUtils

class UploadJob(private var context: Context,
                private val currentBroadcastFolder: File,
                private val broadcastId: String,
                val broadcastModel: BroadcastModel,
                jobFinished: JobCompletedCallback)
    : IHlsFileObserver, CustomFileObserver.EndOfStreamCallback {

    /**
     * Makes addBroadcastToEvent run once, on the first manifest step that is not cut short by
     * endFileWasUploaded.
     */
    private var addedToEvent: Boolean = false
    private val mFileObserver by lazy { CustomFileObserver(currentBroadcastFolder.absolutePath, 392, this, this) } // CREATE, MOVED_TO & CLOSE_WRITE
    private var videoChunkUploadQueue: Queue<UploadFileModel> = LinkedList()
    private var manifestUploadQueue: Queue<UploadFileModel> = LinkedList()
    /**
     * True while a chunk upload is in flight. Only uploadNextFile clears it, when the chunk queue
     * is empty, so chunks never upload in parallel.
     */
    private var isRunning: Boolean = false
    private var jobFinishedCallback: JobCompletedCallback = jobFinished
    private var endFileWasCreated = false
    private var endFileWasUploaded = false
    private var lastManifestUploadStarted = false

    /**
     * Assigned in onEndFileCreated along with endFileWasCreated. uploadLastManifest is only
     * reached once that flag is set.
     */
    private lateinit var lastManifest: File

    /**
     * Refreshed on every chunk or manifest event and every chunk upload start.
     */
    @JvmField
    var lastInteractionTimestamp: Long = Date().time

    private val firebaseStorageUploader: FirebaseStorageUploader by lazy {
        FirebaseStorageUploader(
                context,
                broadcastModel.getStorageBucketName(),
                "broadcasts/${currentBroadcastFolder.name}",
                broadcastModel.affiliateId)
    }

    /**
     * Children are deleted before their directory. Any exception, including one from a null
     * listing, is logged and reported to Sentry, and the remaining deletes are skipped.
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory)
                fileOrDirectory.listFiles()!!.forEach {
                    deleteRecursive(it)
                }
            fileOrDirectory.delete()
        } catch (e: Exception) {
            Log.e(TAG, "${e.message}")
            Sentry.captureException(e)
        }
    }

    // Under load, only every third manifest is uploaded
    private fun shouldUploadManifest(manifestUploadFileModel: UploadFileModel) : Boolean {
        // The queue has already been polled here. With 7 or more manifests left, counters 9 and 12
        // upload while 10 and 11 are dropped.
        if (manifestUploadQueue.size <= OVERLOAD_UPLOAD_THRESHOLD) {
            return true
        }

        return manifestUploadFileModel.counter % OVERLOAD_UPLOAD_INTERVAL == 0
    }

    private fun uploadLastManifest() {
        // Several completions may reach this; the final manifest goes once and finishes the job once.
        if (lastManifestUploadStarted) {
            return
        }
        lastManifestUploadStarted = true
        // The callback deletes the local copy before finishJob removes the whole folder.
        val uploadFileModel = UploadFileModel(lastManifest) { file ->
            file.delete()
            finishJob()
        }
        firebaseStorageUploader.uploadObject(MAIN_MANIFEST_FILE, uploadFileModel.file, uploadFileModel.callback, null)
    }

    private fun uploadManifest(file: File) {
        Log.d(TAG, "uploadManifest: file.name: " + file.name)
        // After the end manifest is sent, later chunk completions neither upload manifests nor
        // start more chunks.
        if (endFileWasUploaded) {
            return
        }
        when (CustomFileObserver.getFileType(file.name)) {
            CustomFileObserver.FILE_TYPE.VIDEO_CHUNK -> {
                // One queued manifest is taken per finished chunk, so manifests never get ahead of
                // the video they reference.
                // After the last chunk only the newest queued manifest is kept, and the final
                // manifest goes straight away when none is left.
                if (endFileWasCreated && videoChunkUploadQueue.size == 0) {
                    // With three manifests queued, the two oldest are deleted. The newest is
                    // uploaded below, and its completion then sees an empty queue and sends the
                    // final manifest.
                    while (manifestUploadQueue.size > 1) {
                        manifestUploadQueue.remove().file.delete()
                    }
                    if (manifestUploadQueue.size == 0) {
                        uploadLastManifest()
                    }
                }
                // Dropped manifests are deleted locally without being uploaded.
                manifestUploadQueue.poll()?.let { uploadFileModel ->
                    if (shouldUploadManifest(uploadFileModel)) {
                        firebaseStorageUploader.uploadObject(MAIN_MANIFEST_FILE, uploadFileModel.file, { _ ->
                            uploadFileModel.file.delete()

                            if (endFileWasCreated && manifestUploadQueue.size == 0) {
                                uploadLastManifest()
                            }
                        }, null)
                    } else {
                        uploadFileModel.file.delete()
                    }
                }

                // The next chunk starts only from this completion path, which keeps one upload at
                // a time.
                uploadNextFile()
            }
            else -> {}
        }

        if (!addedToEvent) {
            FirebaseUtils.getInstance(context).addBroadcastToEvent(broadcastModel.eventId, broadcastId)
            addedToEvent = true
        }
    }

    private fun uploadNextFile() {
        lastInteractionTimestamp = Date().time
        isRunning = true
        videoChunkUploadQueue.poll()?.let {
            var fileName: String = it.file.name
            // Every playlist goes to the single main manifest name, so each upload replaces the
            // last one.
            if (fileName.contains(".m3u8")) {
                fileName = MAIN_MANIFEST_FILE
            }

            if (fileName == CustomFileObserver.endManifestName) {
                endFileWasUploaded = true
            }

            firebaseStorageUploader.uploadObject(fileName, it.file, it.callback, null)
        }?: run {
            isRunning = false
        }
    }

    fun finishJob() {
        // Watching stops before the folder is deleted, so the deletion raises no further file
        // events.
        mFileObserver.stopWatching()
        deleteRecursive(currentBroadcastFolder)
        FirebaseUtils.getInstance(context).setBroadcastIsOver(broadcastId, broadcastModel.eventId)
        FirebaseUtils.getInstance(context).setBroadcastUploadedAllChunks(broadcastId)
        jobFinishedCallback.callback(this)
    }

    /**
     * If idle with nothing queued, the final manifest goes now. If idle with chunks left, the
     * chain is restarted. If an upload is running, its completions reach uploadLastManifest later.
     */
    override fun onEndFileCreated(lastManifest: File) {
        endFileWasCreated = true
        this.lastManifest = lastManifest
        if (videoChunkUploadQueue.size == 0 && !isRunning) {
            uploadLastManifest()
        } else if(!isRunning) {
            uploadNextFile()
        }
    }

    override fun onInitFileReady(initFile: File) {
        // The init file bypasses both queues and is uploaded as soon as it is ready.
        firebaseStorageUploader.uploadObject(initFile.name, initFile, { file ->
            file.delete()
        }, null)
    }

    override fun onManifestFileReady(manifestFile: File, counter: Int) {
        lastInteractionTimestamp = Date().time
        // Manifests are only queued here; a finished chunk upload dequeues them.
        manifestUploadQueue.add(UploadFileModel(manifestFile, counter,
                { file ->
                    file.delete()
                }))
    }

    override fun onVideoChunkReady(videoChunk: File) {
        lastInteractionTimestamp = Date().time
        // On completion, the manifest step runs before the chunk file is deleted.
        videoChunkUploadQueue.add(UploadFileModel(videoChunk, { file ->
            uploadManifest(file)
            file.delete()
        }))
        if (!isRunning) {
            uploadNextFile()
        }
    }

    fun start() {
        mFileObserver.startWatching()
    }

    companion object {
        /**
         * Under overload, only counters divisible by 3 are uploaded.
         */
        private const val OVERLOAD_UPLOAD_INTERVAL = 3
        /**
         * Queue size above which manifests are thinned.
         */
        private const val OVERLOAD_UPLOAD_THRESHOLD = 6
        const val MAIN_MANIFEST_FILE = "a.m3u8"
        private const val TAG = "UploadJob"
    }
}
