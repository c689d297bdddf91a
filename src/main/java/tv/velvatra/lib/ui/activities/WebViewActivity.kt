/*
 * Shows a single web page in an embedded WebView under a toolbar whose cancel button closes the
 * screen. The companion starter puts the URL and an optional title into intent extras, getBundle
 * reads them back, and setDefaultViewsBehaviour finishes the activity when there is no URL to
 * load. afterInit sets up the toolbar and the WebView, then loads the URL. The nested
 * WebViewClient keeps http and https navigation inside the view and hands every other scheme to
 * outside apps. It also shows the progress bar only until the first page has finished loading.
 */
package tv.velvatra.lib.ui.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import tv.velvatra.lib.R
import tv.velvatra.lib.databinding.ActivityWebviewBinding
import java.net.URISyntaxException

internal class WebViewActivity : BaseActivity() {

    companion object {
        private val TITLE = "title"
        private val URL = "url"
        private const val TAG = "WebViewActivityTag"

        /**
         * The URL and title travel as intent extras under the companion keys; a null or empty URL
         * makes the opened activity finish itself.
         */
        fun startActivity(context: Context, url: String, title: String? = null) {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra(URL, url)
                putExtra(TITLE, title)
            })
        }
    }

    private lateinit var binding: ActivityWebviewBinding
    /**
     * Set by onPageFinished and never reset, so later navigations inside the WebView do not show
     * the progress bar again.
     */
    private var finishedLoadingFirstPage = false

    private var url: String? = null
    private var title: String? = null

    override fun afterInit() {
        initToolbar()
        initWebView()
    }

    override fun beforeInit() {

    }

    override fun getBundle(bundle: Bundle?) {
        // A null bundle or a missing key leaves the field null.
        url = bundle?.getString(URL, null)
        title = bundle?.getString(TITLE, null)
    }

    override fun initViews() {

    }

    override fun setDefaultViewsBehaviour() {
        // Covers both null and "", since in either case there is nothing to load.
        if (url.isNullOrEmpty()) {
            finish()
        }
    }

    override fun setRootView(): View {
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setViewsClickListener() {

    }

    override fun subscribeToViewModel() {

    }

    private fun initToolbar() {
        binding.includeToolbar.apply {
            // INVISIBLE keeps the Done view's layout space, and disabling it stops taps on it.
            tvToolbarDone.visibility = View.INVISIBLE
            tvToolbarDone.isEnabled = false
            imgToolbarCancel.setOnClickListener { finish() }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding.webView.webChromeClient = ChromeWebViewClient()
        binding.webView.webViewClient = MyWebViewClient()
        binding.webView.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            allowUniversalAccessFromFileURLs = true
            allowFileAccessFromFileURLs = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        // Nothing is loaded when url is null.
        url?.let { binding.webView.loadUrl(it) }
    }

    inner class ChromeWebViewClient : WebChromeClient() {}

    /**
     * Parses an intent-scheme URI into an Intent, restricts it to browsable targets, and clears
     * component and selector so the target comes from normal intent matching. On success the
     * WebView goes back off the page that made the request; when nothing resolves or parsing
     * fails, a not-installed toast is shown.
     */
    private fun openLinkInExternalBrowser(url: String) {
        var intent: Intent? = null
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            if (intent.resolveActivity(packageManager) != null)
            {
                startActivity(intent)
                binding.webView.goBack()
            }
            else
            {
                toast(getString(R.string.velvatra_app_not_install))
            }
        }
        catch (e: URISyntaxException)
        {
            toast(getString(R.string.velvatra_app_not_install))
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var handled = false
            url?.let {
                if (!it.startsWith("http:") && !it.startsWith("https:")) {
                    // show message for install application if not present

                    var intent: Intent? = null
                    if (url.startsWith("whatsapp://"))
                    {
                        openLinkInExternalBrowser(url)
                    }
                    else
                    {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            toast(getString(R.string.velvatra_app_not_install))
                        }
                    }
                    handled = true
                }
            }
            return handled
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            binding.progressBar.visibility = View.GONE
            finishedLoadingFirstPage = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (!finishedLoadingFirstPage) {
                binding.progressBar.visibility = View.VISIBLE
            }
            Log.d(TAG, "onPageStarted: url: $url")
        }
    }
}
