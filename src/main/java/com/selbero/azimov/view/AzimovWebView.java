/*
 * Web view whose back key moves back through its page history, and which logs
 * NullPointerExceptions from window focus changes instead of crashing.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.selbero.azimov.util.LogUtils;

/**
 * Web view with custom back handler
 *
 */
public class AzimovWebView extends WebView {

    /**
     * Public flag; when false, the back key gets default handling even when page history exists.
     */
    public boolean backNavigationEnabled = true;

	public AzimovWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AzimovWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public AzimovWebView(Context context) {
		super(context);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when page history exists and the flag is set; otherwise
        // the superclass handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && super.canGoBack()
                && backNavigationEnabled) {
            super.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only NullPointerException is caught and logged; other exceptions still propagate.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        }
        catch (NullPointerException ex) {
            // Log the NPE instead of crashing
            LogUtils.logWtf(this, "onWindowFocusChanged", ex);
        }
    }
}
