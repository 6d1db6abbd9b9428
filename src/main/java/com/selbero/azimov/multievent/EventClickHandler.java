/*
 * Routes a tapped event to the right screen, possibly through a password prompt first.
 * onEventClick looks up a two-entry credentials resource for the event, unless the product feature
 * flag is on. If it finds one, promptPassword shows a dialog; otherwise it goes straight to
 * handleEventClick. handleEventClick either starts the details activity or, in direct-launch mode,
 * shows a coming-soon notice, runs a login first, or hands the event to
 * MultiEventItemClickHandler. A failed or cancelled prompt shows an error dialog whose retry
 * button calls promptPassword again, so the user cycles between the two dialogs until they match
 * the credentials or close.
 */
package com.selbero.azimov.multievent;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.SingleFragment_Activity;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.view.PasswordDialog;

import app.config.SemanticStrings;
import app.info.DebugSettings;
import app.info.ProductBase;

public class EventClickHandler implements EventClickListener {

    private FragmentActivity activity;
    /**
     * Built once in the constructor from the activity; it decides whether taps use direct launch.
     */
    private MultiEventTileStyle config;

    public EventClickHandler(FragmentActivity a) {
        activity = a;
        config = new MultiEventTileStyle(activity);
    }

    /**
     * The event travels as a serializable extra under a fixed key, so Event must be Serializable
     * for putSerializable to accept it.
     */
    private void openDetails(Event e) {

        Bundle b = new Bundle();
        b.putSerializable("com.selbero.azimov.fragments.PidDetails_F.EXTRA_PID_OBJ", e);

        Intent i = new Intent(activity, SingleFragment_Activity.class);
        i.putExtras(b);
        activity.startActivity(i);
    }

    /**
     * Only the direct-launch path checks activity, access and login. Otherwise the details screen
     * opens whatever the event's state.
     */
    private void handleEventClick(final Event e) {

        if (config.isDirectLaunch()) {
            // An event with active == 0 shows only a coming-soon dialog with an OK button that
            // does nothing, unless the debug setting allows it through. The current database is
            // reset before the dialog appears.
            if (e.getActive() == 0 && !DebugSettings.getInstance().isComingSoonShown()) {
                AppStorage.resetCurrentDb();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(StringResourceIds2.multievent_coming_soon);
                builder.setPositiveButton(StringResourceIds2.ok, (dialog, which) -> {
                });
                builder.create().show();
            } else {
                // An accessible event with no stored token for its id must log in first;
                // showEventDetails runs in the callback after login.
                if (e.canAccess() && !SyncPreferences.hasToken(e.getId())) {
                    e.runAfterLogin(activity, () -> {
                        showEventDetails(e);
                    });
                } else {
                    showEventDetails(e);
                }
            }
        } else {
            openDetails(e);
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so only submit or cancel leave it.
     * Cancel leads to promptLoginError, which offers a retry.
     */
    protected void promptPassword(final String user, final String pass, final Event e) {
        PasswordDialog passwordDialog = new PasswordDialog(activity, new PasswordDialog.Listener() {
            @Override
            public void onCancel() {
                promptLoginError(user, pass, e);
            }

            @Override
            public void onSubmit(String password, String promoCode, String clientCode) {
                // The password field is compared with the first credential entry and the promo
                // code field with the second. A match skips the credential lookup and goes
                // straight to handleEventClick.
                if (password.equals(user) && promoCode.equals(pass)) {
                    // open the event
                    handleEventClick(e);
                } else {
                    // prompt password error
                    openEvent(user, pass, e);
                }
            }

            @Override
            public void onReset() {

            }
        });

        passwordDialog.setShowRemember(false);
        passwordDialog.setMaskPassword(true);
        passwordDialog.setTitle(Settings2.getStringOrDefault("app_password_title", ""));
        passwordDialog.setSubtitle(Settings2.getStringOrDefault("app_password_subtitle", ""));
        passwordDialog.setCancelable(false);
        passwordDialog.show();
    }

    /**
     * Shows the generic login-failure message with a retry button; it does not open the event
     * itself.
     */
    protected void openEvent(final String user, final String pass, final Event e) {
        showLoginError(user, pass, e, SemanticStrings.getLoginFailureDialogMessage());
    }

    @Override
    public void onEventClick(final Event e) {
        // Stays null while the product feature is enabled, so no credential prompt happens in that
        // case.
        String[] login = null;
        if (!ProductBase.getInstance().isFeatureEnabled()) {
            // check if event requires credentials
            login = ResourceUtils.getResourceStringArray(activity, "pid_" + e.getId() + "_credentials");
        }

        // Only an array of exactly two entries triggers the prompt; a missing array or any other
        // length opens the event directly.
        if (login != null && login.length == 2) {

            // prompt for the credentials
            promptPassword(login[0], login[1], e);

        } else {
            handleEventClick(e);
        }
    }

    private void showEventDetails(Event e) {
        MultiEventItemClickHandler handler = new MultiEventItemClickHandler(activity);
        handler.onEventSelected(e);
    }

    protected void promptLoginError(final String user, final String pass, final Event e) {
        showLoginError(user, pass, e, activity.getString(StringResourceIds2.login_password_error));
    }

    /**
     * "Try again" reopens the password dialog with the same expected credentials. Close has no
     * listener, so it only dismisses the dialog.
     */
    protected void showLoginError(final String user, final String pass, final Event e, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(StringResourceIds2.login_try_again, (dialog, which) -> {
            // prompt try again
            promptPassword(user, pass, e);
        });
        builder.setNegativeButton(StringResourceIds2.close, null);
        builder.create().show();
    }
}
