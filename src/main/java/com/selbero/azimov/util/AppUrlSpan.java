/*
 * Makes a text link that, on click, opens its URL through AppUtils.UrlOpener, created from the
 * activity when the context is a FragmentActivity and from the plain context otherwise.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class AppUrlSpan extends URLSpan {

    private Context context;
    private boolean openInternally;

    public AppUrlSpan(String url, boolean openInternally, Context context) {
        super(url);
        this.openInternally = openInternally;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        AppUtils.UrlOpener openWith;

        // A FragmentActivity context opens through a fragment; otherwise the plain context is used.
        if (context instanceof FragmentActivity) {
            openWith = AppUtils.UrlOpener.createForFragment((FragmentActivity) context, getURL());
        } else {
            openWith = AppUtils.UrlOpener.createWithContext(context, getURL());
        }

        // With openInternally set, the opener is switched to its dialog mode before opening.
        if (openInternally) {
            openWith.setUseDialog();
        }

        openWith.open();
    }
}
