/*
 * Shows the title of the loaded page in the login dialog's text view. After the parent's onCreate
 * builds the layout, onCreate finds the views and sets a chrome client that copies each non-empty
 * page title into that view.
 */
package app.res

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import app.login.LoginDialog
import app.proxy.ViewIds
import com.selbero.azimov.view.AzimovWebView

open class OAuthWebDialog(activity: Activity, url: String, listener: LoginDialog.LoginListener) :
    LoginDialog(activity, url, listener) {

    private lateinit var webView: WebView
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Both views must exist in the layout, or the !! throws.
        val tvURL = findViewById<TextView>(ViewIds.tv_url)!!
        this.webView = findViewById<AzimovWebView>(ViewIds.wv_web_view)!!
        webView.setWebChromeClient(TitleUpdatingChromeClient(tvURL))
    }

    class TitleUpdatingChromeClient(private val titleView: TextView) : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // An empty title leaves the previous text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title)
            }
        }
    }
}
