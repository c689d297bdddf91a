/*
 * Shows an image whose URL comes in the EXTRA_IMAGE_URL intent extra, and lets the user close the
 * screen or save the image to the device's gallery. onCreate loads the image with Glide and wires
 * the close and download buttons to the companion helpers. A download disables its button and runs
 * saveImageInBackground on a worker thread, which streams the URL's bytes into a new MediaStore
 * entry. Results come back to the main thread through a Handler as toasts, and a failure
 * re-enables the button.
 */
package br.com.valvodex.vocenarpc.salesforce.activities

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.databinding.ActivityAnexoBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Executors

class AnexoActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityAnexoBinding
    // to bucar a intent que foi chamada
    companion object {
        // cria umachave para passar na intent
        val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"

        /**
         *  1. Executada em background; avisa na thread principal
         * */
        private fun saveImageInBackground(imageURL: String, handler: Handler, activity: AnexoActivity) {
            Log.d("Flerken", "executor.execute(): ")

            // Copia os bytes da imagem para as imagens do aparelho (MediaStore)
            val name = Uri.parse(imageURL).lastPathSegment ?: "anexo"
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            // The MIME type is guessed from the name's extension; an unrecognised extension yields
            // null, so image/jpeg is used.
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name) ?: "image/jpeg")
            // Declared outside the try so the catch block can remove a row that was already
            // inserted.
            var uri: Uri? = null
            try {
                uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                URL(imageURL).openStream().use { input ->
                    activity.contentResolver.openOutputStream(uri)!!.use { input.copyTo(it) }
                }
            } catch (e: Exception) {
                Log.e("Flerken", "saveImageInBackground error:", e)
                // Deletes the gallery entry created before the failure, so no empty image remains;
                // uri is still null if the insert itself failed.
                uri?.let { activity.contentResolver.delete(it, null, null) }
                // Toasts and view changes must run on the main thread, which this Handler's looper
                // is.
                handler.post {
                    Toast.makeText(activity, "Não foi possível salvar a imagem.", Toast.LENGTH_LONG).show()
                    activity.mBinding.anexoImgDownload.isEnabled = true
                }
                // Returning here keeps the success toast from showing after a failure.
                return
            }

            handler.post {
                showSaveSuccessToast(activity)
            }
        }

        /**
         * 2. Alerta de imagem salva
         * */
        private fun showSaveSuccessToast(activity: AnexoActivity) {
            Toast.makeText(activity, "Imagem salva com sucesso!", Toast.LENGTH_LONG)
                .show()
        }

        private fun onCloseClick(activity: AnexoActivity, v: View?){
            activity.finish()
        }

        private fun onDownloadClick(imageUrl: String?, activity: AnexoActivity, v: View?) {
            val imageURLString = imageUrl

            Log.d("Flerken", "onCreate: clicou!")

            // A missing URL extra makes the tap do nothing beyond the log line.
            if (imageURLString != null) {
                activity.baixarImagem(imageURLString)
            }
        }
    }

    fun baixarImagem(imageURL: String) {
        Log.d("Flerken", "baixarImagem: ")

        Toast.makeText(this, "Salvando a imagem...", Toast.LENGTH_LONG)
            .show()

        // Disabled so repeated taps don't queue more saves. It is enabled again only if the
        // save fails.
        mBinding.anexoImgDownload.isEnabled = false

        // The save runs on a worker thread because Android forbids network I/O on the main thread.
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        val currentActivity = this

        executor.execute {
            saveImageInBackground(imageURL, handler, currentActivity)
        }
    }

    //  gerencia o ciclo de vida da Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_anexo)

        // Get the intent that started this activity
        val intent: Intent = intent

        // May be null; in that case the download button does nothing.
        val imageURLString = intent.getStringExtra(EXTRA_IMAGE_URL)

        val crossFadeFactory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        // Glide ties the request to this activity's lifecycle, caches both the original and the
        // resized image on disk, and shows the broken-image drawable if loading fails.
        Glide.with(this)
            .load(imageURLString)
            .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic_imagem_quebrada)
            .into(mBinding.anexoImgImagem)

        // The companion helpers have no instance of their own, so the activity is passed to them
        // explicitly.
        val activity = this
        mBinding.anexoImgFechar.setOnClickListener {
            onCloseClick(activity, it)
        }

        mBinding.anexoImgDownload.setOnClickListener {
            onDownloadClick(imageURLString, activity, it)
        }
    } //<-- onCreate
}
