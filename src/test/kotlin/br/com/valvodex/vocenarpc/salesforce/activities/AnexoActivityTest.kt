package br.com.valvodex.vocenarpc.salesforce.activities

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.salesforce.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnexoActivityTest {
    private fun intent(cls: Class<*>, key: String, value: String) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value)

    @Test
    fun attachmentViewerDownloadsAndCloses() {
        // Three known bytes, so the copy written by the download can be compared byte for byte.
        val image = File.createTempFile("anexo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = Robolectric.buildActivity(
            AnexoActivity::class.java, intent(AnexoActivity::class.java, AnexoActivity.EXTRA_IMAGE_URL, image.toURI().toString()),
        ).setup().get()
        val download = activity.findViewById<android.view.View>(R.id.anexo_img_download)
        // No media provider runs here: the first row inserted into the pictures goes to this file.
        val saved = File.createTempFile("salva", ".png")
        // Robolectric only writes the download's bytes somewhere if an output stream is registered
        // for this exact content URI.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved.outputStream())

        download.performClick()
        // The toast shows as soon as the click is handled, before the save finishes.
        assertEquals("Salvando a imagem...", ShadowToast.getTextOfLatestToast())
        // The button stays disabled while a save is running, so a second tap can't start another.
        assertFalse(download.isEnabled)
        // The save runs off the main thread, so the test polls for the success toast instead of
        // asserting at once.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Imagem salva com sucesso!" }
        assertArrayEquals(image.readBytes(), saved.readBytes())

        activity.findViewById<android.view.View>(R.id.anexo_img_fechar).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedDownloadSaysSoAndCanBeTriedAgain() {
        // This file is never created, so reading the URL fails and the error path runs.
        val missing = File(RuntimeEnvironment.getApplication().cacheDir, "apagada.png")
        val activity = Robolectric.buildActivity(
            AnexoActivity::class.java, intent(AnexoActivity::class.java, AnexoActivity.EXTRA_IMAGE_URL, missing.toURI().toString()),
        ).setup().get()
        val download = activity.findViewById<android.view.View>(R.id.anexo_img_download)

        download.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Não foi possível salvar a imagem." }
        // After a failure the button is enabled again, so the user can retry.
        assertTrue(download.isEnabled)
    }

    @Test
    fun surveyLoadsItsPageAndCloses() {
        val activity = Robolectric.buildActivity(
            PesquisaActivity::class.java,
            intent(PesquisaActivity::class.java, PesquisaActivity.EXTRA_PESQUISA_URL, "file:///android_asset/pesquisa.html"),
        ).setup().get()
        val web = activity.findViewById<WebView>(R.id.pesquisa_webview)
        assertEquals("file:///android_asset/pesquisa.html", shadowOf(web).lastLoadedUrl)
        // The survey page needs JavaScript turned on in the WebView.
        assertTrue(web.settings.javaScriptEnabled)

        activity.findViewById<android.view.View>(R.id.pesquisa_img_fechar).performClick()
        assertTrue(activity.isFinishing)
    }
}
