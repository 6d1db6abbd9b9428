/*
 * Holds the attendee state for the current event and the work around it. One instance, made by
 * ProductBase's createDataSource, answers login questions from SyncPreferences, keyed by the
 * current database name, where a user id of -1 means nobody is signed in. attachDb adds the
 * attendee database file to the open event database. syncAttendees replaces or patches that file
 * from the server and records the version and time in UserPreferences, and logoutWithFlag removes
 * all of it. Results reach callers through reply as true, false or null (cancelled), and through
 * events on the event bus.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.favorite2.PictureSender;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCredentials;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import analytics.AnalyticsComponent;
import app.account.field.FormField;
import app.config.ConfigValues;
import app.attendee.sync.AttendeeProfileManager;
import app.info.ProductBase;
import app.screen.createaccount.PasswordPair;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The attendee facade: the signed-in attendee, the attendee database (a file per event, ATTACHed
 * to the open event database as schema {@code attendees}) and the profile calls to the app's
 * server. Login itself is done by the subclass that {@link ProductBase#createDataSource()} makes.
 */
public abstract class AttendeeApi {

    private static final String LOG = "AttendeeApi";
    /**
     * The attached database is reached in SQL as attendees.<table>; attachDb, detachDb and
     * isDatabaseAttached all use this name.
     */
    private static final String SCHEMA = "attendees";
    /**
     * UserPreferences key holding the last applied server version; it is sent as the version
     * parameter on the next sync.
     */
    private static final String VERSION_KEY = "attendee_db_version";
    /**
     * Time of the last applied sync in milliseconds since the epoch; syncIfDue compares the
     * current time against it.
     */
    private static final String SYNCED_AT_KEY = "attendee_db_synced_at";
    /**
     * 15 × 60 × 1000 = 900000 ms, i.e. 15 minutes.
     */
    private static final long SYNC_INTERVAL_MS = 15 * 60 * 1000L;

    /**
     * Kept until clearInstances; getInstance creates it on demand.
     */
    private static AttendeeApi instance;

    /** The event (database name) the attendee data belongs to, captured when the instance is made. */
    protected String dbNamePrefix = AppStorage.getCurrentDbName();

    /**
     * volatile because the calling thread sets it and a callback or pool thread clears it; while
     * it is true a second sync answers false at once.
     */
    private volatile boolean syncing;

    /** Reports a login started through {@link #checkLogin}. */
    public interface LoginListener {
        void onLoginResult(boolean success);

        void onLoginCancelled();

        void onLoginFailed();
    }

    /** A login callback that can be told apart from a {@link LoginListener} in a call. */
    public interface LoginCallback extends BooleanCallback {
    }

    /** Posted once an attendee has signed in. */
    public static class LoginSuccessEvent {
    }

    /** Posted once the attendee has signed out. */
    public static class LogoutEvent {
    }

    /** Posted after the attendee's profile changed on the server and here. */
    public static class ProfileUpdatedEvent {
    }

    /** Posted after new attendee data was written to the attendee database. */
    public static class ChangelistAppliedEvent {
    }

    /** Posted after a full sync of the attendee data finished. */
    public static class SyncCompleteEvent {
    }

    /** Posted when the attendee database is (re)attached. */
    public static class AttendeeDbEvent {
    }

    public static synchronized AttendeeApi getInstance() {
        if (instance == null) {
            // The product decides the concrete subclass, and with it how login works.
            instance = ProductBase.getInstance().createDataSource();
        }
        return instance;
    }

    /** Drops the instance, so the next call makes one for the event now current. */
    public static synchronized void clearInstances() {
        instance = null;
    }

    public static boolean needsLoginOnAppStart(Context context) {
        // logoutWithFlag reads this configuration flag to decide whether to restart at the main
        // activity.
        return context.getResources().getBoolean(ConfigResourceIds.needs_login_on_app_start);
    }

