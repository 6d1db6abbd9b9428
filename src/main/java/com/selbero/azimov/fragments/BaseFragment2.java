/*
 * Gives each screen one lifecycle order. onCreate runs initView and, for sticky screens, joins the
 * event bus. onActivityCreated runs restoreState and then loadArguments. onResume and onPause set
 * resumed, which isActive reports. Navigation, content and title all come from the "navigation"
 * Uri in the arguments, parsed anew on each call. A counter of pending background updates drives
 * the empty_progress view, and tracked actions go to the product's navigation tracker.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ScreenHost;

import app.core.analytics.events.AnalyticsEvent;
import app.proxy.ViewIds;
import app.info.ProductBase;

/**
 * Base of the screens that are shown either inside a page or as a dialog (web view, maps,
 * checkable lists, the barcode dialog): the navigation from the arguments, the
 * initView / restoreState / loadArguments steps, action tracking and the event bus.
 */
public abstract class BaseFragment2 extends DialogFragment implements Marker, ScreenHost {

    /** Screen name that tracked actions are filed under. */
    protected String screenName;

    /** Actions are tracked only when a subclass turns this on in initView. */
    protected boolean analyticsEnabled;

    /** True between onResume and onPause. */
    protected boolean resumed;

    /** Sets screen name and analytics flag; runs in onCreate. */
    protected void initView() {
        // nothing by default
    }

    /** Restores the saved state; runs in onActivityCreated before loadArguments. */
    protected void restoreState(Bundle savedInstanceState) {
        // nothing by default
    }

    /** Reads the arguments and fills the views; runs in onActivityCreated. */
    protected void loadArguments(Bundle savedInstanceState) {
        // nothing by default
    }

    /**
     * A fragment that wants sticky events stays on the event bus from onCreate to onDestroy, so
     * that it also gets the events posted while it is paused (e.g. a login in another screen).
     */
    public boolean wantsStickyEvents() {
        return false;
    }

    /** A fragment shown as a dialog has its own title bar; an embedded one uses its parent's. */
    public boolean hasToolbar() {
        return getShowsDialog();
    }

    /** The navigation item from the "navigation" Uri of the arguments, or null. */
    public Nav getNavigation() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no Uri the result is null; a new Nav is built on every call.
            Uri uri = bundle.getParcelable("navigation");
            if (uri != null) {
                return new Nav(uri);
            }
        }
        return null;
    }

    public Nav getNav() {
        return getNavigation();
    }

    @Override
    public Nav getContent() {
        return getNavigation();
    }

    @Override
    public CharSequence getTitle() {
        Nav nav = getNavigation();
        // Without a navigation item the title is an empty string rather than null.
        return nav != null ? nav.getTitleOrDefault() : "";
    }

    /**
     * No end-drawer content, as BaseFragment has none: the drawer would otherwise take this screen into its panel.
     */
    @Deprecated
    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public Context getContext2() {
        // The application context is returned even while attached, so it outlives the activity;
        // when detached, the Controller's application instance supplies it.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        return Controller.getApplicationInstance().getApplicationContext();
    }

    @Override
    public SyncRole getDetailMode() {
        // Always INDEPENDENT, since setDetailMode ignores its argument.
        return SyncRole.INDEPENDENT;
    }

    @Override
    public void setDetailMode(SyncRole detail) {
        // the mode is fixed
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    /** Background updates still running; the progress view shows while there are any. */
    private int pendingUpdates;

    /** A background update of the screen starts. */
    protected void captureTrackedId() {
        // Each start adds one, and progress stays visible until every started update has ended;
        // for example, two starts and one end leave 1, still visible.
        pendingUpdates++;
        showProgress();
    }

    /** A background update of the screen ended. */
    protected void releaseTrackedId() {
        // An unmatched release leaves the count at zero instead of going negative, so the next
        // start shows progress again.
        if (pendingUpdates > 0) {
            pendingUpdates--;
        }
        showProgress();
    }

    private void showProgress() {
        // Before the view exists, or when the layout has no empty_progress view, the count still
        // changes but nothing is shown.
        View progress = getView() != null ? getView().findViewById(ViewIds.empty_progress) : null;
        if (progress != null) {
            progress.setVisibility(pendingUpdates > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Tracks an action taken on this screen when analytics are enabled for it. */
    protected void trackAction(String action, String label) {
        if (analyticsEnabled) {
            // Only this path checks analyticsEnabled; calling trackEvent directly always sends the
            // event.
            trackEvent(new AnalyticsEvent(screenName, action, label));
        }
    }

    protected void trackEvent(AnalyticsEvent event) {
        ProductBase.getInstance().getNavigation().track(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the bus registration, so a sticky screen has its name and flags set
        // before it can receive events.
        initView();
        if (wantsStickyEvents()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is restored first so that loadArguments can use it.
        restoreState(savedInstanceState);
        loadArguments(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // wantsStickyEvents must answer the same here as in onCreate; otherwise registration and
        // unregistration would not match.
        if (wantsStickyEvents()) {
            EventBus.unregister(this);
        }
        super.onDestroy();
    }
}
