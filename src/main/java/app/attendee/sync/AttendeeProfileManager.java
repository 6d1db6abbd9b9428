/*
 * Keeps the signed-in attendee's session in memory as a SessionStore of id, profile, roles and
 * accounts, and writes changes through to preferences, the attendee database and the role store.
 * initialize() rebuilds the session from stored preferences on the executor and then registers for
 * bus events. Database-applied and profile-updated events re-read the profile from the Attendee
 * row and swap it into the current session. The update and replace methods run under the instance
 * lock and build a new SessionStore from the old one. Role changes go to RoleSync asynchronously,
 * with subscriptions held in a CompositeDisposable that reset() clears.
 */
package app.attendee.sync;

import android.content.ContentValues;

import app.core.ResultCallback;
import app.info.ProductBase;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.schedule.ScheduleListener;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Must be started with initialize(); until the executor has run loadSyncState, getState() returns
 * null, and it stays null when no user id is stored.
 */
public class AttendeeProfileManager implements ResultCallback {

    /**
     * Working copy of a session's parts, used to rebuild a SessionStore with one part replaced; it
     * starts from a null profile, an empty role list and an empty account set.
     */
    private class StateSnapshot {
        private AccountInfo          profile;
        private List<Role>           subscriptions;
        private Set<AuthSession>     accounts;

        StateSnapshot() {
            profile = null;
            subscriptions = new ArrayList<>();
            accounts = new HashSet<>();
        }

        /**
         * A null store keeps the defaults, so an update made before any session exists yields a
         * session holding only the supplied part; the list and set are used as the store's getters
         * return them.
         */
        StateSnapshot copyFrom(SessionStore store) {
            if (null != store) {
                this.profile = store.getProvider().orElse(null);
                this.subscriptions = store.getEntries();
                this.accounts = store.getSessions();
            }

            return this;
        }
    };

    /**
     * Supplies stores and services by lookup; the package-private constructor accepts another
     * instance, so each lookup can be overridden. Here getExternalSettings, getProfileSettings and
     * getSocialSettings all return the same external store, so external, profile and social keys
     * share one preference store.
     */
    static class Dependencies {
        PreferenceStore getSyncSettings(String currentDb) {
            return SyncPreferences.getUserStore(currentDb);
        }

        AttendeeApi getAttendeeService() {
            return AttendeeApi.getInstance();
        }

        String getCurrentSession() {
            return AppStorage.getCurrentDbName();
        }

        PreferenceStore getExternalSettings() {
            return SyncPreferences.getExternalStore();
        }

        PreferenceStore getProfileSettings() {
            return SyncPreferences.getExternalStore();
        }

        AbstractAirshipTags getPreferences() {
            return ProductBase.getInstance().getComponent(AbstractAirshipTags.class);
        }

        PreferenceStore getSocialSettings() {
            return SyncPreferences.getExternalStore();
        }

        /**
         * The role table is created or upgraded before the writable database is opened, so the
         * returned DefaultRoleStore finds its table; this runs lazily and again on logout.
         */
        RoleStore createProfileStore() {
            final UserDataStore store = UserDataStore.getInstance();
            store.createOrUpgradeTable(new RoleTable());

            final SQLiteDatabase db = store.getWritableDatabase();

            return new DefaultRoleStore(db);
        }
    };

    private RoleStore              dataStore;
    /**
     * Holds the role sync subscriptions started by pushSync; reset() clears it, which disposes any
     * still running.
     */
    private io.reactivex.disposables.CompositeDisposable                       disposables    = new io.reactivex.disposables.CompositeDisposable();
    private final Dependencies     deps;
    /**
     * The public constructor passes a single-thread pool, so loadSyncState and reloadProfile tasks
     * run one at a time in submission order.
     */
    private final ExecutorService       executor;
    /**
     * Read and replaced under this object's lock through currentState, setState and the
     * synchronized updaters; null until loaded or after reset().
     */
    private SessionStore state;

    public AttendeeProfileManager() {
        // Uses the default lookups and the shared single-thread pool's executor.
        this(new Dependencies(), ThreadPools.getSinglePool().getExecutor());
    }

