/*
 * Shows a navigation entry's web content in a WebView, or hands it to another app, and routes the
 * links, file uploads, video and screen orientation around it. loadArguments sets up the WebView
 * and its two clients. It then waits for an attendee login that onAttendeeLogin finishes, restores
 * saved state, or calls loadContent. loadContent picks the source: an external app, a bundled
 * asset, a resolved URL, inline HTML or a cached page file. An upload goes from
 * FileChooserChromeClient to the image source dialog, then to a permission request, then to the
 * camera or picker, and ends in onActivityResult, which completes the stored callback. The
 * lifecycle methods share landscapeRequested, scrollY and currentUrl and keep them across
 * recreation.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.ColorResources;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.AppUtils.UrlOpener;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.UrlPlaceholderFiller;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.screens.ExternalWebPageView;
import com.selbero.azimov.screens.ContentPageView;
import com.selbero.azimov.screens.WebPageView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.view.AzimovWebView;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.PageObject;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.favorite2.Nav;

import app.config.ConfigValues;
import app.config.InfoConfig;
import app.info.ProductBase;
import analytics.AnalyticsComponent;

import com.squareup.otto.Subscribe;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class WebViewFragment extends BaseFragment2 {

    /**
     * Assigned in both onViewCreated and loadArguments; every loading path and lifecycle hook here
     * assumes it is already set.
     */
    protected AzimovWebView webView;
    private ProgressBar progressBar;
    private VideoView videoView;
    protected String currentUrl;
    /**
     * True while this fragment holds a sensor-landscape lock on the activity; onStop releases the
     * lock only when this is set, and it survives recreation through the instance state.
     */
    private boolean landscapeRequested;
    /**
     * Vertical offset captured in onStop and reapplied by onPageFinished, so a page reloaded after
     * the fragment was stopped opens where the user left it; 0 means no scroll is restored.
     */
    private int scrollY = 0;

    /**
     * Bundle key for landscapeRequested, written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private String landscapeRequestedKey = "LANDSCAPE_REQUESTED_KEY";
    private String urlKey = "URL_KEY";

    /**
     * Pending WebView upload callback. At most one is held: a new chooser request or a dialog
     * cancel completes the old one with null first, and onActivityResult completes it and clears
     * it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> singleFilePathCallback;

    private PermissionManager cameraPermission =
        new PermissionManager(Manifest.permission.CAMERA);
    private PermissionManager storagePermission =
        new PermissionManager(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /** the uri that the camera is writing to */
    private Uri cameraImageUri;
    /**
     * Camera output location with a "file:" prefix, returned to the page when the camera result
     * carries no data URI.
     */
    private String cameraFilePath;

    /**
     * Handles the page's file input by opening the image source dialog, and drives the progress
     * bar from page load progress.
     */
    private class FileChooserChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
            // A still-pending earlier callback is completed with null before it is replaced, so
            // the page's previous request does not stay open.
            if (WebViewFragment.this.filePathCallback != null) {
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }
            WebViewFragment.this.filePathCallback = filePathCallback;
            showImageSourceDialog();

            // Returning true tells the WebView this client owns the request and will call
            // filePathCallback later.
            return true;
        }

        /**
         * Last progress value shown. Its initial value 0 is what makes the bar visible on the
         * first change; for example, 0→30 shows the bar at 30, and 30→100 hides it and stores 100.
         */
        private int progress;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // resumed is inherited state. When it is true, the bar is hidden and no progress is
            // recorded.
            if (!resumed) {
                if (newProgress != progress) {
                    if (progress == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // 100 marks a finished load, so the bar is hidden rather than filled.
                    if (newProgress < 100) {
                        progressBar.setProgress(newProgress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                    progress = newProgress;
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offers camera, gallery or cancel, in that order, so the item index picks the branch. Request
     * codes 8 and 7 match onRequestPermissionsResult, and 1 matches the picker case in
     * onActivityResult.
     */
    private void showImageSourceDialog() {
        String[] options = {
            getString(StringResourceIds2.camera),
            getString(StringResourceIds2.gallery),
            getString(StringResourceIds2.cancel),
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        builder.setTitle(StringResourceIds2.post_photo);
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (cameraPermission.isGranted()) {
                        launchCamera();
                    } else {
                        // Without the permission, the camera is not opened here;
                        // onRequestPermissionsResult calls launchCamera once code 8 comes back
                        // granted.
                        cameraPermission.requestWithMessageRes(StringResourceIds2.error_message_camera_take_photo, this, 8);
                    }
                    break;

                case 1:
                    if (storagePermission.isGranted()) {
                        ImageUtil.launchImagePicker(this, 1);
                    } else {
                        storagePermission.requestWithMessageRes(StringResourceIds2.error_message_camera_storage, this, 7);
                    }
                    break;

                default:
                    // Cancelling, rather than just dismissing, fires the cancel listener below,
                    // which completes the pending callbacks with null.
                    dialog.cancel();
                    break;
            }
        });

        // Runs on the Cancel item and on back or outside taps. Choosing camera or gallery only
        // dismisses the list, so the callback stays pending for onActivityResult.
        builder.setOnCancelListener((DialogInterface.OnCancelListener) dialog -> {
            if (WebViewFragment.this.filePathCallback != null) {
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }

            if (WebViewFragment.this.singleFilePathCallback != null) {
                WebViewFragment.this.singleFilePathCallback.onReceiveValue(null);
                WebViewFragment.this.singleFilePathCallback = null;
            }
        });

        builder.show();
    }

    /**
     * Asks ImageUtil for a capture intent and a target file. The error message is shown only if
     * either one is missing; otherwise the file's content URI and path are kept for
     * onActivityResult.
     */
    private void launchCamera() {
        ImageUtil.CameraResult result = ImageUtil.prepareCameraCapture(
            requireContext(),
            getString(StringResourceIds2.cache_webview)
        );

        if (result.intent == null || result.file == null) {
            Feedback.create().setMessage(result.errorMessage).show();
        } else {
            // Stored so that onActivityResult can revoke the URI permission granted for this
            // capture.
            cameraImageUri = AppUtils.getFileUri(
                Controller.getAppContext(),
                result.file
            );

            cameraFilePath = "file:" + result.file.getAbsolutePath();
            // 13242 is the request code onActivityResult matches for the camera.
            startActivityForResult(result.intent, 13242);
        }
    }

    @Override
    public void onPause() {

        // Makes the padding view visible again, since loadContent hides it along with the action
        // bar.
        View contentView = getActivity().findViewById(ViewIds.view_padding);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        // Pause the WebView if there is one, if they are supported by this device
        try {
            // The WebView's onPause is looked up and called by reflection. Any failure, including
            // invoke on a null webView, is caught and ignored.
            Method m = Class.forName("android.webkit.WebView").getMethod(
                    "onPause");
            m.invoke(webView);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the webview if they are supported by this device
        try {
            // The WebView's onResume is called the same way, with errors ignored.
            Method m = Class.forName("android.webkit.WebView").getMethod(
                    "onResume");
            m.invoke(webView);
        } catch (Exception e) {
        }

        Nav resumedNav = getNavigation();
        // onStop drops the landscape lock, so it is taken again here when the nav still forces
        // landscape and is not handed to an external app.
        if (!landscapeRequested && resumedNav != null && resumedNav.isForceLandscape()
                && !resumedNav.isOpenExternally() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeRequested = true;
        }

        // Reports a screen view on every resume, not only on the first load.
        updateTracking();
    }

    @Override
    public void onStop() {

        // Playback is stopped and the video orientation is undone, because nothing else ends a
        // running video when the fragment stops.
        if (videoView != null) {
            // Stop video playback
            videoView.stopPlayback();
            AppUtils.exitVideoOrientation(getActivity());
        }

        if (webView != null) {
            // Saved for onPageFinished to scroll back to.
            scrollY = webView.getScrollY();
        }

        // Orientation goes back to sensor only when a landscape lock was taken for this nav.
        if (landscapeRequested) {
            // Gives orientation back to the sensor only if this fragment took the landscape lock,
            // and clears the flag so onResume can take it again.
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            landscapeRequested = false;
        }

        androidx.appcompat.app.ActionBar actionBar
                = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        // Shows the action bar again in case loadContent hid it for this nav. This assumes the
        // host is an AppCompatActivity.
        if (actionBar != null) {
            actionBar.show();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Save the state of the web view
        outState.putBoolean(landscapeRequestedKey, landscapeRequested);
        // currentUrl is saved so the "View in Browser" menu item still has a target after
        // recreation.
        outState.putString(urlKey, currentUrl);
        // loadArguments tries to restore this WebView state before it falls back to loadContent.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    protected boolean isVideoUrl(final String link) {
        return link.endsWith(".m3u8") || link.startsWith("rtsp://")
                || link.endsWith(".mp4");
    }

    /**
     * Decides, for each navigation, whether the link goes to another app, the video player or the
     * WebView itself.
     */
    protected class LinkWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Scroll to where we were before
            if (scrollY != 0) {
                // The scroll is restored only after the page has finished loading, because before
                // that the content may be too short to scroll.
                view.scrollTo(0, scrollY);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // A mailto link becomes an ACTION_SEND intent. The page is then reloaded, and true
            // stops the WebView from loading the mailto URL. With no activity, it falls through to
            // the checks below.
            if (url.startsWith("mailto:")) {
                Activity activity = getActivity();
                if (activity != null) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = createEmailIntent(mt.getTo(),
                            mt.getSubject(), mt.getBody(), mt.getCc());
                    activity.startActivity(i);
                    webView.reload();
                    return true;
                }
            }

            Uri uri = Uri.parse(url);
            Activity activity = getActivity();
            // The checks run in order and the first match wins. A detached or finishing activity
            // returns false, which leaves the load to the WebView.
            if (activity != null && !activity.isFinishing()) {
                if (isVideoUrl(url)) {
                    playVideo(uri);
                    return true;
                }

                // URL uses the app's own scheme
                if (getString(StringResourceIds2.app_url_scheme)
                    .equalsIgnoreCase(uri.getScheme())) {
                    UrlOpener urlOpener
                        = UrlOpener.createWithContext(getActivity(), url);
                    urlOpener.open();
                    return true;
                }

                if (url.startsWith("tel:")) {
                    AppUtils.dialUri(getActivity(),
                        getString(StringResourceIds2.phone), uri);
                    return true;
                }

                // Store detail links are opened without the confirmation that UrlOpener would
                // otherwise show.
                if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    UrlOpener urlOpener
                        = UrlOpener.createWithContext(getActivity(), url);
                    urlOpener.setShowConfirm(false);
                    urlOpener.open();
                    return true;
                }

                // Let an app that declares this url's host open it
                Intent dummyIntent = new Intent(Intent.ACTION_VIEW, uri);
                // GET_RESOLVED_FILTER returns the matching intent filter. Only a filter that names
                // this URL's host counts; a filter with no data authority, such as one that takes
                // any http URL, does not pass hasDataAuthority.
                ResolveInfo resolveInfo =
                    activity.getPackageManager().resolveActivity(dummyIntent,
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
                if (resolveInfo != null && resolveInfo.filter != null) {
                    if (resolveInfo.filter.hasDataAuthority(uri)) {
                        activity.startActivity(dummyIntent);
                        return true;
                    }
                }

                if (url.contains(".pdf")
                    && !url.contains("drive.google.com/viewerng/viewer?")) {
                    // When the PDF viewer is off, the file is downloaded and opened outside the
                    // WebView.
                    if (!ConfigValues.usePdfViewer()) {
                        AppUtils.downloadAndOpenPdf(url, getActivity());
                        return true;
                    }

                    url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
                }

                // Every other link is loaded here and true is returned, so every navigation passes
                // through this client again.
                webView.loadUrl(AppUtils.addHttpPrefix(url));
                return true;
            }

            return false;
        }
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // When the arguments hold a non-empty URL, screenName becomes "<current
            // db>/Browser/<url>".
            if (args.containsKey("com.selbero.azimov.fragments.WebView_F.EXTRA_URL") && !TextUtils
                    .isEmpty(args.getString("com.selbero.azimov.fragments.WebView_F.EXTRA_URL"))) {
                screenName = AppStorage.getCurrentDbName()
                        + "/Browser/" + args.getString("com.selbero.azimov.fragments.WebView_F.EXTRA_URL");
            }
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void loadArguments(Bundle savdInstanceState) {

        initView();

        webView =  (AzimovWebView) getView()
            .findViewById(ViewIds.webview);
        progressBar
                =  (ProgressBar) getView()
                .findViewById(ViewIds.webview_progress);

        final String ua = ConfigValues.userAgent();
        // The configured user agent replaces the default only when it is non-empty.
        if (!TextUtils.isEmpty(ua)) {
            webView.getSettings().setUserAgentString(ua);
        }
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport is a config switch; overview mode is always on.
        webView.getSettings().setUseWideViewPort(ConfigValues.webviewEnableViewport());
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // With caching enabled, an offline device serves cached pages first and uses the network
        // only on a cache miss.
        if (ConfigValues.isWebCacheEnabled()) {
            // Cache settings, switch depending on online or not
            if (NetworkUtils.isOnline()) {
                webView.getSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        // Give the web view focus when it is touched
        webView.setOnTouchListener((v, event) -> {

            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_UP) {
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
            }
            // Returning false lets the WebView handle the same touch as usual; the listener only
            // adds focus.
            return false;
        });

        // Downloads are only logged
        webView.setDownloadListener((url, userAgent, contentDisposition,
                mimetype, contentLength) -> {
            LogUtils.logVerbose("WebView_F", "url: " + url
                        + "\nmimetype: " + mimetype);
        });

        Nav nav = getNavigation();
        // A nav that needs login loads nothing yet. The content load is left to onAttendeeLogin
        // when the login event arrives.
        if (nav != null && nav.isForceLogin() && !AttendeeApi.getInstance().hasAttendeeLogin()) {
            AttendeeApi.getInstance().checkLogin(getActivity(), (AttendeeApi.LoginCallback) null);
        } else {
            // Restore the state of the web view if there is one
            if (savdInstanceState == null || webView.restoreState(savdInstanceState) == null) {
                loadContent();
            }
        }
    }

    /**
     * Bus subscriber: a successful attendee login loads the content that loadArguments held back.
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        loadContent();
    }

    /**
     * Chooses what to show for the current nav and returns early with no nav or no activity. The
     * WebView URL is chosen in this order: a bundled asset HTML file, the nav target, the
     * configured webvc site, then the website URL. Inline HTML or an offline page is used only
     * when all four are empty.
     */
    protected void loadContent() {

        Nav nav = getNavigation();
        if (nav == null) {
            return;
        }

        Activity activity = getActivity();
        if (null == activity) {
            return;
        }

        // An external nav is tracked, its URL is filled from templates and sent as a VIEW intent,
        // and then the host activity is finished. Nothing is loaded into the WebView.
        if (nav.isOpenExternally()) {
            ProductBase productBase = ProductBase.getInstance();
            productBase.getComponent(AnalyticsComponent.class).getEventTracker().track(
                new ExternalLinkClickEvent(nav), ItemPostProcessor.INSTANCE
            );

            Context context = Controller.getAppContext();
            UrlPlaceholderFiller scheduler = productBase
                .createScheduler();
            final String url
                = scheduler.resolveTemplate(context, nav.getTargetUrl());
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Check whether any app can handle the url
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            final String altUrl = nav.getFallbackUrl();

            // The fallback URL is used only when no installed app resolves the main URL and a
            // fallback is set.
            if (activities.size() == 0
                    && !TextUtils.isEmpty(altUrl)) {
                // No app handles it, so use the fallback url instead
                intent.setData(Uri.parse(scheduler.resolveTemplate(context, altUrl)));
            }

            // A failed start is only logged, and the activity is still finished below.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logVerbose("WebView_F", e.getMessage());
            }
            // finish is posted to the main thread and re-checks the activity, because the fragment
            // may have detached by then.
            AppUtils.runOnMainThread(() -> {
                Activity activityInternal = getActivity();
                if (activityInternal != null) {
                    activityInternal.finish();
                }
            });
            return;
        }

        // Check if we should hide the action bar
        if (nav.isHideActionbar()) {
            if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
                androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }

                // The padding view is hidden with the action bar; onPause shows it again.
                View viewPadding = activity.findViewById(ViewIds.view_padding);
                if (viewPadding != null) {
                    viewPadding.setVisibility(View.GONE);
                }
            }
        }

        // landscapeRequested stops the orientation from being set again on repeated loads. It is
        // saved in the instance state so onStop can tell whether it must restore orientation.
        if (nav.isForceLandscape() && !landscapeRequested) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeRequested = true;
        }

        currentUrl = nav.getTargetUrl();
        String offlineFile = nav.getBundleFilename();
        if (!TextUtils.isEmpty(offlineFile)) {
            try {
                String[] offineFiles
                    = getResources().getAssets().list("html");
                if (offineFiles != null
                    && Arrays.asList(offineFiles)
                    .contains(offlineFile + ".html")) {
                    currentUrl = "file:///android_asset/html/" + offlineFile + ".html";
                }
            } catch (IOException e) {
                LogUtils.logVerbose("WebView_F", e.getMessage());
            }
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = InfoConfig.getWebvcWebsiteUrl();
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = InfoConfig.getWebsiteUrl();
        }

        if (!TextUtils.isEmpty(currentUrl)) {

            // Placeholders in the chosen URL are filled in before any of the checks below look at
            // it.
            currentUrl = ProductBase.getInstance().createScheduler()
                .resolveTemplate(getContext(), currentUrl);

            // The PDF check is a substring match, so "x.pdf?dl=1" is also sent through the online
            // viewer.
            if (currentUrl.contains(".pdf") && ConfigValues.usePdfViewer()) {
                currentUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + currentUrl;
            }

            if (currentUrl.contains("twitter.com")) {
                // Lock page to mobile version
                String mobileUrl = nav.getTargetUrl();
                if (mobileUrl.contains("twitter.com")) {
                    mobileUrl = "http://mobile.twitter.com/" + mobileUrl
                            .substring(mobileUrl.indexOf("twitter.com") + 11);
                    if (mobileUrl.contains("//#!/")) {
                        mobileUrl = mobileUrl.replace(
                                "//#!/", "/");
                    }
                    webView.getSettings().setUserAgentString(
                            "Mozilla/5.0 (Linux; U; Android 2.0; en-us; "
                                    + "Droid Build/ESD20) AppleWebKit/530.17 (KHTML, "
                                    + "like Gecko) Version/4.0 Mobile Safari/530.17");
                }
                // The mobile URL is built from nav.getTargetUrl() without placeholder filling. If the
                // nav URL lacks "twitter.com", it is passed through unchanged.
                loadUrlWithData(mobileUrl, null);
            } else if (isVideoUrl(currentUrl)) {
                playVideo(Uri.parse(currentUrl));
            } else {
                // Back navigation inside the WebView follows the nav's setting. Post data, if
                // present, turns the load into a POST.
                webView.backNavigationEnabled = nav.canGoBack();
                String postData = nav.getPostData();
                loadUrlWithData(currentUrl, postData);
            }
        } else {
            // With no URL at all, inline HTML is used, with the assets folder as its base so
            // relative paths resolve to bundled files.
            if (!TextUtils.isEmpty(nav.getHtml())) {
                String html = nav.getHtml();
                webView.loadDataWithBaseURL(
                        "file:///android_asset/", html, "text/html",
                        "utf-8", null);
            } else {
                // A page of -1 means there is no offline page, and nothing is loaded.
                if (nav.getPage() > -1) {
                    final PageObject offlinePage
                        = new PageObject(nav.getPage());
                    final File file = offlinePage.getHtmlFile();
                    if (file.exists()) {
                        webView.loadUrl(file.toURI().toString());
                    } else {
                        // A missing cache file is built off the UI thread and then loaded on the
                        // UI thread. If getContent returns null, nothing is loaded.
                        ThreadPools.getIoPool().execute(() -> {
                            final String html = offlinePage.getContent();
                            if (html != null) {
                                // Protocol-relative links that start with three slashes are given
                                // the app scheme; for example, href="///agenda" becomes
                                // href="<scheme>:///agenda", which LinkWebViewClient sends to
                                // UrlOpener.
                                String htmlFixed = html.replaceAll("\"\\/\\/\\/",
                                    "\"" + getString(StringResourceIds2.app_url_scheme)
                                        + ":///");
                                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                                    sink.writeUtf8(htmlFixed);
                                    // The load runs only if the fragment is still alive when the
                                    // write finishes. A write failure is logged and the page stays
                                    // empty.
                                    AppUtils.runIfFragmentAlive(WebViewFragment.this, () ->
                                        webView.loadUrl(file.toURI().toString())
                                    );
                                } catch (IOException e) {
                                    LogUtils.logVerbose("WebView_F",
                                            e.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Reports a single screen view per call. An external nav uses ExternalWebPageView, a nav with
     * a page index above -1 uses ContentPageView, and any other nav uses WebPageView. It reads
     * getContent rather than getNavigation.
     */
    protected void updateTracking() {

        Nav nav = getContent();
        if (nav == null) {
            return;
        }

        ScreenViewTracker.trackScreenEvent(nav.isOpenExternally()
                ? new ExternalWebPageView(nav, new WeakReference<>(getActivity()))
                : nav.getPage() > -1
                        ? new ContentPageView(nav, new PageObject(nav.getPage()),
                                new WeakReference<>(getActivity()))
                        : new WebPageView(nav, new WeakReference<>(getActivity())));
    }

    public void loadUrlWithData(String url, String data) {
        String legalUrl = AppUtils.addHttpPrefix(url);

        // A null or empty body gives a plain GET. Any other body is POSTed in the
        // platform-default byte encoding.
        if (data == null || data.length() == 0) {
            webView.loadUrl(legalUrl);
        } else {
            // data.getBytes() uses the platform default charset.
            webView.postUrl(legalUrl,
                    data.getBytes());
        }
    }

    /**
     * Enables the options menu for this fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain the webview, webview_progress and videoview ids that are looked
        // up in onViewCreated.
        return inflater.inflate(LayoutIds.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView
            = (VideoView) view.findViewById(ViewIds.videoview);
        webView =  (AzimovWebView) view.findViewById(ViewIds.webview);
        progressBar =  (ProgressBar) view.findViewById(ViewIds.webview_progress);

        // A black background sits behind the video view while video plays.
        view.setBackgroundColor(Color.BLACK);

        // Reads back the values onSaveInstanceState wrote, so landscapeRequested and currentUrl
        // survive recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(landscapeRequestedKey)) {
                landscapeRequested = savedInstanceState.getBoolean(landscapeRequestedKey);
            }

            if (savedInstanceState.containsKey(urlKey)) {
                currentUrl = savedInstanceState.getString(urlKey);
            }
        }
    }

    /**
     * Create an email intent
     *
     * @return email intent
     */
    protected Intent createEmailIntent(String email, String subject,
            String body, String cc) {
        // The message/rfc822 type limits the chooser to apps that send email.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Swaps the WebView for a video view and plays the URI in video orientation, with a blocking
     * loading dialog until the player is prepared.
     */
    protected void playVideo(Uri uri) {
        // Rotate the screen
        AppUtils.enterVideoOrientation(getActivity());

        // Hide web view, show video view
        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        // Set URI
        videoView.setVideoURI(uri);

        // Add controller
        MediaController mc = new MediaController(getActivity());
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);

        // Show loading
        ProgressDialog loading = ProgressDialog.show(getActivity(),
                getString(StringResourceIds2.loading),
                getString(StringResourceIds2.initialise_video),
                true);

        // Register callbacks for errors
        videoView.setOnErrorListener(
                (mp, what, extra) -> {
                    // On an error, the WebView comes back, the dialog closes and the orientation
                    // is restored. Returning false reports the error as unhandled to the player.
                    webView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    loading.dismiss();
                    AppUtils.exitVideoOrientation(getActivity());
                    return false;
                });

        // Start playing
        videoView.setOnPreparedListener(mp -> {
            // The dialog stays up until the media is prepared, and playback starts only then.
            loading.dismiss();
            mp.start();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match those from showImageSourceDialog. Once granted, the action the user
        // picked goes ahead. When refused, requestWithMessageRes is called again with the same
        // explanation.
        switch (requestCode) {
            case 8: {
                if (cameraPermission.allGranted(grantResults)) {
                    launchCamera();
                } else {
                    cameraPermission.requestWithMessageRes(StringResourceIds2.error_message_camera_take_photo, this, 8);
                }
                break;
            }
            case 7: {
                if (storagePermission.allGranted(grantResults)) {
                    ImageUtil.launchImagePicker(this, 1);
                } else {
                    storagePermission.requestWithMessageRes(StringResourceIds2.error_message_camera_storage, this, 7);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 13242 is the camera capture and 1 is the gallery picker. Other request codes are
        // ignored.
        if ((requestCode == 13242
            || requestCode == 1)) {
            if (data != null) {
                // The URI permission given for the camera output is revoked once any result with
                // data comes back.
                AppUtils.revokeUriPermission2(data, cameraImageUri);
            }

            // Callback that takes several files
            if (filePathCallback != null) {
                Uri[] values = null;

                // Any result other than RESULT_OK leaves values null, which tells the page the
                // choice was cancelled. A camera result without a data URI falls back to
                // cameraFilePath.
                if(resultCode == Activity.RESULT_OK) {
                    if (data == null ||  data.getData() == null) {
                        if(cameraFilePath != null) {
                            values = new Uri[]{Uri.parse(cameraFilePath)};
                        }
                    } else {
                        values = new Uri[]{Uri.parse(data.getDataString())};
                    }
                }

                // The callback is cleared after use because the WebView accepts one answer per
                // request.
                filePathCallback.onReceiveValue(values);
                filePathCallback = null;
            // Callback that takes a single file
            } else if (singleFilePathCallback != null) {
                Uri value = null;

                // Same rules as the multi-file branch, but with a single Uri.
                if(resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        if(cameraFilePath != null) {
                            value = Uri.parse(cameraFilePath);
                        }
                    } else {
                        value = Uri.parse(data.getDataString());
                    }
                }

                singleFilePathCallback.onReceiveValue(value);
                singleFilePathCallback = null;
            }
        }
    }

    @Override
    public boolean wantsStickyEvents() {
        // Asks the event bus base class to deliver sticky events to this fragment, such as the
        // login event onAttendeeLogin waits for.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item is added only when config allows it and a URL is known when the menu is built.
        // The click opens whatever currentUrl holds at that moment.
        if (ConfigValues.showOpenInBrowser()
                && !TextUtils.isEmpty(currentUrl)) {
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(
                    requireActivity(), DrawableIds.ic_menu_chrome);
            ThemeManager.tintDrawable(getContext(),
                    drawable, ColorResources.actionbar_icon);
            menu.add("View in Browser")
                .setIcon(drawable)
                .setOnMenuItemClickListener(menuItem -> {
                    startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppUtils.addHttpPrefix(currentUrl))));
                    return true;
                })
                .setShowAsAction(2);
        }
    }
}
