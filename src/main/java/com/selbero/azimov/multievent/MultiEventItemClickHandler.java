/*
 * Reacts to an event picked in the multi-event picker. An event with a store link opens as another
 * installed app, or in the Play Store when that app is missing. Any other event becomes the
 * current event: its database name, original id and password settings are stored, per-event caches
 * and API singletons are reset, and the main screen starts in a fresh task while the picker
 * finishes. When the new attendee API uses an external login with a known external user but no
 * attendee login, the session is validated first and the main screen opens only after that check
 * returns.
 */
package com.selbero.azimov.multievent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.cache.SyncStateCache;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ExternalLoginService;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;

import analytics.AnalyticsComponent;
import app.config.SemanticStrings;
import app.attendee.sync.AttendeeProfileManager;
import app.info.ProductBase;

/**
 * Handles clicks from the multi-event picker
 */
public class MultiEventItemClickHandler implements EventSelectListener {

    private Context appContext;
    private final Activity activity;

    public MultiEventItemClickHandler(Activity a) {
        appContext = a.getApplicationContext();
        activity = a;
    }

    @Override
    public void onEventSelected(Event event) {
        // The store link is used as a package name; getLaunchIntentForPackage returns null when no
        // such app is installed.
        String storeLink = event.getStoreLink();
        if (!TextUtils.isEmpty(storeLink)) {
            Intent storeIntent = appContext.getPackageManager()
                    .getLaunchIntentForPackage(storeLink);
            if (storeIntent != null) {
                appContext.startActivity(storeIntent);
            } else {
                AppUtils.openPlayStoreApp(appContext, storeLink);
            }
        } else {
            // set the database name
            AppStorage.setCurrentDbName(event.getId());

            // set the old identifier
            AppStorage.setCurrentPidOriginalId(event.getOriginalId());

            // apply the password configuration
            ProductBase.getInstance().applyPasswordConfig(event);

            // also mark it accessed
            PidCache.getInstance(appContext).markAccessed(event.getId());
            SyncStateCache.getInstance().clearInstance();

            // Entering the event is refused only when the database cannot be prepared and there is
            // also no network; either a ready database or a connection lets it continue.
            if (!DatabaseManager.prepareDatabase(appContext) && !NetworkUtils.isNetworkAvailable()) {
                Feedback.create().setMessageRes(StringResourceIds2.internet_connection_required).show();
                AppStorage.resetCurrentDb();
                return;
            }

            // store the current device attributes
            ProductBase product = ProductBase.getInstance();
            // The analytics user profile is updated from the attendee profile state before the
            // attendee singletons are cleared below.
            product
                    .getComponent(AnalyticsComponent.class)
                    .getUserProfileUseCase()
                    .updateUser(product.getComponent(AttendeeProfileManager.class)
                            .getState());

            // reset the attendee profile cache
            AttendeeApi.clearInstances();
            // The AttendeeApi and FavoriteSyncApi instances are dropped, so getInstance on the
            // next line builds a fresh one.
            FavoriteSyncApi.clearInstance();
            final AttendeeApi attendeeApi = AttendeeApi.getInstance();

            // validate the external login session when required
            if (
                    attendeeApi instanceof ExternalLoginService
                            && !attendeeApi.hasAttendeeLogin()
                            && ((ExternalLoginService) attendeeApi).hasExternalUser()
                    ) {

                ((ExternalLoginService) AttendeeApi.getInstance()).validateSession(new BooleanCallback() {
                    @Override
                    public void onResult(Boolean result) {
                        if (!result) {
                            AttendeeApi.getInstance().logout(activity);
                            Feedback.create().setMessage(SemanticStrings.getLoginErrorGenericMessage()).show();
                        }

                        // open the main screen
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                openMainScreen();
                            }
                        });
                    }
                });
            } else {
                // open the main screen
                openMainScreen();
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the main activity as the root of a new task and drops
     * earlier screens; NEW_TASK also allows starting from the application context. The picker
     * activity is then finished.
     */
    public void openMainScreen() {
        Intent mainActivity = new Intent(appContext, Loader.getMainActivityClass());
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(mainActivity);
        activity.finish();
    }
}
