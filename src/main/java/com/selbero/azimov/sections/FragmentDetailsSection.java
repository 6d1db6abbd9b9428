/*
 * Hosts a child fragment inside a frame that the section builds, and chooses between a content
 * fragment supplied by the subclass and a placeholder. loadContent checks the attendee login, the
 * attached database and that the attendee row exists. It then passes the chosen fragment and its
 * arguments to showFragment, which replaces the frame's contents only when the fragment class
 * changes. The section reloads on collapse and whenever the event bus delivers a database-download
 * or login event, so it has to be registered on the bus; onCreate and onResume register it and
 * onPause unregisters it. onPositionChanged must run before createView for its offset to take
 * effect, because the margin is read only when the frame is built.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.fragments.SessionLivePlaceholderFragment;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.Expandable;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.PositionListener;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SessionSyncService;
import com.selbero.azimov.enums.ContentKind;

import com.squareup.otto.Subscribe;

/**
 * Abstract implementation of a {@link BaseDetailsSection} that hosts a fragment
 *
 */
public abstract class FragmentDetailsSection extends BaseDetailsSection implements
        LifecycleCallbacks, PositionListener {

    /** Fragment. */
    private Fragment currentFragment;

    /** Top. */
    protected int topMargin;

    /**
     * Base constructor.
     */
    public FragmentDetailsSection(@NonNull Cursor cursor,
                                  @NonNull FragmentHost fragment,
                                  DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    @Override
    public void onPositionChanged(int top) {
        // The value is read only in createView2, so a change that arrives after the frame exists
        // does not move it.
        this.topMargin = top;
    }

    /** Load content */
    protected void loadContent(boolean forceVisible) {
        // All three conditions must hold to get the real content. If any one fails, for example a
        // logged-in user whose attendee database is not attached yet, the placeholder is shown
        // instead.
        boolean isAttachedToEvent = AttendeeApi.getInstance().hasAttendeeLogin();
        boolean isDbAttached = AttendeeApi.getInstance().isAttached();

        // check for fragment
        Fragment contentFragment = null;
        String key = null;
        Bundle args = new Bundle();

        if (isAttachedToEvent &&
                isDbAttached &&
                new Attendee(AttendeeApi.getInstance().getDbVersion()).existsInDatabase()) {
            contentFragment = createFragment();
            // The session key built from the data source is the only argument the content fragment
            // receives.
            key = SessionSyncService.buildSessionKey(dataSource);
            args.putString("details_session_id", key);
        } else {
            // placeholder
            contentFragment = new SessionLivePlaceholderFragment();
            // title
            args.putString("KEY_TITLE", getTitle());
            // icon
            args.putInt("KEY_PICTURE_RES_ID", getIconRes());
        }

        // Both branches fill the same bundle, so each fragment gets only the keys set in its own
        // branch.
        contentFragment.setArguments(args);
        // forceVisible becomes showFragment's animate flag, and with that flag set showFragment
        // skips the swap while the container is not yet in the activity.
        showFragment(contentFragment, forceVisible);
    }

    @Override
    protected View createView2(ViewGroup parent) {
        // create the layout frame
        FrameLayout layout = new FrameLayout(parent.getContext());

        // layout the frame
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // offset the top margin
        params.setMargins(0, topMargin, 0, 0);
        // The id set below is the container that showFragment's transactions replace into.
        layout.setLayoutParams(params);

        // set id
        layout.setId(getContainerId());

        // return
        return layout;
    }

    @Override
    public void onPause() {
        // unregister from the event bus
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // register for events
        EventBus.register(this);
    }

    @Override
    public boolean isBackPressed() {
        // the hosted fragment may intercept back
        if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof Expandable) {
            // The hosted fragment's isActive is used only when the fragment is added and
            // Expandable; in every other case, including when no fragment has been shown yet, the
            // result is false.
            return ((Expandable) currentFragment).isActive();
        }
        return false;
    }

    /** Set the label. */
    @Override
    public String getLabel() {
        // The count comes from the sync service for this data source and the subclass's content
        // kind.
        int count = SessionSyncService.getInstance().getCount(dataSource, getContentKind());
        // For example, a count of 3 gives the label "(3)", and a count of 0 or less gives an empty
        // string.
        return count > 0 ? "(" + count + ")" : "";
    }

    /** Subclasses must provide the content kind. */
    protected abstract ContentKind getContentKind();

    /** Reload the content. */
    @Override
    public void collapse() {
        // load content
        loadContent(false);
    }

    /**
     * Fired when the DB download finishes.
     */
    @SuppressWarnings("unused")
    @Subscribe
    protected void onAttendeeDbDownload(AttendeeApi.ChangelistAppliedEvent ev) {
        // Bus events pass true, so the new fragment is shown only once the container view exists
        // in the activity.
        loadContent(true);
    }

    /**
     * Fired when the user logs in.
     */
    @SuppressWarnings("unused")
    @Subscribe
    protected void onAttendeeLogin(AttendeeApi.LoginSuccessEvent ev) {
        loadContent(true);
    }

    /**
     * Show the fragment, check the existing of the fragment.
     */
    private void showFragment(Fragment fragment, boolean animate) {
        FragmentActivity parentFragment = getFragmentHost();
        // Because class names are compared, a second call with the same fragment class is ignored,
        // and the new instance and its arguments are dropped; for example, a login event arriving
        // while the content fragment is already shown changes nothing.
        if (parentFragment != null && fragment != null && (currentFragment == null ||
                !fragment.getClass().getName().equals(currentFragment.getClass().getName()))) {
            // skip when the container is not there yet
            if (animate && parentFragment.findViewById(getContainerId()) == null) {
                // Returning here leaves currentFragment unchanged, so a later call with the same
                // class still goes through.
                return;
            }

            // show the fragment
            this.currentFragment = fragment;
            FragmentTransaction transaction = parentFragment.getSupportFragmentManager()
                    .beginTransaction();
            // replace removes whatever fragment the container held before adding this one.
            transaction.replace(getContainerId(), fragment);

            // commit schedules the transaction rather than running it at once, so the fragment
            // attaches after the current main-thread work finishes.
            transaction.commit();
        }
    }

    /**
     * -----------------------------------------------
     * <p>
     * Lifecycle convenience methods.
     * <p>
     * -----------------------------------------------
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // Together with onResume, this registration lets the subscribed handlers above call
        // loadContent.
        EventBus.register(this);
    }

    /** Get the label. */
    protected abstract String getTitle();

    /** Get resource id for the icon. */
    protected abstract int getIconRes();

    /** Get the container id. */
    protected abstract int getContainerId();

    /** Create the fragment. */
    protected abstract Fragment createFragment();

    /**
     * This callback and the remaining lifecycle callbacks each forward the section to the
     * LifecycleDispatcher method named in their call.
     */
    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);

    }

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchRestart(this);
    }

    @Override
    public void onRestore(Bundle instance) {
        LifecycleDispatcher.dispatchRestore(this, instance);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public boolean isExpanded() {
        // Reports not expanded, overriding the base default of true.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports not empty, overriding the base default of true.
        return false;
    }

    @Override
    public boolean isAttached() {
        // Reports attached, overriding the base default of false.
        return true;
    }
}