    /** Analytics hands the logout event through here unchanged. */
    static com.selbero.azimov.services.LogoutEvent handleLogoutEvent(com.selbero.azimov.services.LogoutEvent event) {
        return event;
    }

    // ---- the signed-in attendee

    public boolean hasAttendeeLogin() {
        // Both must hold: a user id other than -1 and a stored token for the current database; an
        // id without a token is the relogin case below.
        return getDbVersion() != -1L && SyncPreferences.hasToken(AppStorage.getCurrentDbName());
    }

    /** @return the signed-in attendee's serial, or -1 */
    public long getDbVersion() {
        // Read from the current database name on every call, so a change of event changes the
        // answer without a new instance.
        return SyncPreferences.getUserId(AppStorage.getCurrentDbName());
    }

    public long getCurrentAttendeeId() {
        return getDbVersion();
    }

    /** A user id is known but its token is gone: the attendee must sign in again. */
    public boolean requiresRelogin() {
        return getDbVersion() != -1L && !SyncPreferences.hasToken(AppStorage.getCurrentDbName());
    }

    public boolean shouldShowLogin() {
        return hasAttendeeLogin();
    }

    /** The attendee's own data can't be changed here. */
    public boolean isReadOnly() {
        return !ConfigValues.attendeesEnableProfileEditing();
    }

    /** An event that lets people in without an attendee login. */
    public boolean isAttendeeOptional() {
        return !ConfigValues.authorizeMandatory();
    }

    public String getSyncToken() {
        return SyncPreferences.getOriginalSerial(AppStorage.getCurrentDbName());
    }

    /** @return the attendee's row, or null when nobody is signed in or the row is not there */
    public Attendee getAttendee() {
        long id = getDbVersion();
        // The attendee database must be attached before the row is looked up; no open database or
        // no downloaded file gives null.
        if (id == -1L || !attachDb()) {
            return null;
        }
        Attendee attendee = new Attendee(id);
        return attendee.existsInDatabase() ? attendee : null;
    }

    public boolean isCurrentAttendee(DataObject object) {
        // Compares serials, so any DataObject carrying the attendee's serial matches; with nobody
        // signed in (-1) the answer is always false.
        return object != null && getDbVersion() != -1L && object.getSerial() == getDbVersion();
    }

    public AttendeeCredentials getAttendeeCredentials() {
        app.attendee.sync.SessionStore state = getProfileManager().getProfile(getDbVersion());
        // The profile is looked up by user id; a missing profile or an empty provider gives
        // credentials whose values are all null.
        return new AttendeeCredentials(state == null ? null : state.getProvider().orElse(null));
    }

    /** The opt-out flag: the attendee hides the profile from the attendee list. */
    public boolean isLoginRequired() {
        return SyncPreferences.isAttendeeListOptOut();
    }

    public boolean canSyncAttendees() {
        // Needs both a login and an enabled update endpoint. syncAttendees and syncIfDue stop
        // without it, and updateProfile uses it to decide whether to sync after saving.
        return hasAttendeeLogin() && ApiUrl.attendee_list_get_updates.isEnabled();
    }

    public boolean isAttendeeEnabled(Context context) {
        return canSyncAttendees();
    }

    public boolean isSyncing() {
        return syncing;
    }

    // ---- the attendee database

    protected File attendeeDbFile() {
        Context context = Controller.getAppContext();
        // One file per event: for the database name X the file is attendees_X.db in the database
        // directory.
        return new File(DatabaseManager.getDatabaseDirectory(context), "attendees_" + AppStorage.getCurrentDbName() + ".db");
    }

    public boolean isDbPresent() {
        return attendeeDbFile().exists();
    }

    public long getDbSize() {
        return attendeeDbFile().length();
    }

    public String readDbVersion(Context context) {
        // Null until a sync has stored a version.
        return UserPreferences.getDefault().getString(VERSION_KEY, null);
    }

