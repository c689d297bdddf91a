/*
 * Checks WebViewActivity, built through its whole lifecycle with "url" and "title" extras. A given
 * URL is loaded with JavaScript and DOM storage enabled, and a null URL finishes the screen
 * without loading anything. The third test calls the page's WebViewClient directly. An https link
 * stays in the view, while other schemes are either handed off as ACTION_VIEW intents or shown the
 * not-installed toast.
 */
package tv.velvatra.lib.ui.activities

import android.app.Application
import org.robolectric.annotation.Config
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.velvatra.lib.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {

    private fun start(url: String?) = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent().putExtra("url", url).putExtra("title", "Terms")
    ).setup().get()

    @Test
    fun loadsTheGivenPageWithJavaScriptAndDomStorage() {
        val activity = start("http://localhost/terms")
        val webView = activity.findViewById<WebView>(R.id.web_view)
        assertFalse(activity.isFinishing)
        assertEquals("http://localhost/terms", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
    }

    @Test
    fun closesWithoutAPage() {
        val activity = start(null)
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun linksOtherThanHttpGoToOtherApps() {
        val activity = start("http://localhost/terms")
        val webView = activity.findViewById<WebView>(R.id.web_view)
        val client = shadowOf(webView).webViewClient

        // false means the WebView loads the link itself; true means the activity took the link
        // over.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://localhost/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@localhost"))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(Uri.parse("mailto:help@localhost"), sent.data)

        // WhatsApp links are opened only when an app takes them.
        assertTrue(client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=hi"))
        assertEquals(activity.getString(R.string.velvatra_app_not_install), ShadowToast.getTextOfLatestToast())

        // So are links that no installed app takes.
        ShadowToast.reset()
        // With checkActivities on, starting an activity that nothing resolves throws. The market
        // link therefore has to end in the same toast instead of an intent.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=localhost"))
        assertEquals(activity.getString(R.string.velvatra_app_not_install), ShadowToast.getTextOfLatestToast())
    }
}
