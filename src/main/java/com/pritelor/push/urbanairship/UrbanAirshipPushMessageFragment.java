/*
 * Shows one Airship inbox message in a WebView, picked by the serial of the screen's content, with
 * an error view stacked over it in a FrameLayout. Once the activity exists, it checks that the SDK
 * is starting or running, then tries the local inbox; if the message is not there, it fetches the
 * inbox once and retries. A found message is tracked as tapped, given its title, loaded and marked
 * read. Any failure shows the error view, which also puts back the unread flag if the message was
 * unread before. Links in the body can navigate inside the app or add and remove push tags.
 */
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
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.richpush.RichPushUser;
import com.urbanairship.widget.UAWebView;
import com.urbanairship.widget.UAWebViewClient;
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

    /**
     * Supplies the error title and subtitle for the empty view; it is read once, when the fragment
     * is constructed.
     */
    private RichPushTexts emptyViewConfig = ProductBase.getInstance().getComponent(PushComponents.class).getTexts();

    private String messageId;
    private RichPushMessage message;
    /**
     * Read state captured before markRead, so showEmptyView can undo the mark when the body fails
     * to load; it is set whenever message is non-null.
     */
    private Boolean messageRead;

    /**
     * Shared tag set from the tags component; the link handlers change it in place and then push
     * the whole set to the push manager.
     */
    private Set<String> tags = ProductBase.getInstance().getComponent(AbstractAirshipTags.class).getTags();

    /**
     * Returns false without side effects when the inbox has no message with this ID, so the caller
     * can fall back to fetching the inbox. On success the order matters: the read state is
     * captured before markRead, and the WebView client is installed before loading so load errors
     * reach onReceivedError.
     */
    private boolean loadMessage(String messageId) {
        message = UAirship.shared()
                .getInbox()
                .getMessage(messageId);

        if (message != null) {
            ProductBase.getInstance().getComponent(AnalyticsComponent.class).getEventTracker().track(new RichPushTappedEvent(message.getMessageId(), message.isRead(), message.getSentDate()), ReceivedMessageMapper.INSTANCE);

            messageRead = message.isRead();

            if (getActionBarCompat() != null) {
                getActionBarCompat().setTitle(message.getTitle());
            }

            webView.setWebViewClient(createWebViewClient());
            webView.loadRichPushMessage(message);

            // Mark message as read
            message.markRead();

            return true;
        }
        return false;
    }

    private void showEmptyView() {
        webView.setVisibility(View.GONE);
        // Uses the same state value that the builder set in onCreateView.
        emptyView.setState(-1);
        emptyView.setVisibility(View.VISIBLE);
        // Only reverts a read mark this screen applied, so a message that was already read stays
        // read.
        if (message != null && !messageRead) {
            message.markUnread();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the WebView
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the WebView
        webView.onResume();
    }

    /**
     * Factory method for the WebViewClient.
     *
     * @return A new instance of WebViewClient.
     */
    protected WebViewClient createWebViewClient() {
        return new UAWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failed requests to the Airship device API host, where the message body is
                // fetched, switch to the error view; failures of other resources in the page are
                // ignored.
                if (request.getUrl().getHost() != null && request.getUrl().getHost().startsWith("device-api.urbanairship.com")) {
                    LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Error when loading message id " + messageId + " in WebView");
                    showEmptyView();
                }
            }

            @SuppressLint("MissingSuperCall")
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The inbox user's credentials answer only HTTP auth challenges from the Airship
                // device API host raised while loading the message.
                if (!"device-api.urbanairship.com".equals(host)) {
                    handler.cancel();
                    return;
                }
                // Answers the challenge with the inbox user's ID and password.
                RichPushUser credentials = UAirship.shared().getInbox().getUser();
                handler.proceed(credentials.getId(), credentials.getPassword());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // Links with the app's own URL scheme become in-app navigation and are not loaded
                // in the WebView.
                if (UrbanAirshipPushMessageFragment.this.requireContext().getString(StringResourceIds2.app_url_scheme).equals(scheme)) {
                    ReplaceInfoUtil.dispatch(new Nav(uri));
                    return true;
                } else if ("tagsetter".equals(scheme)) {
                    List<String> segments = uri.getPathSegments();
                    tags.addAll(segments);
                    UAirship.shared().getPushManager().setTags(tags);
                    return true;
                } else if ("tagremover".equals(scheme)) {
                    List<String> segments = uri.getPathSegments();
                    // Removes every tag named in the path segments, ignoring names that are not
                    // present, and pushes the remaining set.
                    tags.removeAll(segments);
                    UAirship.shared().getPushManager().setTags(tags);
                    return true;
                }

                // Any other scheme gets the Airship client's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This client covers loads that happen before loadMessage installs a fresh one.
        webView = new UAWebView(container.getContext());
        webView.setWebViewClient(createWebViewClient());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);

        emptyView = new EmptyView(getContext());
        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        builder.setTitle(emptyViewConfig.getDetailErrorTitle());
        builder.setSubtitle(emptyViewConfig.getDetailErrorSubtitle());
        builder.setState2(-1);
        builder.build();
        // Hidden until a failure calls showEmptyView; it is added after the WebView, so it draws
        // on top when visible.
        emptyView.setVisibility(View.GONE);

        FrameLayout layout = new FrameLayout(container.getContext());
        layout.addView(webView);
        layout.addView(emptyView);

        return layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a started SDK the inbox cannot be queried, so only the empty view is shown.
        if (!UAirship.isTakingOff() && !UAirship.isFlying()) {
            LogHelper.logMessage("UrbanAirshipPushMessageFragment", "Urban Airship is not taking off and not flying. Can't access inbox.");
            showEmptyView();
            return;
        }

        // The content's serial is used as the inbox message ID; without content only the error
        // view is shown.
        if (getContent() != null) {
            messageId = getContent().getSerial();

            if (loadMessage(messageId)) {
                return;
            }

            // The message is not in the local inbox yet, so the inbox is refreshed once and the
            // load retried; a failed refresh or a still-missing message ends in the error view.
            UAirship.shared()
                    .getInbox()
                    .fetchMessages(success -> {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any menu items, so this screen shows no options.
        if (menu != null) {
            menu.clear();
        }
    }
}
