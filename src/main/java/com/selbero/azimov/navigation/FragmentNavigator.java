/*
 * Pairs a fragment with its sync mode and, when built from a Nav, with that navigation target. The
 * first constructor wraps a given fragment and keeps the explicit mode only for fragments that are
 * not ScreenHost. The second asks the Nav to create the fragment, takes the mode from a
 * ScreenHost, and stores the Nav's Android Uri under the "navigation" argument. Both the ready and
 * retained flags start true.
 */
package com.selbero.azimov.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.LogUtils;

public class FragmentNavigator implements FragmentProvider<Fragment> {
    private SyncRole mode = SyncRole.INDEPENDENT;
    protected Fragment fragment;
    private boolean ready = true;
    private boolean retained = true;
    private Nav replaceInfo;

    /**
     * A null mode leaves INDEPENDENT in place. A ScreenHost fragment also keeps INDEPENDENT here,
     * because this constructor assigns the field directly instead of going through setFragment.
     */
    public FragmentNavigator(Fragment fragment, SyncRole mode) {
        if (mode != null && !(fragment instanceof ScreenHost)) {
            this.mode = mode;
        }

        this.fragment = fragment;
    }

    /**
     * navigationTarget must be non-null because it is dereferenced at once. createFragment may
     * return null: the arguments are then skipped with a warning, but the Nav is still stored.
     */
    public FragmentNavigator(final Nav navigationTarget) {
        if (navigationTarget.isDontTrackScreen()) {
            setKeepAlive(false);
        }

        Fragment fragment = navigationTarget.createFragment();
        setFragment(fragment);

        final Bundle args = new Bundle();
        // Fragments created from a Nav find their target in the "navigation" argument as a
        // Parcelable Uri.
        args.putParcelable("navigation", navigationTarget.toAndroidUri());
        if (this.fragment != null) {
            this.fragment.setArguments(args);
        } else {
            LogUtils.logWarning("ReplaceInfo", "No Fragment Found For Path");
        }

        replaceInfo = navigationTarget;
    }

    public SyncRole getMode() {
        return this.mode;
    }

    /**
     * For a ScreenHost fragment, its detail mode replaces the current mode; any other fragment
     * leaves the mode unchanged.
     */
    private void setFragment(Fragment fragment) {
        this.fragment = fragment;
        if (this.fragment instanceof ScreenHost) {
            mode = ((ScreenHost) this.fragment).getDetailMode();
        }
    }

    public void setKeepAlive(boolean shouldBeAlive) {
        // no-op
    }

    public Nav getReplaceInfo() {
        return replaceInfo;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isRetained() {
        return retained;
    }

    public void disableRetention() {
        this.retained = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

}
