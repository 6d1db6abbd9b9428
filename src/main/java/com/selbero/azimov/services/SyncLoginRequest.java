/*
 * Sends user credentials to the sync service and, on a good reply, stores the returned account,
 * sessions, roles, push tags, profile preferences and analytics state. The static login method
 * enqueues a request only when the network is up, and the constructor shows a loading dialog that
 * notifyResult or dismissLoading later closes on the main thread. buildUrl picks the authenticate
 * endpoint when no token is stored for the database, otherwise the add-identity endpoint. getBody
 * sends the user, password, current database name and an optional inbox id as JSON. onSuccess
 * turns the reply into either an error-code failure or handleLoginResponse followed by a success
 * result, and each path ends at the listener.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.dialogs.ConfirmDialogFragment;
import com.selbero.azimov.favorite2.AccessRestrictionUpdater;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;

import analytics.AnalyticsComponent;
import app.config.SemanticStrings;
import app.attendee.sync.AccountInfo;
import app.attendee.sync.AttendeeProfileManager;
import app.attendee.sync.AuthSession;
import app.attendee.sync.JsonAuthSession;
import app.attendee.sync.Role;
import app.attendee.sync.SessionStore;
import app.attendee.sync.UserProfile;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.push.PushComponents;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpRequest for logging into the sync service
 */
public class SyncLoginRequest extends JsonHeaderHttpTask {

    /**
     * onDone is called on paths that show no result dialog; onLoginResult is called by
     * notifyResult after its dialog or message.
     */
    public interface LoginListener {
        void onDone();

        void onLoginResult(boolean success, int errorCode);
    }

    /**
     * Null when the listener-only constructor is used; both dismiss paths check for this.
     */
    private DialogFragment loadingDialog;
    protected LoginListener listener;

    protected String username;
    protected String password;

    /**
     * When true, maybeStoreUser tracks the user even if the called endpoint is not add-identity;
     * nothing in this class sets it.
     */
    protected boolean addingIdentity = false;

    protected final Context appContext = Controller.getAppContext();

