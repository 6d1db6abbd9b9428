// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): a WebView that loads a rich message body from its URL.
package com.urbanairship.widget;

import android.content.Context;
import android.webkit.WebView;

import com.urbanairship.richpush.RichPushMessage;

public class UAWebView extends WebView {
    public UAWebView(Context context) {
        super(context);
    }

    public void loadRichPushMessage(RichPushMessage message) {
        if (message != null && message.getMessageBodyUrl() != null) {
            loadUrl(message.getMessageBodyUrl());
        }
    }
}
