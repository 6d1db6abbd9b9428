/*
 * Moves between the multi-event picker and the event app. The host activity is held only through a
 * WeakReference, so both actions do nothing once it is gone. openMultiEventScreen picks either the
 * legacy picker class or MEGActivity from configuration. handleBackNavigation either asks the user
 * to log out, or clears the current event and restarts the main activity.
 */
package com.selbero.azimov.multievent;

import android.app.Activity;
import android.content.Intent;

import com.pritelor.multievent.view.MEGActivity;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.CachePreferences;
import com.selbero.azimov.services.AttendeeApi;

import app.config.ConfigValues;
import app.info.ProductBase;

import java.lang.ref.WeakReference;

public class MultiEventNavigator {

    private final WeakReference<Activity> activityRef;

    public MultiEventNavigator(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public void openMultiEventScreen() {
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }

        Class<?> multiEventClass = ConfigValues.multiEventUseLegacy() ? ConfigValues.multieventPickerClass() : MEGActivity.class;
        Intent stkIntent = new Intent(context, multiEventClass);
        stkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(stkIntent);
    }

    public void handleBackNavigation() {
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }

        // With an attendee logged in, multi-profile configured and the feature off, leaving goes
        // through the logout dialog instead of a plain reset.
        if (AttendeeApi.getInstance().hasAttendeeLogin() && ConfigValues.attendeeMultiProfile() && !ProductBase.getInstance().isFeatureEnabled()) {
            DialogPresenter.createLogoutDialog(true);
        } else {
            // Cached preferences and the current database are cleared before the restart, so the
            // main activity starts without the previous event's state.
            CachePreferences.getInstance().clear();
            AppStorage.resetCurrentDb();

            // restart from the main activity in a new task
            Intent intent = new Intent(Controller.getAppContext(), Loader.getMainActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void openMultiEvent(Activity activity) {
        new MultiEventNavigator(activity).openMultiEventScreen();
    }
}
