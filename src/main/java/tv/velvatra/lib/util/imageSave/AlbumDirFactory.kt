/*
 * Resolves the app-specific external pictures and movies directories for a context, returning each
 * as a new File built from that directory's string path.
 */
package tv.velvatra.lib.util.imageSave

import android.content.Context
import android.os.Environment
import java.io.File

class AlbumDirFactory {
    fun getPicturesStorageDir(context: Context): File {
        val externalDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File("$externalDir")
    }

    fun getVideosStorageDir(context: Context): File {
        val externalDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        return File("$externalDir")
    }
}