    public SyncLoginRequest(LoginListener listener) {
        this.listener = listener;
        PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    @Override
    protected void onSuccess(HttpURLConnection connection) throws IOException {
        // When getErrorMessage has text, that text is parsed for a message field for logging only,
        // and failure is reported.
        String errorResponse = getErrorMessage();
        if (TextUtils.isEmpty(errorResponse)) {
            String resp = readResponse(connection);

            LogUtils.logVerbose("SyncLoginRequest", "onRead");

            try {
                JSONObject payload = new JSONObject(resp);
                // An error_code field in an otherwise readable reply reports failure with that
                // code, and no account data is stored.
                if (payload.has("error_code")) {
                    notifyResult(false, null, payload.getInt("error_code"));
                }
                else {
                    if (AppUtils.isNotEmpty(this.username)) {
                        PreferenceStore.getInstance().putString2("Sync_username", this.username);
                    }
                    // A JSONException from handleLoginResponse, such as a missing user object or
                    // id, falls to the catch and reports failure, even though earlier steps such
                    // as setting the group code may already have run.
                    handleLoginResponse(payload, databaseName, connection);
                    // handleResult(true) leads to notifyResult(true, null, 0), which shows the
                    // success message.
                    handleResult(true, payload);
                }
            }
            catch (JSONException e) {
                LogUtils.logVerbose("SyncLoginRequest", "onRead: " + e.getMessage());
                reportFailure(false);
            }
        }
        else {
            // Read error response
            try {
                JSONObject error = new JSONObject(errorResponse);
                LogUtils.logDebug("SyncLoginRequest", "failed=" + error.getString("message"));
            }
            catch (JSONException e) {
                LogUtils.logVerbose("SyncLoginRequest", "Sync.LoginRequest(): " + e.getMessage());
                LogUtils.logDebug("SyncLoginRequest", "failed=" + errorResponse);
            }
            reportFailure(false);
        }
    }

    @Override
    protected Object getBody() throws IOException {
        Map<String, Object> params = buildParams();

        final PushComponents pushComponents = ProductBase.getInstance().getComponent(PushComponents.class);

        // If a push component exists and its inbox config has a value, that value is added under
        // the config's own key.
        if (pushComponents != null) {
            final String messageCenterId = pushComponents.getInboxConfig().getValue();

            if (messageCenterId != null) {
                params.put(pushComponents.getInboxConfig().getKey(), messageCenterId);
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // A null value, such as a null password, passed to JSONObject.put removes the key
            // instead of adding it.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        catch (JSONException e) {
            LogUtils.logVerbose("SyncLoginRequest", "onWrite", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String buildUrl() {
        // No stored token for this database selects the authenticate endpoint; once a token
        // exists, the same request adds an identity instead.
        String token = SyncPreferences.getToken(databaseName);
        if (TextUtils.isEmpty(token)) {
            return ApiUrl.live_authenticate.getUrl();
        }
        else {
            return ApiUrl.add_identity.getUrl();
        }
    }

    protected Map<String, Object> buildParams() {
        // Holds the three fixed entries; getBody may add a fourth.
        Map<String, Object> params = new HashMap<>(3);
        params.put("user", username);
        params.put("pass", password);
        params.put("pid", AppStorage.getCurrentDbName());

        return params;
    }

    /**
     * The starting list for handleLoginResponse, which appends one session built from the payload;
     * subclasses can seed it.
     */
    protected List<AuthSession> createSyncItems() {
        return new ArrayList<>();
    }

    /**
     * The flag is passed straight through as success: false shows the failure dialog and true
     * shows the success message, in both cases with error code 0.
     */
    protected void reportFailure(final boolean showLoginError) {
        notifyResult(showLoginError, null, 0);
    }

    protected void handleResult(boolean success, JSONObject payload) {
        reportFailure(success);
    }

    /**
     * Closes the loading dialog and calls onDone on the main thread without showing any result.
     */
    protected void dismissLoading() {
        AppUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                listener.onDone();
            }
        });
    }

    public static void login(Context context, String username, String password, LoginListener listener) {
        // Without a network no request is made, no dialog is shown, and only onDone is called.
        if (NetworkUtils.isNetworkAvailable()) {
            RequestDispatcher.enqueue(new SyncLoginRequest(context, username, password, listener));
        }
        else {
            listener.onDone();
        }
    }

    public SyncLoginRequest(Context context, String username, String password, LoginListener listener) {
        this(listener);
        this.username = username;
        this.password = password;

        // Shown here and closed later by notifyResult or dismissLoading.
        loadingDialog = DialogPresenter.showLoadingDialog();
    }

    /**
     * roles is read as text and re-parsed as an array, so a missing roles field throws and also
     * skips the user tags; user tags get the prefix "ua_tag/", so a tag of vip becomes ua_tag/vip.
     */
    private static void addPushTags(JSONObject jsonObject) {
        try {
            final AbstractAirshipTags airshipTags = ProductBase.getInstance().getComponent(AbstractAirshipTags.class);

            // Roles
            final String roles = jsonObject.getString("roles");
            if (AppUtils.isNotEmpty(roles)) {
                final JSONArray roleArray = new JSONArray(roles);

                for (int j = 0; j < roleArray.length(); j++) {
                    final String role = roleArray.getString(j);
                    airshipTags.addRoleTag(role);
                }
            }

            // User tags
            final JSONObject user = jsonObject.getJSONObject("user");

            if (user != null) {
                final JSONArray tags = user.optJSONArray("ua_tags");

                if (tags != null) {
                    for (int i = 0; i < tags.length(); i++) {
                        airshipTags.addTag("ua_tag/" + tags.getString(i));
                    }
                }
            }
        }
        catch (JSONException e) {
            LogUtils.logVerbose("SyncLoginRequest", "SyncLoginRequest.addPushServiceTags(): " + e.getMessage());
        }
    }


    /**
     * A missing user, profile or data object throws before anything is stored; share_my_schedule
     * defaults to "0" and profile_visible to "1", so absent fields leave sharing off and the
     * profile shown, and top_filter defaults to -1.
     */
    private static void saveProfilePrefs(JSONObject jsonObject, String serial) {
        try {
            JSONObject profileData = jsonObject.getJSONObject("user").getJSONObject("profile");
            JSONObject jsonData = profileData.getJSONObject("data");
            String permissions = jsonObject.optString("permissions");
            String gameRole = jsonObject.optString("game_role");
            boolean populated = profileData.optBoolean("populated", false);
            boolean shareMySchedule = jsonData.optString("share_my_schedule", "0").equals("1");
            boolean profileHidden = jsonData.optString("profile_visible", "1").equals("0");
            int topFilter = jsonData.optInt("top_filter", -1);

            String qrCode = jsonData.optString("qr_code");
            String originalSerial = jsonData.optString("original_serial");
            String dataJson = jsonData.toString();

            SyncPreferences.setUserPermissions(serial, permissions);
            SyncPreferences.setUserGameRole(serial, gameRole);
            SyncPreferences.setProfileExists(serial, populated);
            SyncPreferences.setShareScheduleEnabled(shareMySchedule);
            SyncPreferences.setTopFilter(serial, topFilter);
            SyncPreferences.setQrCode(serial, qrCode);
            SyncPreferences.setOriginalSerial(serial, originalSerial);
            SyncPreferences.setUserDataJson(serial, dataJson);

            final ProductBase productBase = ProductBase.getInstance();

            // Without a deep-link handler, the hidden flag is stored as the attendee-list opt-out;
            // otherwise it is compared with AttendeeApi.isLoginRequired, and on a mismatch the
            // matching visibility call is made with a null argument.
            if (productBase.getDeepLinkHandler() == null) {
                SyncPreferences.setAttendeeListOptOut(profileHidden);
            }
            else {
                // sync visibility with existing value of the opt-in flag
                final boolean hasOptInFlagValue = AttendeeApi.getInstance().isLoginRequired();
                if (profileHidden != hasOptInFlagValue) {
                    if (hasOptInFlagValue) {
                        AttendeeApi.getInstance().setProfileVisible(null);
                    }
                    else {
                        AttendeeApi.getInstance().setProfileHidden(Controller.getAppContext(),
                                null);
                    }
                }
            }

        }
        catch (JSONException e) {
            LogUtils.logVerbose("SyncLoginRequest", "SyncLoginRequest.saveInternalPrefs(): " + e.getMessage());
        }
    }

    /**
     * Each roles_map key becomes a Role id with its value as the name; any JSON error returns an
     * empty list, dropping roles already read.
     */
    private static List<Role> parseRoles(JSONObject jsonObject) {
        try {
            List<Role> roles = new ArrayList<>();
            JSONObject rolesMap = jsonObject.getJSONObject("roles_map");

            Iterator<String> rolesIterator = rolesMap.keys();
            while (rolesIterator.hasNext()) {
                String roleId = rolesIterator.next();
                String roleName = rolesMap.getString(roleId);
                roles.add(new Role(roleId, roleName));
            }

            return roles;
        }
        catch (JSONException e) {
            LogUtils.logVerbose("SyncLoginRequest", "SyncLoginRequest.makeRoles(): " + e.getMessage());
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when UserProfile rejects the payload, and that null is then passed on as the
     * account.
     */
    static AccountInfo parseUser(JSONObject jsonObject) {
        try {
            UserProfile profile = new UserProfile(jsonObject);
            return profile;
        }
        catch (JSONException e) {
            LogUtils.logVerbose("SyncLoginRequest", "SyncLoginRequest.makeUser(): " + e.getMessage());
        }

        return null;
    }

    /** Analytics hands the login events through here unchanged. */
    static LoginEvent handleLoginEvent(LoginEvent event) {
        return event;
    }

    static EbLoginParams handleLoginEvent(EbLoginParams params) {
        return params;
    }

    void handleLoginResponse(final JSONObject payload, final String serial, final HttpURLConnection connection) throws JSONException {
        if (payload != null) {
            // Captured before any state changes, so LoginSuccessEvent and the first-login
            // analytics fire only when no attendee login existed before this reply.
            final boolean firstLogin = !AttendeeApi.getInstance().hasAttendeeLogin();

            final AppInfoProvider appInfoProvider = ProductBase.getInstance().getComponent(AppInfoProvider.class);
            final String attendeeGroupCode = payload.optString("attendee_group_code", "");
            appInfoProvider.setAttendeeGroupCode(attendeeGroupCode);

            final AttendeeProfileManager profileManager = ProductBase.getInstance().getComponent(AttendeeProfileManager.class);

            final AccountInfo account = parseUser(payload);
            final List<AuthSession> authSessions = createSyncItems();
            authSessions.add(new JsonAuthSession(payload, System.currentTimeMillis()));
            final List<Role> roles = parseRoles(payload);

            final JSONObject meData = payload.getJSONObject("user");
            final long userId = meData.getLong("id");

            // An existing profile for this user id is updated piece by piece; otherwise the whole
            // state is replaced with the new account, roles and sessions.
            if (profileManager.getProfile(userId) != null) {
                profileManager.updateProfile(userId, account);
                profileManager.updateExternalAccounts(userId, serial, authSessions);
                profileManager.updateSync(userId, serial, roles);
            }
            else {
                profileManager.replaceState(userId, serial, account, roles, authSessions);
            }

            addPushTags(payload);

            ProductBase.getInstance().getComponent(NavigationComponent.class).onChanged();

            // Permissions are read before and after saveProfilePrefs to decide whether access
            // restrictions must be updated.
            List<String> oldPermissions = SyncPreferences.getUserPermissions();
            saveProfilePrefs(payload, serial);

            final List<String> newPermissions = SyncPreferences.getUserPermissions();
            if (newPermissions != oldPermissions) {
                final AccessRestrictionUpdater updater = new AccessRestrictionUpdater();
                updater.update(true);
            }
            updateSessionState(profileManager.getState(), connection, firstLogin);
            if (firstLogin) {
                EventBus.post(new AttendeeApi.LoginSuccessEvent());
            }
        }

        // This header is read even when the payload is null; a non-empty value is saved through
        // NetworkUtils.saveHmacKey.
        String hmacKey = connection.getHeaderField("X-Session-Info");
        if (AppUtils.isNotEmpty(hmacKey)) {
            NetworkUtils.saveHmacKey(hmacKey);
        }
    }

    private void updateSessionState(SessionStore sessionStore, HttpURLConnection connection, boolean firstLogin) {
        final AnalyticsComponent analyticsComponent = ProductBase.getInstance().getComponent(AnalyticsComponent.class);

        // The user may be stored for tracking before the profile update and role tracking run.
        maybeStoreUser(sessionStore, connection, analyticsComponent);
        analyticsComponent.getUserProfileUseCase().updateUser(sessionStore);
        if (sessionStore != null) {
            analyticsComponent.getRoleTracker().trackRoles(sessionStore.getEntries());
        }

        if (firstLogin) {
            analyticsComponent.getEventTracker().track(new EbLoginParams(), ResultPostProcessor.INSTANCE);
            String provider = "eventbase";
            // The provider label comes from the first session whose type is not "eb": "li" and
            // "fb" map to fixed names and any other type maps to "custom"; with only "eb"
            // sessions, the default label stays.
            if (sessionStore != null) {
                for (AuthSession authSession : sessionStore.getSessions()) {
                    if (authSession.getType().equals("eb")) {
                        continue;
                    }

                    switch (authSession.getType()) {
                        case "li":
                            provider = "linkedin";
                            break;
                        case "fb":
                            provider = "facebook";
                            break;
                        default:
                            provider = "custom";
                            break;
                    }
                    // Stops at the first session that is not "eb".
                    break;
                }

            }
            analyticsComponent.getEventTracker().track(new LoginEvent(provider), PostProcessor.INSTANCE);
        }

    }

    private void maybeStoreUser(SessionStore entries, HttpURLConnection connection, AnalyticsComponent component) {
        // Only URL paths are compared, so a different host or query string does not matter.
        final String addIdentityEndpoint = Uri.parse(ApiUrl.add_identity.getUrl()).getPath();
        final String requestedEndpoint = connection.getURL().getPath();

        if (entries != null) {
            if (addIdentityEndpoint.equals(requestedEndpoint) || addingIdentity) {
                component.getUserTracker().trackUser(entries);
            }

        }
    }

    @Override
    protected void onFinished(boolean success) {
        if (!success) {
            // When a failed task's getPriority() equals 401, a failure dialog is shown and
            // onLoginResult is called; any other failure just closes the loading dialog and calls
            // onDone.
            if (getPriority() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                reportFailure(false);
            }
            else {
                dismissLoading();
            }
        }
    }

    /**
     * Shows the login result and notifies the listener
     *
     * @param success if the login was successful or not
     */
    protected void notifyResult(final boolean success, final String extraMessage, final int errorCode) {
        // All UI work, including the listener call, is posted to the main thread.
        AppUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String message = extraMessage;

                // extraMessage overrides the default text; every caller in this class passes null.
                if (message == null) {
                    if (success) {
                        message = appContext.getString(StringResourceIds2.Login_successful);
                    }
                    else {
                        message = SemanticStrings.getLoginFailureDialogMessage();
                    }
                }

                // Success shows a short feedback message; failure posts a confirm dialog with an
                // OK button through the event bus under the tag "alert".
                if (success) {
                    Feedback.create()
                            .setMessage(message)
                            .show();
                }
                else {
                    final ConfirmDialogFragment.Builder builder = new ConfirmDialogFragment.Builder();
                    builder.setMessage2(message);
                    builder.setPositiveText(StringResourceIds2.ok);

                    final Bundle args = builder.build();
                    final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                    dialog.setArguments(args);

                    EventBus.post(new FragmentTitle(dialog, "alert"));
                }

                listener.onLoginResult(success, errorCode);
            }
        });
    }
}