    public boolean isAttached() {
        return isDatabaseAttached();
    }

    public boolean isDatabaseAttached() {
        return DatabaseHelper.isDatabaseAttached(DatabaseManager.getOpenDatabase(), SCHEMA, null);
    }

    public boolean isDbReady() {
        return isDbPresent() && attachDb();
    }

    /** ATTACHes the attendee database to the open event database, once. */
    public synchronized boolean attachDb() {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        // With no open event database or no downloaded file there is nothing to attach, and
        // callers read false as having no attendee data.
        if (db == null || !isDbPresent()) {
            return false;
        }
        // Already attached: returns true without posting AttendeeDbEvent, so the event marks only
        // an attach done here.
        if (DatabaseHelper.isDatabaseAttached(db, SCHEMA, null)) {
            return true;
        }
        try {
            // The file path is bound as a parameter, while the schema name is a constant written
            // into the SQL, because SQLite does not bind schema names.
            db.getDatabase().execSQL("ATTACH DATABASE ? AS " + SCHEMA, new Object[]{attendeeDbFile().getPath()});
        } catch (RuntimeException e) {
            LogUtils.logVerbose(LOG, "attachDb: " + e.getMessage());
        }
        // Checks again rather than trusting execSQL, so the return value reflects the database's
        // actual state.
        boolean attached = DatabaseHelper.isDatabaseAttached(db, SCHEMA, null);
        if (attached) {
            EventBus.post(new AttendeeDbEvent());
        }
        return attached;
    }

    /**
     * Called before the file is replaced or deleted, so the open database no longer holds the old
     * file; a failure is only logged.
     */
    private synchronized void detachDb() {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        if (db != null && DatabaseHelper.isDatabaseAttached(db, SCHEMA, null)) {
            try {
                db.getDatabase().execSQL("DETACH DATABASE " + SCHEMA);
            } catch (RuntimeException e) {
                LogUtils.logVerbose(LOG, "detachDb: " + e.getMessage());
            }
        }
    }

    /** @return whether the table is in the given schema of the open database */
    public boolean updateAttendeeDb(Context context, String schema, String table) {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        // attachDb runs first, so a file that is present but detached gets attached as part of the
        // check.
        return db != null && attachDb() && DatabaseHelper.tableExistsInSchema(db, schema, table);
    }

    /**
     * Asks the server for the attendee data newer than the stored version: either a whole database
     * ({@code type} "sqlite") or SQL statements separated by {@code ;;;;;} ("changelist"), found at
     * the URL in {@code content}.
     */
    public void syncAttendees(final Context context, final BooleanCallback callback) {
        // When no sync is possible or one is already running, the callback hears false and the
        // flag is left alone.
        if (!canSyncAttendees() || syncing) {
            reply(callback, false);
            return;
        }
        syncing = true;
        ApiRequest request = EbApiRequest.create(ApiUrl.attendee_list_get_updates);
        Map<String, Object> params = new HashMap<>();
        // Without a file the version sent is "0", which asks for everything; the stored version is
        // sent only when the file it belongs to exists.
        params.put("version", isDbPresent() ? UserPreferences.getDefault().getString(VERSION_KEY, "0") : "0");
        // pid carries the current database name.
        params.put("pid", AppStorage.getCurrentDbName());
        request.withParams(params);
        request.get();
        request.withJsonCallback((success, req, result) -> {
            if (!success || result == null) {
                // The flag is cleared on every path before the callback hears the result, so the
                // callback may start another sync.
                syncing = false;
                reply(callback, false);
                return;
            }
            // Downloading and applying the data move to ThreadPools.getSinglePool(), off the
            // request callback.
            ThreadPools.getSinglePool().execute(() -> {
                boolean applied = applyUpdate(result);
                syncing = false;
                reply(callback, applied);
            });
        });
        request.execute();
    }

