/*
 * Base fragment for screens described by a navigation argument. It lazily turns the "navigation"
 * Uri argument into a cached Nav, and routes options-menu creation and item clicks through the
 * product settings with that Nav. It forwards each Android lifecycle callback to
 * LifecycleCallbacks listeners held by weak reference. Listeners join through addListener or
 * registerLifecycle, which immediately replay onCreate, and are pruned during dispatch once
 * collected. EventBus registration is opt-in: registerForEvents must run before onStart so that
 * onStart registers the fragment and onStop unregisters it.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.FragmentBackgroundHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base fragment that provides Screen Navigation support via the {@link com.selbero.azimov.preferences.ScreenHost} interface.
 * Also provides support for dispatching lifecycle events to listeners.
 */
public abstract class BaseNavigationFragment extends Fragment implements ScreenHost {

    /**
     * Weak references let listeners be collected without unregistering. The copy-on-write list
     * gives dispatch a snapshot, so a listener added during a callback is not visited in that pass
     * and no ConcurrentModificationException arises.
     */
    private List<WeakReference<LifecycleCallbacks>> listeners = new CopyOnWriteArrayList<WeakReference<LifecycleCallbacks>>();
    private Nav navigation = null;
    /**
     * Set only by registerForEvents and read in onStart and onStop, so register and unregister
     * calls stay paired.
     */
    private boolean registered;

    @Override
    public Nav getContent() {
        // Built on the first call and then cached. While the arguments hold no "navigation" Uri
        // the result stays null, and each call repeats the lookup.
        if (navigation == null) {
            Bundle extras = getArguments();

            if (extras != null) {
                Uri uri = extras.getParcelable("navigation");

                if (uri != null) {
                    navigation = new Nav(uri);
                }
            }
        }
        return navigation;
    }

    public void publish(AnalyticsEvent event) {
        ProductBase.getInstance().getNavigation().track(event);
    }

    /**
     * Get the detail mode of this fragment.
     *
     * @return the default mode.
     */
    @Override
    public SyncRole getDetailMode() {
        return SyncRole.INDEPENDENT;
    }

    @Override
    public void setDetailMode(SyncRole role) {
    }

    @Override
    public Context getContext2() {
        return Controller.getAppContext();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Listeners get destroy before the list is cleared, so no later dispatch can reach them.
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.destroy);
        listeners.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.pause);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume goes out after the fragment itself has resumed, while pause goes out before it
        // pauses, so listeners only run while the fragment is active.
        super.onResume();
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.resume);
    }

    @Override
    public void onStart() {

        // Registered before super.onStart and unregistered in onStop, so the fragment receives bus
        // events only between start and stop.
        if (registered) {
            EventBus.register(this);
        }
        super.onStart();
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.start);
    }

    @Override
    public void onStop() {
        if (registered) {
            EventBus.unregister(this);
        }
        dispatchLifecycle(null, LifecycleCallbacks.LifecycleEvent.stop);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ProductBase.getInstance().createSettings().onPrepareMenu(getContent(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The product settings get the first chance to handle the item with this screen's Nav;
        // only unhandled items reach the superclass.
        if (ProductBase.getInstance().createSettings().onMenuItemSelected(getContent(), item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        dispatchLifecycle(outState, LifecycleCallbacks.LifecycleEvent.save);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isActive() {
        // True as soon as any live listener reports isBackPressed. Collected listeners are
        // skipped, and with no listeners the result is false.
        boolean backPressed = false;
        for (WeakReference<LifecycleCallbacks> l : listeners) {
            LifecycleCallbacks callbacks = l.get();
            if (callbacks != null && callbacks.isBackPressed()) {
                backPressed = true;
                break;
            }
        }

        return backPressed;
    }

    protected androidx.appcompat.app.ActionBar getActionBarCompat() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Requires the host to be an AppCompatActivity, otherwise the cast throws; returns null
        // while detached.
        return activity == null ? null : ((androidx.appcompat.app.AppCompatActivity)  activity).getSupportActionBar();
    }

    @Override
    public CharSequence getTitle() {
        Nav nav = getContent();
        return (nav != null ? nav.getTitleOrDefault() : null);
    }

    protected DualPanelActivity getDualPanelActivity() {
        return (DualPanelActivity) getActivity();
    }

    protected final boolean isSlave() {
        Bundle extras = getArguments();
        if (extras != null) {
            String val = extras.getString("side");
            // True only for a "side" argument exactly equal to "slave"; missing arguments or a
            // missing key give false.
            return !TextUtils.isEmpty(val) && val.equals("slave");
        }
        return false;
    }


    protected boolean shouldSubscribeEvents() {
        return true;
    }

    /**
     * Register for events
     */
    protected void registerForEvents() {
        registered = true;
    }

    /**
     * Dispatch lifecycle to all listeners that are still alive.
     * If any are dead, remove them from the list of listeners.
     *
     * @param state the state
     * @param event the event
     */
    protected void dispatchLifecycle(Bundle state, LifecycleCallbacks.LifecycleEvent event) {
        // The copy-on-write iterator does not support remove, so collected references are gathered
        // and removed in one call after the loop.
        Iterator<WeakReference<LifecycleCallbacks>> iterator = listeners.iterator();

        ArrayList<WeakReference<LifecycleCallbacks>> toRemove = new ArrayList<WeakReference<LifecycleCallbacks>>();

        while (iterator.hasNext()) {
            WeakReference<LifecycleCallbacks> callbackWeakReference = iterator.next();
            LifecycleCallbacks listener = callbackWeakReference.get();
            if (listener != null) {
                switch (event) {
                    case create:
                        listener.onCreate(state);
                        break;
                    case destroy:
                        listener.onDestroy();
                        break;
                    case pause:
                        listener.onPause();
                        break;
                    case resume:
                        listener.onResume();
                        break;
                    case restore:
                        listener.onRestore(state);
                        break;
                    case save:
                        listener.onSave(state);
                        break;
                    case start:
                        listener.onStart();
                        break;
                    case stop:
                        listener.onStop();
                        break;
                }
            } else {
                // the listener has been garbage collected, no need to track it
                toRemove.add(callbackWeakReference);
            }
        }

        if (!toRemove.isEmpty()) {
            listeners.removeAll(toRemove);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldSubscribeEvents()) {
            FragmentBackgroundHelper.setBackground(this);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        dispatchLifecycle(savedInstanceState, LifecycleCallbacks.LifecycleEvent.restore);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The listener receives onCreate immediately with the given state, because this class never
     * dispatches a create event itself. It is held only weakly, so the caller must keep a strong
     * reference for it to go on receiving events.
     */
    public void addListener(LifecycleCallbacks callbacks, Bundle savedInstanceState) {
        listeners.add(new WeakReference<LifecycleCallbacks>(callbacks));
        callbacks.onCreate(savedInstanceState);
    }

    public void registerLifecycle(LifecycleCallbacks callbacks) {
        // Same as addListener with a null saved state.
        addListener(callbacks, null);
    }
}
