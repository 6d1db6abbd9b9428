package com.pritelor.push.urbanairship;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import analytics.AnalyticsComponent;
import app.extensions.LogHelper;
import app.info.ProductBase;
import app.push.PushComponents;
import app.push.richpush.RichPushTappedEvent;
import app.push.text.RichPushTexts;

import com.urbanairship.UAirship;
import com.urbanairship.s0.d_2;
import com.urbanairship.s0.f_2;
import com.urbanairship.widget.UAWebView;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseNavigationFragment;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.List;
import java.util.Set;

/**
 * Loads a push message by its ID from the Urban Airship inbox.
 */
public class UrbanAirshipPushMessageFragment extends BaseNavigationFragment {

    /**
     * The internal WebView loading the message body's HTML.
     */
    protected UAWebView webView;
    /**
     * The empty view
     */
    protected EmptyView emptyView;

    private RichPushTexts emptyViewConfig = ProductBase.getInstance().getComponent(PushComponents.class).getTexts();

    private String messageId;
    private d_2 message;
    private Boolean messageRead;

    private Set<String> tags = ProductBase.getInstance().getComponent(AbstractAirshipTags.class).getTags();

    private boolean loadMessage(String messageId) {
        message = UAirship.F()
                .k()
                .b(messageId);

        if (message != null) {
            // Tracking happens before marking read, so message.m() here still reflects the state
            // before this view.
            ProductBase.getInstance().getComponent(AnalyticsComponent.class).getUserStore().track(new RichPushTappedEvent(message.f(), message.m(), message.h()), ReceivedMessageMapper.INSTANCE);

            // Remembered so showEmptyView can restore the unread state only for a message that was
            // unread on arrival.
            messageRead = message.m();

            if (getActionBarCompat() != null) {
                getActionBarCompat().a(message.j());
            }

            // The client is set again here because the message may load from the refresh callback
            // after the view was created.
            webView.setWebViewClient(createWebViewClient());
            webView.a(message);

            // Mark message as read
            message.n();

            return true;
        }
        return false;
    }

    private void showEmptyView() {
        webView.setVisibility(View.GONE);
        emptyView.setState(-1);
        emptyView.setVisibility(View.VISIBLE);
        // If the body fails to show, an originally unread message is put back to unread rather
        // than left marked read by loadMessage.
        if (message != null && !messageRead) {
            message.o();
        }
    }

    @Override
    public void N0() {
        super.N0();

        // Pause the WebView
        webView.onPause();
    }

    @Override
    public void O0() {
        super.O0();

        // Resume the WebView
        webView.onResume();
    }

    /**
     * Factory method for the WebViewClient.
     *
     * @return A new instance of WebViewClient.
     */
    protected WebViewClient createWebViewClient() {
        return new com.urbanairship.widget.b() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors from the Airship device API host hide the body; failures of other
                // resources such as images are ignored.
                if (request.getUrl().getHost() != null && request.getUrl().getHost().startsWith("device-api.urbanairship.com")) {
                    LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Error when loading message id " + messageId + " in WebView");
                    showEmptyView();
                }
            }

            @SuppressLint("MissingSuperCall")
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The inbox user's credentials answer any HTTP auth challenge raised while loading
                // the message.
                f_2 credentials = UAirship.F().k().h();
                handler.proceed(credentials.a(), credentials.b());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Links in the app's own scheme are turned into in-app navigation instead of being
                // loaded in the WebView.
                if (UrbanAirshipPushMessageFragment.this.c1().getString(StringResourceIds2.app_url_scheme).equals(scheme)) {
                    ReplaceInfoUtil.dispatch(new Nav(uri));
                    return true;
                } else if ("tagsetter".equals(scheme)) {
                    List<String> segments = uri.getPathSegments();
                    // Each path segment is a tag; the whole set is then sent, so tags accumulate
                    // across links within this fragment.
                    tags.addAll(segments);
                    UAirship.F().q().a(tags);
                    return true;
                } else if ("tagremover".equals(scheme)) {
                    List<String> segments = uri.getPathSegments();
                    tags.removeAll(segments);
                    UAirship.F().q().a(tags);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new UAWebView(container.getContext());
        webView.setWebViewClient(createWebViewClient());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);

        emptyView = new EmptyView(a0());
        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        builder.setTitle(emptyViewConfig.getDetailErrorTitle());
        builder.setSubtitle(emptyViewConfig.getDetailErrorSubtitle());
        builder.setState2(-1);
        builder.build();
        emptyView.setVisibility(View.GONE);

        FrameLayout layout = new FrameLayout(container.getContext());
        layout.addView(webView);
        layout.addView(emptyView);

        return layout;
    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // This does not return, so a missing content still falls through to the null branch and
        // the inbox is queried anyway.
        if (!UAirship.E() && !UAirship.C()) {
            LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Urban Airship is not taking off and not flying. Can't access inbox.");
            showEmptyView();
        }

        if (getContent() != null) {
            messageId = getContent().getSerial();

            // A locally cached message is shown at once; otherwise the inbox is refreshed once and
            // looked up again.
            if (loadMessage(messageId)) {
                return;
            }

            UAirship.F()
                    .k()
                    .a(success -> {
                        // A failed refresh and a message still absent after refresh both end in
                        // the empty view.
                        if (success && loadMessage(messageId)) {
                            return;
                        }

                        LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Message with id " + messageId + " could not be found.");
                        showEmptyView();
                    });
        } else {
            LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Nav is null.");
            showEmptyView();
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
    }
}
