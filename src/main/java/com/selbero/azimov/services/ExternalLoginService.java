/*
 * Lets a subclass check credentials with an external service in place of the built-in sync login
 * request. performLogin calls the abstract login. On success it saves the username and the
 * returned user id and token in the external preference store. If a current database name is set,
 * it then runs validateSession, which enqueues an attendee login for the subclass's database file
 * and maps the outcome to the caller's callback. hasAttendeeLogin needs both the inherited check
 * and a stored external user. notifyFailure replays a stored external username and password
 * through performLogin.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.PreferenceStore;

public abstract class ExternalLoginService extends SyncLoginHandler {

    /**
     * Used to determine if an external user is stored
     *
     * @return true if an external user exists
     */
    public boolean hasExternalUser() {
        return SyncPreferences.hasExternalUser();
    }

    /**
     * Use the external service to login
     */
    @Override
    protected void performLogin(final Context context, final String username, final String password, final BooleanCallback callback) {

        // The subclass reports loggedIn as a nullable Boolean, so null counts as failure here and
        // is passed to the caller unchanged in the else branch.
        login(context, username, password, (Boolean loggedIn, String userId, String token) -> {

            if (loggedIn != null && loggedIn) {

                PreferenceStore store = SyncPreferences.getExternalStore();
                store.putString("external_username", username);
                store.putString("external_user_id", userId);
                store.putString("external_token", token);

                // With no current database name there is no session to validate, so the external
                // login alone counts as success.
                if (!TextUtils.isEmpty(AppStorage.getCurrentDbName())) {
                    validateSession(callback);

                } else {
                    callback.onResult(true);
                }

            } else {
                callback.onResult(loggedIn);
            }
        });
    }

    @Override
    public void onReset() {

        // clear the stored credentials
        PreferenceStore store = SyncPreferences.getExternalStore();
        store.remove("external_password");
        store.remove("external_username");
    }

    /**
     * Perform a login to the session becomes active
     */
    public void validateSession(final BooleanCallback callback) {

        // Exactly one of the two listener methods answers the callback, and each answers it once.
        XomoAuthDownloader.enqueue(attendeeDbFileName(), new SyncLoginRequest.LoginListener() {

            @Override
            public void onLoginResult(boolean loggedIn, int code) {

                boolean loginSuccess = loggedIn;

                // if the code is 0 and attendee login is optional, return success
                if (!loggedIn && code == 0) {

                    if (isAttendeeOptional()) {
                        loginSuccess = true;
                    }
                }

                // return success callback
                callback.onResult(loginSuccess);
            }

            @Override
            public void onDone() {
                // When the request ends through onDone, success is reported only if attendee login
                // is optional.
                callback.onResult(isAttendeeOptional());
            }

        });
    }


    /**
     * Check if external and standard login credentials exist
     *
     * @return true if a login exists
     */
    @Override
    public boolean hasAttendeeLogin() {
        // Both the inherited login and a stored external user must be present; if either is
        // missing the result is false.
        return super.hasAttendeeLogin() && SyncPreferences.hasExternalUser();
    }

    @Override
    public boolean notifyFailure(BooleanCallback callback, boolean forceReAuth) {

        PreferenceStore store = SyncPreferences.getExternalStore();
        // The login is replayed only when both keys exist, and true tells the caller that
        // performLogin will answer the callback.
        if (store.contains("external_username") && store.contains("external_password")) {

            performLogin(
                    Controller.getAppContext(),
                    store.getString("external_username", ""),
                    store.getString("external_password", ""),
                    callback);

            return true;
        }

        // Without stored credentials the callback is answered only when forceReAuth is set, so
        // showLoginScreen's call with false can fall back to the dialog.
        if (callback != null && forceReAuth) {
            callback.onResult(false);
        }

        return false;
    }

    /**
     * Return the external attendee database name
     */
    protected abstract String attendeeDbFileName();

    /**
     * Perform the login request
     */
    protected abstract void login(Context context, String username, String password, LoginCallback callback);

    /**
     * The id and token are stored only when loggedIn is true; loggedIn itself may be null.
     */
    public interface LoginCallback {

        void onResult(Boolean loggedIn, String attendeeId, String sessionToken);
    }
}