    private boolean applyUpdate(JSONObject result) {
        // optString gives "" for a missing key, which falls through to the unknown-type branch and
        // returns false.
        String type = result.optString("type");
        String content = result.optString("content");
        try {
            if ("sqlite".equals(type)) {
                File target = attendeeDbFile();
                // The download goes to a separate .part file, e.g. attendees_X.db.part, so a
                // broken download never overwrites the working database.
                File part = new File(target.getPath() + ".part");
                try (InputStream in = open(content); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                }
                // Detached before the rename so the file is not swapped under an attached schema;
                // attachDb at the end attaches the new file.
                detachDb();
                // A failed rename returns before the version is stored, so the next sync asks for
                // the same data.
                if (!part.renameTo(target)) {
                    return false;
                }
            } else if ("changelist".equals(type)) {
                // The whole changelist is read into memory and decoded as UTF-8 before any
                // statement runs.
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = open(content)) {
                    copy(in, text);
                }
                applyChangelist(text.toString("UTF-8"));
            } else if (!"none".equals(type)) {
                return false;
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.logVerbose(LOG, "attendee update failed: " + e.getMessage());
            return false;
        }
        // The version is stored only when the server sent one; the sync time is always stored.
        if (result.has("version")) {
            UserPreferences.getDefault().putString(VERSION_KEY, result.optString("version"));
        }
        UserPreferences.getDefault().putLong(SYNCED_AT_KEY, System.currentTimeMillis());
        // The result is whether the attendee database ends up attached, so data written to a file
        // that can't be attached still reports false.
        return attachDb();
    }

