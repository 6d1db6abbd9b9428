/*
 * Handles the Go button of the debug open-nav dialog: it saves the typed text on the fragment and
 * dispatches it as a Nav URI.
 */
package com.pritelor.core.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.net.URI;

class OpenUrlListener implements DialogInterface.OnClickListener {
    final EditText text;
    final Debug_Fragment fragment;

    OpenUrlListener(Debug_Fragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.lastUrl = String.valueOf(text.getText());
        URI uri;
        try {
            // Malformed input makes URI.create throw, and the click then does nothing, but lastUrl
            // already holds the text for the next dialog.
            uri = URI.create(fragment.lastUrl);
        } catch (IllegalArgumentException e) {
            return;
        }
        ReplaceInfoUtil.dispatch(new Nav(uri));
    }
}