    /**
     * Rebuilds the session from stored preferences on the executor and publishes it with setState;
     * nothing is set when no user id is stored.
     */
    private void loadSyncState() {
        executor.submit(() -> {
              // dataStore is created lazily here as well as in pushSync, because either may run
              // first.
              if (null == dataStore)
                  dataStore = deps.createProfileStore();

              // Blocks the executor thread until all roles have been collected into one list.
              final List<Role> roleList = this.dataStore.getRoles()
                                                       .toList()
                                                       .toMaybe()
                                                       .blockingGet(new ArrayList<>());

              final String         currentDb        = deps.getCurrentSession();
              PreferenceStore      userSyncSettings = deps.getSyncSettings(currentDb);
              // The id is read from the sync store of the current database name; the -1 default
              // means the key is absent or holds -1, and the task then ends without touching
              // state.
              final long           timestamp        = userSyncSettings.getLong("Sync_user_id", -1L);

              if (-1L == timestamp)
                  return;

              PreferenceStore profileSettings  = deps.getProfileSettings();

              // Missing profile keys give empty strings, active true and display type "a", so a
              // profile is always built, even when nothing was stored.
              final String firstName      = profileSettings.getString("external_user_first_name", "");
              final String lastName       = profileSettings.getString( "external_user_last_name", "");
              final String fullName       = profileSettings.getString( "external_user_profile_name", "");
              final String pictureUrl     = profileSettings.getString( "external_user_picture_url", "");
              final String pictureBigUrl  = profileSettings.getString( "external_user_picture_big_url", "");
              final String email          = profileSettings.getString( "external_user_profile_email", "");
              final Boolean active        = profileSettings.getBoolean( "external_user_profile_active", true);
              final String displayType    = profileSettings.getString("external_user_profile_display_type", "a");

              final UserProfile user                = new UserProfile(firstName, lastName, fullName, pictureUrl, pictureBigUrl, email, active, displayType);
              final List<AuthSession> accountList = new ArrayList<>();

              // Token data
              final String          token = userSyncSettings.getString("Sync_token", "");
              final String          refreshToken = userSyncSettings.getString("Sync_refresh_token", "");
              final long            tokenExpires    = userSyncSettings.getLong("Sync_token_expires", 0L);

              // The sync account is always added first, even with empty token fields; its values
              // are the ones saveAccount writes for a JsonAuthSession.
              accountList.add(new JsonAuthSession(timestamp, token, refreshToken, tokenExpires));

              // External provider data
              PreferenceStore externalSettings = deps.getExternalSettings();

              final String externalProviderId = externalSettings.getString("external_provider_id", "");
              final String externalProviderUserId = externalSettings.getString("external_user_id", "");
              // An external account is added only when both the provider id and the provider's
              // user id are non-empty.
              if (AppUtils.isNotEmpty(externalProviderId) && AppUtils.isNotEmpty(externalProviderUserId)) {

                  final String externalToken        = externalSettings.getString("external_token", "");
                  final long externalTokenExpires   = externalSettings.getLong("external_token_expires", 0L);
                  final String externalRefreshToken = externalSettings.getString("external_refresh_token", "");

                  accountList.add(new ExternalAccount(externalProviderId,
                                                      externalProviderUserId,
                                                      externalToken,
                                                      externalRefreshToken,
                                                      externalTokenExpires));
              }

              PreferenceStore socialSettings = deps.getSocialSettings();

              final String socialNetworkId = socialSettings.getString("Sync_social_network_id", "");

              // saveAccount writes this value as type + ":::" + user id, so "p:::42" splits into
              // ["p", "42"]. "p:::" splits into ["p"], because trailing empty parts are dropped,
              // and a part that itself contains ":::" gives more than two; both cases skip the
              // social account.
              if (AppUtils.isNotEmpty(socialNetworkId) && socialNetworkId.contains(":::")) {
                  String[] components = socialNetworkId.split(":::");

                  if (2 == components.length) {
                      // The separately stored provider and user ids take priority, and the split
                      // parts serve only as fallbacks when those keys are absent; tokens default
                      // to null rather than empty.
                      final String socialProviderId           = socialSettings.getString("Sync_social_network_provider_id", components[0]);
                      final String socialProviderUserId       = socialSettings.getString("Sync_social_network_user_id", components[1]);
                      final String socialProviderToken        = socialSettings.getString("Sync_social_network_network_token", null);
                      final String socialProviderRefreshToken = socialSettings.getString("Sync_social_network_refresh_token", null);
                      final long socialProviderTokenExpires = socialSettings.getLong("Sync_social_network_token_expires", 0L);

                      accountList.add(new ProviderAccount(socialProviderId,
                                                          socialProviderUserId,
                                                          socialProviderToken,
                                                          socialProviderRefreshToken,
                                                          socialProviderTokenExpires));
                  }
              }

              // The session is replaced without comparing it to the current one, so a session set
              // by an updater before this task ran is overwritten.
              setState(new SessionStore(timestamp, user, roleList, accountList));
        });
    }

