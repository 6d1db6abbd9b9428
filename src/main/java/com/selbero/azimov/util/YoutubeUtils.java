/*
 * Decides from the URL's host alone whether it is a YouTube link and, if so, starts an ACTION_VIEW
 * activity for it; every other case returns false so the caller can open the URL its own way.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Opens YouTube links in the YouTube app or the browser that handles them.
 */
public final class YoutubeUtils {

    private YoutubeUtils() {
    }

    /**
     * @return true if the URL is a YouTube link and an app was started for it; false leaves the
     * URL to the caller
     */
    public static boolean launchYoutube(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Lower-casing with Locale.US lets "YouTube.com" match; a URL without a host becomes ""
        // and is refused.
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        // "m.youtube.com" passes the suffix test, but "notyoutube.com" does not, because the
        // suffix includes the dot.
        if (!(host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"))) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