    private void applyChangelist(String sql) {
        // A separate connection to the file, opened with a key taken from a string resource; it
        // edits the file directly rather than through the attached schema.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(attendeeDbFile().getPath(),
                Controller.getAppContext().getString(StringResourceIds2.attendee_db_key), null,
                SQLiteDatabase.OPEN_READWRITE);
        try {
            // One transaction: if any statement throws, setTransactionSuccessful is skipped and
            // endTransaction rolls everything back; the exception reaches applyUpdate, which
            // returns false.
            db.beginTransaction();
            // The regex also removes newlines around the separator, so "A\n;;;;;\nB" splits into
            // "A" and "B"; blank pieces are skipped.
            for (String statement : sql.split("\n*;;;;;\n*")) {
                if (!TextUtils.isEmpty(statement.trim())) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in finally, so the file is released even when a statement fails.
            db.close();
        }
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 20 seconds each for connecting and for reading.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        // Any status other than 200 becomes an IOException, which applyUpdate turns into false.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; the callers' try blocks close both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Syncs the attendee data when it is older than the interval; a sync that applied data is told to everyone. */
    public void syncIfDue(Activity activity) {
        long last = UserPreferences.getDefault().getLong(SYNCED_AT_KEY, 0L);
        // The last sync time defaults to 0, so a first run is always due; a sync 10 minutes ago
        // gives 600000 < 900000, so nothing happens yet.
        if (!canSyncAttendees() || System.currentTimeMillis() - last < SYNC_INTERVAL_MS) {
            return;
        }
        syncAttendees(activity, synced -> {
            // The result may be null; only true posts the two events.
            if (synced != null && synced) {
                EventBus.post(new ChangelistAppliedEvent());
                EventBus.post(new SyncCompleteEvent());
            }
        });
    }

    // ---- login

    /**
     * Shows the login and reports the outcome to the callback: true signed in, false refused,
     * null cancelled.
     */
    public void showLoginScreen(FragmentActivity activity, BooleanCallback callback) {
        requestLogin(activity, callback);
    }

    public void showLoginScreen(Activity activity, LoginListener listener) {
        // The cast throws ClassCastException when the activity is not a FragmentActivity.
        showLoginScreen((FragmentActivity) activity, toCallback(listener));
    }

    /** Starts the login of this kind of attendee service; the subclass does the work. */
    protected void requestLogin(Activity activity, BooleanCallback callback) {
        // The base class can't log in, so it answers false at once.
        reply(callback, false);
    }

    /** Signs in when nobody is; a signed-in attendee gets an immediate true. */
    public void checkLogin(Activity activity, LoginListener listener) {
        loginIfNeeded(activity, toCallback(listener));
    }

    public void checkLogin(Activity activity, LoginCallback callback) {
        loginIfNeeded(activity, callback);
    }

    private void loginIfNeeded(Activity activity, BooleanCallback callback) {
        // A signed-in attendee gets true without any screen; an activity that can host the login
        // shows it; anything else gets null, which a LoginListener hears as cancelled.
        if (hasAttendeeLogin()) {
            reply(callback, true);
        } else if (activity instanceof FragmentActivity) {
            showLoginScreen((FragmentActivity) activity, callback);
        } else {
            reply(callback, null);
        }
    }

    public void login(FragmentActivity activity, LoginListener listener) {
        showLoginScreen(activity, toCallback(listener));
    }

    public void loginWithCallback(Activity activity, BooleanCallback callback, boolean force) {
        // force shows the login even to a signed-in attendee.
        if (force || !hasAttendeeLogin()) {
            showLoginScreen((FragmentActivity) activity, callback);
        } else {
            reply(callback, true);
        }
    }

    /**
     * A login that brings profile values along (from a form or another service): the attendee
     * signs in if needed, then the values are saved to the profile.
     */
    public class ProfileLogin {
        private final Activity activity;
        private final BooleanCallback callback;

        /**
         * Outside code gets an instance through createLoginCallback; as an inner class it calls
         * the methods of the AttendeeApi that made it.
         */
        ProfileLogin(Activity activity, BooleanCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public void start(final Map<String, String> values) {
            loginWithCallback(activity, result -> {
                // Values are saved only after a successful login and when there is something to
                // save; otherwise the login result (true, false or null) goes straight to the
                // callback.
                if (result != null && result && values != null && !values.isEmpty()) {
                    // updateProfile answers the callback itself, so the login's true is not
                    // reported separately.
                    updateProfile(values, null, callback);
                } else {
                    AttendeeApi.reply(callback, result);
                }
            }, false);
        }

        public void onValues(Map<String, String> values) {
            start(values);
        }

        /** The values could not be had; a message says why, or null for the usual one. */
        public void onMessage(String message) {
            LogUtils.logVerbose(LOG, "profile login failed: " + message);
            // The message is only logged, and the callback hears false.
            AttendeeApi.reply(callback, false);
        }
    }

    public ProfileLogin createLoginCallback(Activity activity, BooleanCallback callback) {
        return new ProfileLogin(activity, callback);
    }

    /** Runs the login again for an attendee whose session ended. */
    public void onSessionReady(FragmentActivity activity, BooleanCallback callback) {
        showLoginScreen(activity, callback);
    }

    public void onSessionReady(Activity activity, BooleanCallback callback) {
        onSessionReady((FragmentActivity) activity, callback);
    }

    public void startRelogin(Activity activity, BooleanCallback callback) {
        onSessionReady(activity, callback);
    }

    public void loginWithSocial(Activity activity, ShareNetwork network, BooleanCallback callback) {
        showLoginScreen((FragmentActivity) activity, callback);
    }

    public void loginForPicture(Activity activity, ShareNetwork network, BooleanCallback callback) {
        loginWithSocial(activity, network, callback);
    }

    /** Signs in with the token pair of a magic link. */
    public void loginPasswordless(String token, String refresh, BooleanCallback callback) {
        String db = AppStorage.getCurrentDbName();
        // Both tokens are stored for the current database name before the refresh request is
        // queued.
        SyncPreferences.getUserStore(db).putString("Sync_token", token);
        SyncPreferences.getUserStore(db).putString("Sync_refresh_token", refresh);
        SyncRefreshTokenRequest.enqueue(Controller.getAppContext(), (success, code) -> {
            // a refused link leaves no token: a later login would take it for a session to add to
            if (!success) {
                SyncPreferences.clearToken(db);
            }
            reply(callback, success);
        });
    }

    /**
     * Tries a silent login again after the server refused the token.
     *
     * @return whether a login was started
     */
    public boolean notifyFailure(BooleanCallback callback, boolean forceReAuth) {
        // The base class starts no login: with forceReAuth the callback hears false, without it
        // the callback is not called; either way the return is false.
        if (forceReAuth) {
            reply(callback, false);
        }
        return false;
    }

    /** Forgets what the subclass stored for a silent login. */
    public void onReset() {
    }

    public void logout(Activity activity) {
        logoutWithFlag(activity, false);
    }

    /** Signs out: tokens, stored profile and attendee database go; deferNavigation keeps the screen. */
    public void logoutWithFlag(Activity activity, boolean deferNavigation) {
        // the server's session ends too: the logout goes out with the token before it is cleared
        String token = SyncPreferences.getToken(AppStorage.getCurrentDbName());
        // Without a token no server logout is sent, but the local cleanup below still runs.
        if (!TextUtils.isEmpty(token)) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            // The logout request is not waited for; cleanup goes on at once.
            ApiRequest.create(Controller.getAppContext(), ApiUrl.logout.getUrl()).withParams(params).execute();
        }
        // The subclass hook runs before any local data is removed.
        onReset();
        // Detached before the delete, so the open database lets go of the file first.
        detachDb();
        attendeeDbFile().delete();
        // Both sync keys are removed, so the next sync starts from version "0" and syncIfDue finds
        // it due.
        UserPreferences.getDefault().remove(VERSION_KEY);
        UserPreferences.getDefault().remove(SYNCED_AT_KEY);
        SyncPreferences.logout(Controller.getAppContext());
        getProfileManager().reset();
        ProductBase.getInstance().getComponent(AnalyticsComponent.class).getEventTracker()
                .track(new com.selbero.azimov.services.LogoutEvent(), CompletionHandler.INSTANCE);
        // Posted after all the cleanup steps above.
        EventBus.post(new LogoutEvent());
        // An event that can't be used without a login starts over at the login.
        if (!deferNavigation && activity != null && needsLoginOnAppStart(activity)) {
            Intent restart = new Intent(activity, Loader.getMainActivityClass());
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so no screen of the
            // old session can be reached with Back.
            restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(restart);
        }
    }

    // ---- the profile on the server

    public void updateProfile(Map<String, String> values, String pictureFile, BooleanCallback callback) {
        // Syncs afterwards only when attendee sync is possible.
        updateProfileWithFlag(values, pictureFile, canSyncAttendees(), callback);
    }

    /**
     * Posts the changed profile values; with syncAfter the attendee data is synced afterwards so
     * the list shows them.
     */
    public void updateProfileWithFlag(final Map<String, String> values, String pictureFile,
                                      final boolean syncAfter, final BooleanCallback callback) {
        // The picture goes first; on success the method calls itself without a picture to post the
        // values, so the values are not sent when the upload fails.
        if (pictureFile != null) {
            new PictureSender().withFilePath(pictureFile).send(sent -> {
                if (sent != null && sent) {
                    updateProfileWithFlag(values, null, syncAfter, callback);
                } else {
                    reply(callback, false);
                }
            });
            return;
        }
        // Without a login the values are not posted and the callback hears false.
        if (!hasAttendeeLogin()) {
            reply(callback, false);
            return;
        }
        // Copied into a map of Object values for withParams.
        Map<String, Object> params = new HashMap<>(values);
        ApiRequest request = EbApiRequest.create(ApiUrl.profile_update);
        request.withParams(params);
        request.withJsonCallback((success, req, result) -> {
            // A reply that carries error_code counts as failure even when the request itself
            // succeeded.
            if (success && result != null && !result.has("error_code")) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // Each posted value is also stored locally through setUserDataField.
                    SyncPreferences.setUserDataField(entry.getKey(), entry.getValue());
                }
                if (values.containsKey("profile_visible")) {
                    // profile_visible "0" turns the opt-out on and any other value turns it off;
                    // share_my_schedule is the other way round, and only "1" turns sharing on.
                    SyncPreferences.setAttendeeListOptOut("0".equals(values.get("profile_visible")));
                }
                if (values.containsKey("share_my_schedule")) {
                    SyncPreferences.setShareScheduleEnabled("1".equals(values.get("share_my_schedule")));
                }
                EventBus.post(new ProfileUpdatedEvent());
                if (syncAfter) {
                    // The callback hears true even when this sync fails, because the profile
                    // itself was saved.
                    syncAttendees(Controller.getAppContext(), synced -> {
                        if (synced != null && synced) {
                            EventBus.post(new ChangelistAppliedEvent());
                        }
                        reply(callback, true);
                    });
                } else {
                    reply(callback, true);
                }
            } else {
                reply(callback, false);
            }
        });
        request.execute();
    }

    /** Sends the profile fields of a JSON object, e.g. the attendee's tags. */
    public void sendProfileUpdate(boolean syncAfter, BooleanCallback callback, String pictureFile, JSONObject data) {
        Map<String, String> values = new HashMap<>();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Numbers and booleans become their text and nested objects their JSON text; a JSON
            // null becomes "null".
            values.put(key, data.opt(key).toString());
        }
        updateProfileWithFlag(values, pictureFile, syncAfter, callback);
    }

    /** Saves the fields of the create-account form to the profile. */
    public void onAttendeesLoaded(Collection<FormField> fields, BooleanCallback callback) {
        Map<String, String> values = new HashMap<>();
        for (FormField field : fields) {
            Object value = field.getValue();
            // a password field holds the password with its confirmation: the password is sent
            if (value instanceof PasswordPair) {
                value = ((PasswordPair) value).getPassword();
            }
            // A null value is sent as empty text.
            values.put(field.getKey(), value == null ? "" : value.toString());
        }
        updateProfile(values, null, callback);
    }

    /** Uploads the picture at the path and makes it the profile picture. */
    public void fetchUrl(String picturePath, BooleanCallback callback) {
        // An empty map with a picture path: the picture is uploaded, then an update with no fields
        // is posted.
        updateProfile(new HashMap<>(), picturePath, callback);
    }

    public void clearPictures(BooleanCallback callback) {
        Map<String, String> values = new HashMap<>();
        // Both picture URLs are sent as empty text.
        values.put("picture_url", "");
        values.put("picture_big_url", "");
        updateProfile(values, null, callback);
    }

    public void setProfileVisible(BooleanCallback callback) {
        Map<String, String> values = new HashMap<>();
        values.put("profile_visible", "1");
        updateProfile(values, null, callback);
    }

    public void setProfileHidden(Context context, BooleanCallback callback) {
        Map<String, String> values = new HashMap<>();
        values.put("profile_visible", "0");
        updateProfile(values, null, callback);
    }

    // ---- helpers

    protected AttendeeProfileManager getProfileManager() {
        return ProductBase.getInstance().getComponent(AttendeeProfileManager.class);
    }

    private static BooleanCallback toCallback(final LoginListener listener) {
        // Maps the three-way result: null to onLoginCancelled, true to onLoginResult(true), false
        // to onLoginFailed; with no listener the result is dropped.
        return result -> {
            if (listener == null) {
                return;
            }
            if (result == null) {
                listener.onLoginCancelled();
            } else if (result) {
                listener.onLoginResult(true);
            } else {
                listener.onLoginFailed();
            }
        };
    }

    /**
     * Every result passes through here, so callers may give a null callback anywhere.
     */
    protected static void reply(BooleanCallback callback, Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