    /**
     * Synchronized so that readers on other threads see the most recently assigned session.
     */
    private synchronized SessionStore currentState() {
        return state;
    }

    /**
     * Re-reads the attendee row for the session's id, writes its fields to preferences and swaps
     * only the profile into the session, carrying over roles and accounts.
     */
    private void reloadProfile() {
        executor.submit(() -> {
            // Get current state
            SessionStore currentState = currentState();

            // Check if valid...
            if (null != currentState && -1 != currentState.getTimestamp()) {

                // Load attendee
                final Attendee attendee = new Attendee(currentState.getTimestamp());

                // Nothing changes when no row exists for the id yet.
                if (attendee.existsInDatabase()) {

                    final String firstName     = attendee.getFirstName();
                    final String lastName      = attendee.getLastName();
                    final String fullName      = attendee.name();
                    final String pictureUrl    = attendee.getDefaultPictureUrl();
                    final String pictureBigUrl = attendee.getPictureBigUrl();

                    // Email is taken only when the has_email extension is exactly "1", the value
                    // saveProfileSettings stores for a non-empty email; in every other case it is
                    // empty.
                    final String emailExt = attendee.getDataExtension("has_email");
                    final String email    = AppUtils.isNotEmpty(emailExt) && emailExt.equals("1") ?
                                                attendee.getDataExtension("email") :
                                                "";

                    // A missing active field defaults to 0, which gives false.
                    final boolean active    = attendee.getIntegerField("active", 0) == 1;
                    final String displayType = attendee.getDetailsDisplayType();

                    final AccountInfo profile = new UserProfile(firstName,
                                                                    lastName,
                                                                    fullName,
                                                                    pictureUrl,
                                                                    pictureBigUrl,
                                                                    email,
                                                                    active,
                                                                    displayType);

                    // Preferences are written before the lock is taken, so they are updated even
                    // when the session check below then leaves the session unchanged.
                    saveProfileSettings(profile);

                    synchronized (AttendeeProfileManager.this) {

                        // A state cleared or replaced for another user since the read above is
                        // left as it is.
                        if (null == state || state.getTimestamp() != currentState.getTimestamp())
                            return;

                        // Roles and accounts are copied from the live state rather than the
                        // earlier read, so changes made while the row was being read are kept.
                        StateSnapshot builder = new StateSnapshot();
                        builder.copyFrom(state);

                        state = new SessionStore(currentState.getTimestamp(),
                                                    profile,
                                                    builder.subscriptions,
                                                    builder.accounts);
                    }
                }
            }
        });
    }

    /**
     * Also disposes pending role syncs; preferences and database rows are left as they are.
     */
    public synchronized void reset() {
        this.state = null;
        this.disposables.clear();
    }

    /**
     * Loading is only queued here. With the single-thread pool, reloads triggered by events after
     * registration are queued behind this load.
     */
    @Override
    public void initialize() {
        loadSyncState();

        EventBus.register(this);
    }

    /**
     * Returns the whole session whatever its id; null before loading finishes or after reset().
     */
    public SessionStore getState() {
        return currentState();
    }

    /**
     * This handler and the profile-updated handler both queue a profile reload on the executor.
     */
    @com.squareup.otto.Subscribe
    public void onAttendeeDbReady(AttendeeApi.ChangelistAppliedEvent event) {
        reloadProfile();
    }

    /**
     * Replaces the role store with a fresh one on the posting thread, not on the executor; the
     * session itself is not cleared here.
     */
    @com.squareup.otto.Subscribe
    public void onAttendeeLogout(AttendeeApi.LogoutEvent event) {
        dataStore = deps.createProfileStore();
    }

    @com.squareup.otto.Subscribe
    public void onAttendeeProfileUpdated(AttendeeApi.ProfileUpdatedEvent event) {
        reloadProfile();
    }

