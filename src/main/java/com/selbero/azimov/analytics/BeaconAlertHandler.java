/*
 * Shows beacon alerts as an indefinite snackbar while the activity is started. onStart registers
 * this object on the EventBus and onStop unregisters it, so onAlertInfo receives NavigationTarget
 * events only in between. The snackbar's action dispatches the alert's navigation target. If the
 * snackbar is dismissed without that action and a cancel URL exists, the cancel URL is dispatched
 * instead. Analytics for shown, clicked and dismissed messages are sent only when the alert
 * carries a beacon major id.
 */
package com.selbero.azimov.analytics;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.beacon.tracking.EventTracker;
import app.core.analytics.events.AnalyticsEvent;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.navigation.NavigationTarget;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.LifecycleListener;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;

import java.util.ArrayList;
import java.util.List;

public class BeaconAlertHandler implements LifecycleListener {

    private final Activity activity;

    public BeaconAlertHandler(Activity activity) {
        this.activity = activity;
    }

    private void subscribeToEvents() {
        EventBus.register(this);
    }

    @Override
    public void onStart() {
        subscribeToEvents();
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
    }


    @Subscribe
    public void onAlertInfo(NavigationTarget source) {
        final Nav alertContract = source.getTarget();

        // Attached to the activity's cl_app view; the indefinite duration keeps it up until it is
        // acted on or dismissed.
        SnackbarBuilder snackbar = Feedback.snackbar(activity.findViewById(ViewIds.cl_app));
        snackbar.setDuration(FeedbackBuilder.Duration.INDEFINITE);
        snackbar.setMessage(alertContract.getAlertMessage());
        // Set the colours
        ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(Controller.getAppContext());
        builder.withResource(ColorResources.in_app_notif_interactive_btn_textColor);

        // The action colour is overridden only when the theme resolves a value.
        Integer value = builder.resolve();
        if (value != null) {
            snackbar.setActionColor(value);
        }

        final List<View.OnClickListener> actionListeners = new ArrayList<>();
        final Nav alertNav = alertContract.getAlertNav();

        String majorId = alertContract.getBeaconMajor();
        String alertId = alertContract.getBeaconActionId();

        // A one-element array lets the action lambda record the click, so the dismiss callback can
        // tell an action apart from a plain dismissal.
        final boolean[] actionTaken = new boolean[1];
        View.OnClickListener actionListener = createActionListener(alertNav, alertContract);
        // When the alert has no navigation target, the action is still shown but has no listener.
        View.OnClickListener listener = actionListener == null ? null : view -> {
            actionTaken[0] = true;
            actionListener.onClick(view);
        };
        // A configured OK label wins; otherwise the generic view string is used.
        if (!TextUtils.isEmpty(alertContract.getAlertOk())) {
            snackbar.setAction(alertContract.getAlertOk(), listener);
        } else {
            snackbar.setAction(StringResourceIds2.view, listener);
        }

        final String cancelUrl = alertContract.getAlertCancelUrl();
        if (!TextUtils.isEmpty(cancelUrl)) {
            final EventTracker dismiss = new EventTracker("Beacons", "Dismiss", null, null);
            snackbar.setDismissCallback(dismissEvent -> {
                // A dismissal caused by pressing the action skips the cancel navigation and its
                // tracking.
                if (actionTaken[0]) {
                    return;
                }

                Nav cancelIntent = new Nav(cancelUrl);
                ReplaceInfoUtil.dispatch(cancelIntent);

                // The dismissal is tracked with the beacon action id and the message, only for
                // alerts with a beacon major id.
                if (!TextUtils.isEmpty(majorId)) {
                    trackEvent(dismiss.createEvent(dismiss.getAction(), alertContract.getBeaconActionId(),
                            alertContract.getAlertMessage()));
                }
            });
        }

        snackbar.show();

        // "Message Shown" is counted after the snackbar is displayed, under the same beacon major
        // id rule.
        if (!TextUtils.isEmpty(majorId)) {
            EventTracker messageShown = new EventTracker("Beacons", "Message Shown", null, null);
            trackEvent(messageShown.createEvent(messageShown.getAction(),
                    alertContract.getBeaconActionId(), alertContract.getAlertMessage()));
        }
    }

    private void trackEvent(AnalyticsEvent trackerEvent) {
        app.info.ProductBase.getInstance().getNavigation()
                .track(trackerEvent);
    }

    private View.OnClickListener createActionListener(final Nav alertNav, final Nav alert) {

        // Returns null when alertNav is null; otherwise the listener dispatches the target and,
        // when the alert has a beacon major id, tracks a click-through.
        View.OnClickListener listener = null;
        if (alertNav != null) {
            listener = view -> {
                ReplaceInfoUtil.dispatch(alertNav);

                if (AppUtils.isNotEmpty(alert.getBeaconMajor())) {
                    EventTracker clickThrough = new EventTracker("Beacons", "Click Throughs", null, null);
                    trackEvent(clickThrough.createEvent(clickThrough.getAction(), alert.getBeaconActionId(),
                            alert.getAlertMessage()));
                }
            };
        }

        return listener;
    }
}
