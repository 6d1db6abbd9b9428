/*
 * Ties app-wide work to an activity's lifecycle. It listens on the event bus from onCreate or
 * onRestart until onStop. It runs an attendee sync on resume and on pause, and on pause it also
 * uploads pending footfall records and refreshes the schedule cache. The activity is held weakly,
 * so every method that needs it first checks that it is still there and returns quietly if not.
 * Login requests arrive as bus events and open the login screen on the held activity.
 */
package com.selbero.azimov.analytics;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.FootFallTracking;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.LifecycleItem;
import com.selbero.azimov.schedule.Placeholder;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ScheduleCache;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class ActivityCallbacks implements LifecycleItem {

    /**
     * Weak so this helper does not keep a finished activity in memory; get() may return null on
     * any later call.
     */
    private WeakReference<Activity> activityRef;

    public ActivityCallbacks(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onStop() {
        // Balances the register calls in onCreate and onRestart, so a stopped activity gets no bus
        // events until it restarts.
        EventBus.unregister(this);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.register(this);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onResume() {
        // The sync runs only when an attendee login exists; without one the weak reference is
        // never read.
        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            Activity activity = activityRef.get();
            if (activity==null) {
                return;
            }
            AttendeeApi.getInstance().syncIfDue(activity);
        }
    }

    @Override
    public void onRestart() {
        EventBus.register(this);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    /**
     * Event bus subscriber that shows the login screen.
     */
    @Subscribe
    public void onLogin(Placeholder next) {
        Activity activity = activityRef.get();
        if (activity==null) {
            return;
        }
        // The cast requires the held activity to be of type FragmentActivity; any other activity type throws
        // here.
        AttendeeApi.getInstance().showLoginScreen((FragmentActivity) activity,
                new LoginCallback(next));
    }

    @Override
    public void onPause() {
        // Need to check activity not null
        Activity activity = activityRef.get();
        if (activity==null) {
            return;
        }

        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            // The database is attached before syncIfDue runs, in this order on every pause that
            // has a login.
            AttendeeApi.getInstance().attachDb();
            AttendeeApi.getInstance().syncIfDue(activity);
        }
        // Check for upload

        if (FootFallTracking.isUploadEnabled()) {
            FootFallTracking.uploadPendingRecords();
        }

        // Perform schedule sync
        ScheduleCache.getInstance().refresh();
    }

}