    /**
     * Takes the lookups and the executor that runs loading and reloads; the public constructor
     * delegates here.
     */
    AttendeeProfileManager(Dependencies deps, ExecutorService pool) {
        this.deps = deps;
        this.executor = pool;
    }

    /**
     * Writes the profile into the attendee database in one transaction; it returns without writing
     * or posting when the attendee service is not attached or no database is open.
     */
    private void saveProfile(final long timestamp, final AccountInfo profile) {
        if (!deps.getAttendeeService().isAttached())
            return;

        final DatabaseHelper manager = DatabaseManager.getOpenDatabase();

        if (null == manager)
            return;

        final SQLiteDatabase db = manager.getDatabase();

        if (null == db)
            return;

        boolean  success = true;

        try {
            db.beginTransaction();

            // profile must be non-null once a database is open. Extras are written first and the
            // four fixed keys after them, so where rows conflict, a fixed key replaces an extra
            // with the same key.
            Map<String, String> extraData = profile.getExtras();

            if (null != extraData) {
                for (Map.Entry<String, String> entry : extraData.entrySet())
                    insertExtension(db, timestamp, entry.getKey(), entry.getValue());
            }

            insertExtension(db, timestamp, "first_name", profile.getFirstName());
            insertExtension(db, timestamp, "last_name", profile.getLastName());
            insertExtension(db, timestamp, "picture_url", profile.getPictureUrl());
            insertExtension(db, timestamp, "picture_big_url", profile.getPictureBigUrl());

            final ContentValues values = new ContentValues();
            values.put("first_name", profile.getFirstName());
            values.put("last_name", profile.getLastName());
            values.put("picture_url", profile.getPictureUrl());
            values.put("active", profile.getActive());
            values.put("details_display_type", profile.getDisplayType());

            // Update or insert is chosen by whether a row with this serial exists; the insert adds
            // the serial column, and the update matches rows on it.
            boolean attendeeExists = (new Attendee(timestamp)).existsInDatabase();

            if (attendeeExists) {
                final String where = "serial=?" ;
                final String[] whereArgs = new String[] {String.valueOf(timestamp)};

                db.update("attendees.attendee", values, where, whereArgs);
            } else {
                values.put("serial", timestamp);
                db.insert("attendees.attendee", null, values);
            }

            // Without this call, endTransaction rolls back, so a thrown SQLiteException discards
            // every write made in the transaction.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Only SQLiteException is caught; any other exception still runs the finally block and
            // then propagates without an event.
            success = false;
            LogUtils.logVerbose("UserManager", "Error updating profile in db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }

        // The event is posted only after a committed write; it is the event
        // onAttendeeProfileUpdated handles, so when that bus delivers to this instance, a reload
        // of the row just written is queued.
        if (success) {
            EventBus.getBus().post(new AttendeeApi.ProfileUpdatedEvent());
        }
    }

    private synchronized void setState(SessionStore state) {
        this.state = state;
    }

    /**
     * Returns the session only when its id equals the one requested; asking for 5 while the
     * session holds 7 gives null.
     */
    public SessionStore getProfile(long timestamp) {
        SessionStore store = currentState();

        if (null != store && store.getTimestamp() == timestamp)
            return store;

        return null;
    }

    /**
     * Sets the whole session, then writes the profile preferences, the database row, the roles and
     * each account's credentials, all while holding the lock; accounts must be non-null, and the
     * role write completes asynchronously.
     */
    public synchronized void replaceState(final long timestamp,
                                            final String key,
                                            final AccountInfo profile,
                                            final List<Role> roles,
                                            final List<AuthSession> accounts) {
        state = new SessionStore(timestamp, profile, roles, accounts);

        saveProfileSettings(profile);
        saveProfile(timestamp, profile);
        // key selects the sync preference store for roles and the sync account; loadSyncState
        // reads the store named by the current database name, so these values are found on the
        // next load only when key is that name.
        pushSync(timestamp, key, roles);

        // Account credentials
        for (AuthSession acc : accounts)
            saveAccount(key, acc);
    }

    /**
     * Copies each non-null field of toProfile onto fromProfile and returns fromProfile itself,
     * changed in place; for example, from "x"/"y" with to null/"z" gives "x"/"z". Extras are
     * replaced as a whole map, not merged. fromProfile must be non-null, equal profiles are
     * returned unchanged, and state is not touched.
     */
    public AccountInfo mergeProfile(final AccountInfo fromProfile,
                                         final AccountInfo toProfile) {

        if (fromProfile.equals(toProfile))
            return fromProfile;
        
        final String firstName     = toProfile.getFirstName();
        final String lastName      = toProfile.getLastName();
        final String fullName      = toProfile.getFullName();
        final String pictureUrl    = toProfile.getPictureUrl();
        final String pictureBigUrl = toProfile.getPictureBigUrl();
        final String email         = toProfile.getEmail();
        final Map<String, String> extras = toProfile.getExtras();
        final Boolean active       = toProfile.getActive();
        final String  displayType  = toProfile.getDisplayType();

        if (null != firstName)
            fromProfile.setFirstName(firstName);

        if (null != lastName)
            fromProfile.setLastName(lastName);

        if (null != fullName)
            fromProfile.setFullName(fullName);

        if (null != pictureUrl)
            fromProfile.setPictureUrl(pictureUrl);

        if (null != pictureBigUrl)
            fromProfile.setPictureBigUrl(pictureBigUrl);

        if (null != email)
            fromProfile.setEmail(email);

        if (null != extras)
            fromProfile.setExtras(extras);

        if (null != active)
            fromProfile.setActive(active);

        if (null != displayType)
            fromProfile.setDisplayType(displayType);

        return fromProfile;
    }

    /**
     * Starts replacing the stored roles for this id through RoleSync and returns at once, with the
     * work on the io scheduler. Completion posts a ScheduleListener event, and an error is only
     * logged. The subscription is kept in disposables, so reset() cancels it.
     */
    private void pushSync(final long timestamp,
                            final String key,
                            final List<Role> roles) {

        if (null == dataStore)
            dataStore = deps.createProfileStore();

        final RoleSync sync = new RoleSync(deps.getSyncSettings(key),
                                                                 dataStore,
                                                                 deps.getPreferences());

        // ignoreElements turns the stream into a completion signal, so only success or failure
        // reaches the callbacks.
        disposables.add(sync.replaceRoles(timestamp, roles)
                                  .ignoreElements()
                                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                  .subscribe(() -> EventBus.post(new ScheduleListener()),
                                       err -> LogUtils.logVerbose("UserManager", err.getMessage())));
    }

    /**
     * A null profile is ignored entirely. The session id becomes the given one while roles and
     * accounts are kept from the current session, even one held under another id; with no session
     * they start empty.
     */
    public synchronized void updateProfile(final long timestamp, AccountInfo profile) {
        if (null == profile)
            return;

        StateSnapshot builder = new StateSnapshot();
        builder.copyFrom(state);

        state = new SessionStore(timestamp,
                                    profile,
                                    builder.subscriptions,
                                    builder.accounts);

        saveProfileSettings(profile);
        saveProfile(timestamp, profile);
    }

    /**
     * Starts the role sync, then swaps the roles into the session while keeping the profile and
     * accounts; with no session, the profile is null and the account set is empty.
     */
    public synchronized void updateSync(final long timestamp,
                                        final String key,
                                        final List<Role> roles) {
        pushSync(timestamp, key, roles);

        StateSnapshot builder = new StateSnapshot();
        builder.copyFrom(state);

        state = new SessionStore(timestamp,
                                    builder.profile,
                                    roles,
                                    builder.accounts);
    }

    /**
     * Merges the given accounts into the session's account set, then writes every account in the
     * merged set to preferences under key.
     */
    public synchronized void updateExternalAccounts(final long timestamp,
                                                      final String key,
                                                      final Collection<AuthSession> accounts) {
        // Copy accounts
        StateSnapshot builder = new StateSnapshot();
        builder.copyFrom(state);

        Set<AuthSession> values = builder.accounts;

        // Removing before adding makes each incoming account replace an equal one already held,
        // because a set's add keeps the existing element when an equal one is present.
        values.removeAll(accounts);
        values.addAll(accounts);

        state = new SessionStore(timestamp,
                                    builder.profile,
                                    builder.subscriptions,
                                    values);

        // Credentials of accounts that were already held are written again along with the new
        // ones.
        for (AuthSession account : values) {
            saveAccount(key, account);
        }
    }

    /**
     * Writes each non-null profile field to the profile store that loadSyncState reads, and a null
     * field keeps its earlier value. Picture URLs, email and names are also set as user data
     * fields; full name, active and display type are not.
     */
    private void saveProfileSettings(AccountInfo profile) {
        if (null == profile)
            return;

        final String pictureUrl   = profile.getPictureUrl();
        final String pictureBigUrl = profile.getPictureBigUrl();
        final String email        = profile.getEmail();
        final String firstName    = profile.getFirstName();
        final String lastName     = profile.getLastName();
        final String fullName     = profile.getFullName();
        final Boolean active      = profile.getActive();
       final String  displayType  = profile.getDisplayType();

        PreferenceStore prefStore = deps.getProfileSettings();

        if (null != pictureUrl) {
            prefStore.putString("external_user_picture_url", pictureUrl);
            SyncPreferences.setUserDataField("picture_url", pictureUrl);
        }

        if (null != pictureBigUrl) {
            prefStore.putString("external_user_picture_big_url", pictureBigUrl);
            SyncPreferences.setUserDataField("picture_big_url", pictureBigUrl);
        }

        if (null != email) {
            prefStore.putString("external_user_profile_email", email);
            // Stores "1" for a non-empty email and "0" for an empty one, the flag reloadProfile
            // checks before it reads the email.
            SyncPreferences.setUserDataField("has_email",
                                               AppUtils.isNotEmpty(email) ? "1" : "0");
            SyncPreferences.setUserDataField("email", email);
        }

        if (null != firstName) {
            prefStore.putString("external_user_first_name", firstName);
            SyncPreferences.setUserDataField("first_name", firstName);
        }

        if (null != lastName) {
            prefStore.putString("external_user_last_name", lastName);
            SyncPreferences.setUserDataField("last_name", lastName);
        }

        if (null != fullName)
            prefStore.putString("external_user_profile_name", fullName);

        if (null != active)
            prefStore.putBoolean("external_user_profile_active", active);

        if (null != displayType)
            prefStore.putString("external_user_profile_display_type", displayType);
    }

    /**
     * Adds one key/value extension row for this serial; CONFLICT_REPLACE deletes any row that
     * violates a uniqueness constraint and inserts this one, so under such a constraint a repeated
     * key updates the row instead of failing.
     */
    private void insertExtension(final SQLiteDatabase db,
                                   final long timestamp,
                                   final String key,
                                   final String value) {
        final ContentValues values = new ContentValues();
        values.put("serial_ref", timestamp);
        values.put("key", key);
        values.put("value", value);

        db.insertWithOnConflict("attendees.data_extensions",
                                  null,
                                  values,
                                  SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves the account's credentials in the preferences matching its type.
     */
    private void saveAccount(final String key, final AuthSession account) {
        // Only these three account types are stored; any other AuthSession is skipped without
        // effect.
        if (account instanceof JsonAuthSession) {
            // Sync token
            Long userId = HashUtils.parseLong(account.getUserId(), -1L);
            if (null == userId) {
                userId = -1L;
            }

            PreferenceStore prefStore = deps.getSyncSettings(key);

            prefStore.putLong("Sync_user_id", userId);
            prefStore.putString("Sync_token", account.getToken());
            prefStore.putLong("Sync_token_expires", account.getExpiresAt());
            prefStore.putString("Sync_refresh_token", account.getRefreshToken());
        } else if (account instanceof ExternalAccount) {
            // External token
            PreferenceStore prefStore = deps.getExternalSettings();

            // The account type is stored as the provider id; loadSyncState needs both it and the
            // user id to be non-empty to restore this account.
            prefStore.putString("external_provider_id", account.getType());
            prefStore.putString("external_token", account.getToken());
            prefStore.putLong("external_token_expires", account.getExpiresAt());
            prefStore.putString("external_refresh_token", account.getRefreshToken());
            prefStore.putString("external_user_id", account.getUserId());
        } else if (account instanceof ProviderAccount) {
            // Social Token
            final String socialNetworkId = account.getType() + ":::" + account.getUserId();

            PreferenceStore prefStore = deps.getSocialSettings();

            prefStore.putString("Sync_social_network_id", socialNetworkId);
            prefStore.putString("Sync_social_network_provider_id", account.getType());
            prefStore.putString("Sync_social_network_user_id", account.getUserId());
            prefStore.putString("Sync_social_network_network_token", account.getToken());
            prefStore.putString("Sync_social_network_refresh_token", account.getRefreshToken());
            prefStore.putLong("Sync_social_network_token_expires", account.getExpiresAt());
        }
    }
};
