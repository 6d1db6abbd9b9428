// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the WebViewClient of UAWebView.
package com.urbanairship.widget;

import android.webkit.WebViewClient;

public class UAWebViewClient extends WebViewClient {
}
