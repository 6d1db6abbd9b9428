/*
 * Presenter for one intro page: it runs the page's action when the user taps it, reports analytics
 * and signals completion over the event bus. runIntroAction branches on the intro type into social
 * import, login, profile opt-in, beacons, badge activation, location or a plain page, and most
 * branches end in notifyIntroDone. Location permission requests carry request code 1 for beacons
 * or 2 for location, and the host hands results back to onLocationPermissionResult, which maps
 * each code to its follow-up step. The presenter is on the bus only between attachView and
 * detachView, so onAttendeeLogin is delivered only while a view is attached.
 */
package com.pritelor.screen.intro;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ShareNetwork;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;

import app.core.analytics.events.AnalyticsEvent;
import app.core.analytics.events.AnalyticsEvent;
import app.beacon.BeaconComponent;
import app.presenter.WeakViewPresenter;
import app.info.ProductBase;

class IntroPresenter2 extends WeakViewPresenter<IntroView> {
    /**
     * May be null; when it is, neither logBluetoothState nor logIntroEvent posts anything.
     */
    private final Nav event;
    private Intro intro;

    /**
     * Chosen once by the constructor from the SDK level and reused for every check and request
     * that follows.
     */
    private PermissionManager locationPermission;

    /**
     * Constructor
     *
     * @param event  Event the analytics are reported for, may be null
     * @param intro Current intro item
     */
    IntroPresenter2(Nav event, Intro intro) {
        super();
        this.event = event;
        this.intro = intro;
        // Bluetooth state is reported once, at construction, and only for beacon pages.
        if (this.intro != null && Intro.IntroType.IBEACON.equals(intro.getIntroType())) {
            logBluetoothState();
        }
        // Android 10 (Q) and later treat background location as its own permission, so both are
        // requested there; older versions ask for fine location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermission = new PermissionManager (
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            );
        } else {
            locationPermission = new PermissionManager (
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }
    }

    private void enableBeacons() {
        // Reached once location is granted, either directly from runIntroAction or from a full or
        // partial grant in onLocationPermissionResult.
        ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconManager().setEnabled(true, null);
        notifyIntroDone();
    }

    /**
     * Send a Login complete signal, so that we can refresh the UI
     */
    private void notifyIntroDone() {
        // Posts refresh=false, whereas notifyIntroStarted posts refresh=true.
        EventBus.getBus().post(new LoginStateEvent(false));
    }

    /**
     * Reports the current bluetooth state on Analytics
     */
    private void logBluetoothState() {
        // The state is read on the calling thread; only the tracking call is handed to the pool.
        final String state = (AppUtils.isBluetoothEnabled() ? "Enabled" : "Disabled");
        if(event != null) {
            ThreadPools.getSinglePool().execute(() -> {
                postEvent(new AnalyticsEvent(event.getLookupKey(), "Bluetooth", state));
            });
        }
    }

    public Intro getIntro() {
        return intro;
    }

    /**
     * Triggered when login was successful
     */
    @Subscribe
    public void onAttendeeLogin(final AttendeeApi.LoginSuccessEvent e) {
        // A login page finishes its own step, while any other page, or a null intro, closes the
        // whole intro through the view; the view may already be gone, hence the null check.
        if(intro != null && intro.getIntroType() == Intro.IntroType.LOGIN) {
            notifyIntroDone();
        } else {
            final IntroView view = getView();
            if(view != null) {
                view.finishIntro();
            }
        }
    }

    @Override
    public void attachView(IntroView view) {
        super.attachView(view);
        // Registered after the view is attached, so a login event arriving right away already has
        // a view to act on.
        EventBus.register(this);
    }

    void notifyIntroStarted() {
        EventBus.getBus().post(new LoginStateEvent(true));
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.unregister(this);
    }

    /**
     * Log an  event for this intro
     */
    private void logIntroEvent(final String action, final Intro intro) {
        if (event != null) {
            // Uses the intro passed in, which shadows the field, so the action text comes from the
            // tapped item.
            ThreadPools.getSinglePool().execute(() -> {
                postEvent(
                        new AnalyticsEvent(event.getLookupKey(), action, intro.getActionText())
                );
            });
        }
    }

    /**
     * Intro item was clicked, apply settings
     */
    void runIntroAction(final Fragment fragment, final Intro intro) {
        switch (intro.getIntroType()) {
            case IMPORT_LINKEDIN:
            case IMPORT_FACEBOOK:
                ShareNetwork network = null;
                // The inner switch covers both outer cases, so a network is always set before the
                // login call.
                switch (intro.getIntroType()) {
                    case IMPORT_LINKEDIN:
                        network = ShareNetwork.LINKEDIN;
                        break;
                    case IMPORT_FACEBOOK:
                        network = ShareNetwork.FACEBOOK;
                        break;
                }
                // The loading dialog is dismissed on the main thread once the callback fires, and
                // only if still added; a null or false result leaves the intro open with no
                // message.
                final DialogFragment dialog = DialogPresenter.showLoadingDialog();
                AttendeeApi.getInstance().loginWithSocial(fragment.getActivity(), network, result -> {
                    AppUtils.runOnMainThread(() -> {
                        if (dialog != null && dialog.isAdded()) {
                            dialog.dismiss();
                        }
                        if (result != null && result) {
                            notifyIntroDone();
                        }
                    });
                });
                // Logged right after the import starts, whatever its outcome.
                logIntroEvent("Import Profile", intro);
                break;

            case LOGIN:
                // Completion is not handled here but arrives through the bus in onAttendeeLogin.
                AttendeeApi.getInstance().loginWithCallback(fragment.getActivity(), null, false);
                logIntroEvent("Login", intro);
                break;

            case ATTENDEES_OPTIN:
                final DialogFragment dialog2 = DialogPresenter.showLoadingDialog();
                AttendeeApi.getInstance().setProfileVisible(result -> {
                    AppUtils.runOnMainThread(() -> {
                        if (dialog2 != null && dialog2.isAdded()) {
                            dialog2.dismiss();
                        }
                        // A null result only closes the dialog; false shows the generic error and
                        // true finishes the intro.
                        if (result != null) {
                            if (result) {
                                notifyIntroDone();
                            } else {
                                Feedback.create().setMessageRes(
                                        StringResourceIds2.generic_error_msg
                                ).show();
                            }
                        }
                    });
                });
                logIntroEvent("Attendee Optin", intro);
                break;

            case IBEACON:
                //Check for permissions
                if (locationPermission.isGranted()) {
                    enableBeacons();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    locationPermission.requestWithMessageRes(
                            StringResourceIds2.error_message_location_required_bluetooth_all_the_time,
                            fragment, 1
                    );
                } else {
                    locationPermission.requestWithMessageRes(
                            StringResourceIds2.error_message_location_required_bluetooth,
                            fragment, 1
                    );
                }

                // Logged whether beacons were enabled or permission was only requested.
                logIntroEvent("Enable beacons", intro);
                break;

            case ACTIVATE_BADGE:
                AttendeeApi.getInstance().onSessionReady((Activity) fragment.getActivity(), ready -> {
                    // Only a true value finishes the intro; null or false leaves the page as it
                    // is.
                    if (ready != null && ready) {
                        notifyIntroDone();
                    }
                });
                logIntroEvent("Activate Badge", intro);
                break;

            case LOCATION:
                //Check for permissions
                if (locationPermission.isGranted()) {
                    notifyIntroDone();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        locationPermission.requestWithMessageRes(
                                StringResourceIds2.error_message_location_require_push_all_the_time,
                                fragment, 2
                        );
                    } else {
                        locationPermission.requestWithMessageRes(
                                StringResourceIds2.error_message_location_require_push,
                                fragment, 2
                        );
                    }
                }

                break;

            default:
                // Plain text only
                logIntroEvent("Plain Intro", intro);
                notifyIntroDone();
                break;
        }
    }

    /**
     * Location permission result
     *
     * @param request request code the permissions were asked with
     * @param result  grant results of the request
     */
    public void onLocationPermissionResult(int request, int[] result) {
        final IntroView view = getView();
        FragmentActivity activity = null;

        Runnable success;
        int fusionTableRes;
        // Codes match those used by runIntroAction, and any other code is ignored; a partial grant
        // shows the "app in use" variant of the message.
        if (request == 1) {
            success = this::enableBeacons;
            fusionTableRes = StringResourceIds2.error_message_location_required_bluetooth_app_in_use;
        } else if (request == 2) {
            success = this::notifyIntroDone;
            fusionTableRes =  StringResourceIds2.error_message_location_required_push_app_in_use;
        } else {
            return;
        }

        // Without a Fragment view the activity stays null and is passed to handleResults as null.
        if (view instanceof Fragment) {
            activity = ((Fragment) view).getActivity();
        }

        // PermissionManager classifies the grant results, using fine location as the reference
        // permission.
        switch (locationPermission.getResultStatus(result, Manifest.permission.ACCESS_FINE_LOCATION)) {
            case ALL_GRANTED:
                success.run();
                break;
            case PARTIAL_GRANTED:
                // Only part of the permissions was granted: show a feedback
                // to let the user know, then go on
                Feedback.create().setMessageRes(fusionTableRes)
                        .setDuration(FeedbackBuilder.Duration.LONG)
                        .show();
                // A partial grant still goes ahead after the notice, so beacons or location
                // continue with reduced access.
                success.run();
                break;
            case DENIED:
                // On denial the intro step is not finished, and the follow-up is left to
                // PermissionManager.
                locationPermission.handleResults(result, activity);
                break;
        }
    }

    private void postEvent(final AnalyticsEvent event) {
        // Tracking goes through the navigation object that ProductBase provides.
        ProductBase.getInstance().getNavigation().track(event);
    }

}
