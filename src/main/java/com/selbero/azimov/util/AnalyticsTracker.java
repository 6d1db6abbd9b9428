/*
 * Sends Google Analytics screen views and events, prefixing each name with the current database
 * name. The constructor picks a tracking id and builds the tracker only when the id starts with
 * "UA-"; otherwise it sets disabled, and both track methods then return at once. trackScreen sends
 * from a new thread while trackEvent sends on the caller's thread. Both pass their hit builder
 * through applyUserId, which may add the attendee's sync token as user id and custom dimension 1.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.services.AttendeeApi;

import app.config.ConfigValues;
import app.config.InfoConfig;
import app.info.ProductBase;

public class AnalyticsTracker {

    /**
     * Stays null when the constructor finds an empty id or one without the "UA-" prefix.
     */
    private Tracker tracker;
    private boolean userIdEnabled;
    private boolean useCustomDimension;
    private boolean disabled;

    public AnalyticsTracker() {
        Context context = Controller.getAppContext();
        String analyticsId;

        // With the flag on, the id comes from a string resource; otherwise it comes from config,
        // trying the mobile app code first and the general app code when that is empty.
        if (FeatureFlags.isEnabled()) {
            analyticsId = context.getString(StringResourceIds2.UA_number);
        } else {
            analyticsId = InfoConfig.getGoogleAnalyticsMobileAppCode();

            if (TextUtils.isEmpty(analyticsId)) {
                // fall back to the other app code
                analyticsId = InfoConfig.getGoogleAnalyticsAppCode();
            }
        }

        // An empty id or one without the "UA-" prefix leaves user id tracking off and disables
        // tracking.
        if (!TextUtils.isEmpty(analyticsId) && analyticsId.startsWith("UA-")) {
            userIdEnabled = ConfigValues.analyticsTrackUserId();
            useCustomDimension = ConfigValues.analyticsSendUserId();

            // if custom dimension then user id tracking must be enabled
            if (useCustomDimension) {
                userIdEnabled = true;
            }

            tracker = GoogleAnalytics.getInstance(Controller.getAppContext()).newTracker(analyticsId);

            tracker.setAnonymizeIp(ConfigValues.googleAnalyticsAnonymizeIp());

            tracker.setAppVersion(String.valueOf(AppUtils.getVersionCode()));
        } else {
            disabled = true;
        }
    }

    /**
     * Enabling after the constructor disabled tracking for a missing id keeps tracking disabled,
     * since no tracker exists.
     */
    public void enable() {
        disabled = tracker == null;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void disable() {
        disabled = true;
    }

    /**
     * Takes Object so one method serves both builder types; the dimension is set only on a
     * ScreenViewBuilder or EventBuilder. Nothing is added unless user id tracking is on, an
     * attendee is logged in and the sync token is non-empty.
     */
    private void applyUserId(Object builder) {
        if (userIdEnabled) {
            if (AttendeeApi.getInstance().hasAttendeeLogin()) {
                String userId = AttendeeApi.getInstance().getSyncToken();

                if (TextUtils.isEmpty(userId)) {
                    return;
                }

                if (useCustomDimension) {
                    // also send the user id as custom dimension 1
                    if (builder instanceof HitBuilders.ScreenViewBuilder) {
                        ((HitBuilders.ScreenViewBuilder) builder).setCustomDimension(1, userId);
                    }

                    if (builder instanceof HitBuilders.EventBuilder) {
                        ((HitBuilders.EventBuilder) builder).setCustomDimension(1, userId);
                    }
                }

                // The user id is set on the shared tracker rather than on the hit, before the
                // caller builds and sends it.
                tracker.set("&uid", userId);
            }
        }
    }

    public void trackScreen(final String screen) {

        if (isDisabled()) {
            return;
        }

        if (TextUtils.isEmpty(screen)) {
            return;
        }

        // The database prefix is read and the hit sent on a new thread, so the current database is
        // looked up when the thread runs. Example: database "expo" and screen "home" give
        // "/expo/home"; a screen already starting with "/expo" is kept as is.
        Runnable rc = new Runnable() {
            @Override
            public void run() {
                String uri = screen;
                String part = "/" + AppStorage.getCurrentDbName();
                if (!uri.startsWith(part)) {
                    uri = part + "/" + uri;
                }

                LogUtils.logError2("GoogleAnalytics", "Tracking Screen: " + uri);

                tracker.setScreenName(uri);
                HitBuilders.HitBuilder<HitBuilders.ScreenViewBuilder> builder = new HitBuilders.ScreenViewBuilder();
                applyUserId(builder);
                tracker.send(builder.build());
            }
        };

        new Thread(rc).start();
    }

    public void trackEvent(String category, String action, String label) {

        if (isDisabled()) {
            return;
        }

        if (category == null) {
            return;
        }

        // prefix the category with the current database name
        String part = "/" + AppStorage.getCurrentDbName();
        if (!category.startsWith(part)) {
            if (!category.startsWith("/")) {
                category = "/" + category;
            }
            category = part + category;
        }

        LogUtils.logError2("GoogleAnalytics",
                "Tracking Event category=" + category + ", action=" + action +
                        ", label=" + label);

        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);
        applyUserId(builder);
        tracker.send(builder.build());
    }

}
