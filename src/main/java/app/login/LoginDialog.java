/*
 * Shows a dialog whose WebView loads a login URL and reports the outcome to a LoginListener. The
 * WebView client checks each navigation. A URL the listener calls a finish URL stops loading and
 * closes the dialog. A load error is forwarded and then closes it. After a page finishes, the
 * listener may ask for the page's HTML, which injected JavaScript returns through the HtmlGetter
 * bridge. The dismissed flag makes dismiss act once and stops later view updates and duplicate
 * cancel reports.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StyleIds;
import app.proxy.ViewIds;
import com.selbero.azimov.view.AzimovWebView;

public class LoginDialog extends Dialog {

	/**
	 * Set by dismiss and checked before touching views and before reporting cancellation.
	 */
	private boolean dismissed;
	private final LoginListener listener;
	private final String url;
	private ProgressBar progressBar;
	private TextView titleView;
	private WebView webView;

	public LoginDialog(Activity activity, String _url, LoginListener listener) {
		super(activity, StyleIds.Theme_AzimovTheme_Light_NoTitleBar);
		setOwnerActivity(activity);
		this.url = _url;
		this.listener = listener;
		// Covers cancellation through the dialog's cancel path. The back key is handled separately
		// in onBackPressed.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancelled();
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// The web client, the bridge and the back key can each call dismiss, so only the first
		// call reaches super.dismiss.
		if (!dismissed) {
			dismissed = true;
			super.dismiss();
		}
	}

	private class HtmlBridge {

		/**
		 * Called from page JavaScript on a WebView background thread rather than the UI thread.
		 * The dialog closes only when onHtmlReceived returns true.
		 */
		@JavascriptInterface
		public void getHTML(String html) {
			if ((html != null) && (listener != null) && (listener.onHtmlReceived(html))) {
				dismiss();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Reports onCancelled only if the dialog is still open, then dismisses. It does not call
		// super, so the cancel listener does not fire a second time.
		webView.stopLoading();
		if (!dismissed && (listener != null)) {
			listener.onCancelled();
		}
		dismiss();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.web_login_dialog);
		this.titleView = (TextView) findViewById(ViewIds.tv_url);
		this.progressBar = (ProgressBar) findViewById(ViewIds.pb_loading);
		webView = (AzimovWebView) findViewById(ViewIds.wv_web_view);
		webView.setWebViewClient(new LoginWebViewClient());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registers the bridge under the name that the script injected in onPageFinished calls,
		// window.HtmlGetter.
		webView.addJavascriptInterface(new HtmlBridge(), "HtmlGetter");

		Window window = getWindow();
		if (window != null) {
			// Resizes the window when the soft keyboard appears, so the page's form fields can
			// stay visible.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		
		webView.loadUrl(url);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window without a prior dismiss counts as a cancellation.
		if (!dismissed && (listener != null)) {
			listener.onCancelled();
		}	
	}

	private class LoginWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!dismissed) {
				progressBar.setVisibility(View.GONE);
				titleView.setText(view.getTitle());
			}
			if (listener != null && listener.shouldExtractHtml(view, url)) {
				// The script wraps the html element's innerHTML in an html tag and passes the
				// result to getHTML.
				final String javascriptInject = "javascript:window.HtmlGetter.getHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
				webView.loadUrl(javascriptInject);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Finish URLs are also caught here because shouldOverrideUrlLoading is not consulted
			// for loads started by loadUrl, such as the first one.
			if ((listener != null) && (listener.isFinishUrl(view, url))) {
				view.stopLoading();
				dismiss();
			} else {

				if (!dismissed) {
					progressBar.setVisibility(View.VISIBLE);
					Uri uri = Uri.parse(url);
					// Shows only the host while the page loads. onPageFinished replaces it with
					// the page title.
					titleView.setText(uri.getHost());
				}

				super.onPageStarted(view, url, favicon);
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			if (listener != null) {
				listener.onLoadError(view, errorCode, description, failingUrl);
			}

			// Any load error ends the login. Because dismissed is now set, onDetachedFromWindow
			// will not report onCancelled as well.
			dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ((listener != null) && (listener.isFinishUrl(view, url))) {
				dismiss();
				// Returning true stops the WebView from loading the finish URL at all.
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Callbacks that drive the flow. A true result from onHtmlReceived closes the dialog.
	 */
	public interface LoginListener {
		public boolean isFinishUrl(WebView view, String url);

		public boolean onHtmlReceived(String html);

		public boolean shouldExtractHtml(WebView view, String url);

		public void onLoadError(WebView view, int errorCode, String description, String failingUrl);

		public void onCancelled();
	}

}
