/*
 * Stores a Nav in a Bundle as the Android Uri from toAndroidUri, under KEY, and rebuilds a Nav
 * from that Uri, so both methods must agree on KEY for a round trip.
 */
package com.selbero.azimov.util;

import android.net.Uri;
import android.os.Bundle;

import com.selbero.azimov.favorite2.Nav;

/**
 * Puts a Nav into fragment arguments and reads it back, under the "navigation" Uri key that
 * BaseNavigationFragment and the activities' intents use.
 */
public final class NavigationBundles {

    public static final String KEY = "navigation";

    private NavigationBundles() {
    }

    public static void putNavigation(Nav nav, Bundle args) {
        args.putParcelable(KEY, nav.toAndroidUri());
    }

    /**
     * @return the nav of the arguments, null when there are none or they hold no navigation
     */
    public static Nav getNavigation(Bundle args) {
        // A null bundle, or a missing or null entry, gives null rather than a Nav.
        Uri uri = args == null ? null : (Uri) args.getParcelable(KEY);
        return uri == null ? null : new Nav(uri);
    }
}
