/*
 * Shows the bundled terms-of-service page with Agree and Disagree buttons, and opens outside links
 * in a Chrome Custom Tab. onCreate fetches the use case from TosScreen, builds the Custom Tab
 * intent and binds to Chrome's service to preload the more-info URI. onViewCreated finds the
 * views, and onActivityCreated, which runs later, joins the web view to that intent and loads the
 * local page. Agreeing stores acceptance and then goes back or follows a redirect. Declining
 * stores rejection and closes the task, and onDestroy unbinds the service.
 */
package app.tos

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import app.info.ProductBase
import com.selbero.azimov.Loader
import com.selbero.azimov.R
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.fragments.BaseNavigationFragment
import com.selbero.azimov.model.eventbus.EventBus

class TosFragment : BaseNavigationFragment() {

    companion object

    private lateinit var tosUseCase: TosUseCase

    private lateinit var tosUri: Uri

    private lateinit var webView: WebView
    private lateinit var btnAgree: Button
    private lateinit var btnDisagree: Button

    private lateinit var customTabsIntent: CustomTabsIntent
    /**
     * Set by launchTosUri; kept so onDestroy can unbind the same connection object.
     */
    private var customTabsServiceConnection: CustomTabsServiceConnection? = null

    override fun onDestroy() {
        super.onDestroy()

        customTabsServiceConnection?.apply {
            context?.unbindService(this)
        }
    }

    private class TosWebViewClient(

        private val context: Context,
        private val customTabsIntent: CustomTabsIntent

    ) : WebViewClient() {

        /**
         * Returning true stops the WebView loading the URL itself: an https link opens in a Custom
         * Tab and returns true, while the local asset page returns false and loads inline.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val doOverrideUrl = url != "file:///android_asset/terms_of_service/index.html"
            if (doOverrideUrl) customTabsIntent.launchUrl(context, Uri.parse(url))
            return doOverrideUrl
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tosUseCase = ProductBase.getInstance().getService(TosScreen::class.java).createUseCase()
        tosUri = Uri.parse(getString(R.string.terms_of_service_more_info_uri))
        // A blank resource value stops the fragment here, before any binding happens.
        if(tosUri.toString().isBlank()) throw IllegalArgumentException("No value found for 'terms_of_service_more_info_uri'")
        // Must run in onCreate, because onActivityCreated reads customTabsIntent and lateinit
        // would throw if it were unset.
        launchTosUri(tosUri)
    }

    override fun isActive(): Boolean {

        // If acceptance is still required, this finishes the activity and those below it with the
        // same affinity, and reports true.
        return if (tosUseCase.needsAcceptance()) {
            activity?.finishAffinity()
            true
        } else {
            false
        }

    }

    override fun shouldSubscribeEvents(): Boolean
        = false

    override fun getTitle(): CharSequence? {
        val title = super.getTitle()
        // Falls back to the resource title when the base title is null or empty.
        return if(title.isNullOrEmpty()) requireContext().getString(R.string.terms_of_service_title) else title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tos, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.apply {
            // Does nothing if the fragment has no context, so the page stays unloaded.
            webView.webViewClient = TosWebViewClient(this, customTabsIntent)
            webView.loadUrl("file:///android_asset/terms_of_service/index.html")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without these ids fail at once instead of at first use.
        webView = view.findViewById<WebView>(R.id.wv_tos)!!
        btnAgree = view.findViewById<Button>(R.id.btn_agree)!!
        btnDisagree = view.findViewById<Button>(R.id.btn_disagree)!!

        // A fully transparent background lets the layout behind show through the page.
        webView.setBackgroundColor(0x00000000)

        btnAgree.setOnClickListener {
            acceptTos()
        }

        btnDisagree.setOnClickListener {
            declineTos()
        }
    }

    private fun acceptTos() {
        // Acceptance is stored before navigating, so the next needsAcceptance check already sees
        // it.
        tosUseCase.acceptTos(tosUri)

        val redirectUrl = content?.redirect?.toString()
        // The redirect comes from the base fragment's content; with none, the user is simply sent
        // back.
        if(redirectUrl.isNullOrBlank()) {
            activity?.onBackPressed()
        } else {
            // Once the app is running, a Nav event handles the redirect; otherwise the main
            // activity is started with the redirect as its data URI.
            if(Loader.appInitiated) {
                EventBus.post(Nav(Uri.parse(redirectUrl)))
            } else {
                context?.apply {
                    startActivity(
                        Intent(
                            this,
                            Loader.getMainActivityClass()
                        ).apply {
                            data = Uri.parse(redirectUrl)
                        }
                    )
                }
            }
        }
    }

    private fun declineTos() {
        tosUseCase.rejectTos()
        // Closes this activity and the ones below it with the same affinity.
        activity?.finishAffinity()
    }

    private fun launchTosUri(uri: Uri) {

        context?.apply {

            val color = ContextCompat.getColor(this, R.color.terms_of_service_actionbar_bg)

            customTabsIntent = CustomTabsIntent.Builder()
                .setToolbarColor(color)
                .enableUrlBarHiding()
                .setShowTitle(true)
                .build()

        }

        customTabsServiceConnection = TosCustomTabsConnection(uri)

        // Binds to Chrome only; the result is ignored, so without Chrome no preload happens.
        CustomTabsClient.bindCustomTabsService(
            requireContext(),
            "com.android.chrome",
            customTabsServiceConnection!!
        )
    }

    private class TosCustomTabsConnection(

        private val uri: Uri

    ) : CustomTabsServiceConnection() {

        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            // warmup takes 0 as its flags; mayLaunchUrl hints the URI so the browser can prefetch
            // it, and a null session is skipped.
            client.warmup(0L)
            val session = client.newSession(null)
            session?.mayLaunchUrl(uri, null, null)
        }

        override fun onServiceDisconnected(name: ComponentName) {}

    }

}
