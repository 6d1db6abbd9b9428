package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.AccessRestrictionUpdater;
import com.selbero.azimov.favorite2.FileHolder;
import com.selbero.azimov.favorite2.events.DatabasePromptClearedEvent;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.FileUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the database lifecycle: download, version checking, validation,
 * incremental updates, and cleanup.
 */
public class DatabaseManager {

    private static final String LOG = "com.selbero.azimov.model.Database";

    private static final String PREF_DATABASE_PATH_KEY = "db_path_key";
    private static final String PREF_DATABASE_LANGUAGE_KEY = "db_language_key";
    private static final String PREF_VERSION_NUMBER_KEY = "pref_version_number";

    /**
     * This lock guards activation and the asset copy; the flag and version methods use the class
     * monitor instead.
     */
    private static final Lock lock = new ReentrantLock();
    private static final Set<DatabaseListener> listeners = Collections
            .synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DatabaseListener, Boolean>()));

    private static boolean downloading;

    private static final FileHolder databaseFileStore = new FileHolder();

    private static volatile DatabaseHelper database = new DatabaseHelper();

    public interface DatabaseListener {
        void onProgress(int progress);

        void onPendingUrl(String url);

        void onUpdateComplete(boolean connectivityWarning);

        void onMessage(String error);

        void onAuthError();

        void onDatabaseReady();
    }

    private static class DatabaseVersion {
        public final int version;
        public final File file;

        public DatabaseVersion(int version, File file) {
            this.version = version;
            this.file = file;
        }

        public void commit() {
            DatabaseManager.saveVersion(this.version);
        }
    }

    /**
     * Get the stored version <b>synchronized</b>
     *
     * @return the version
     */
    private static synchronized int getStoredVersion() {
        return PreferenceStore.getInstance().getInt2(versionKey(), 0);
    }

    private static void resetLastCheck() {
        CachePreferences.getInstance().setLong("lastCheckUpdate", 0);
    }

    /**
     * Sets the class to a state of downloading
     */
    public static synchronized void setDownloading() {
        LogUtils.logVerbose(LOG, "DATABASE ::  set status downloading");
        downloading = true;
    }

    /**
     * Update the last update date call
     */
    private static void updateLastCheckTime() {
        CachePreferences.getInstance().setLong("lastCheckUpdate", System.currentTimeMillis());
    }

    /**
     * Clears the downloading state of the class
     */
    public static synchronized void clearDownloading() {
        LogUtils.logVerbose(LOG, "DATABASE ::  remove status downloading");
        downloading = false;
    }

    /**
     * Saves the version. Package private.
     *
     * @param version the version to store
     */
    static void saveVersion(int version) {
        storeVersion(version);
    }

    /**
     * Removes old database files
     */
    public static void removeStaleDatabases() {
        // Passing the stored version minus one keeps both the current and the previous version
        // files.
        deleteOldDatabases(getStoredVersion() - 1);
    }

    /**
     * Delete database files "[app_cache]/databases/*.sqlite" and files inside "[app_cache]/databases/"
     *
     * @param context used to find the cache active_db_cache
     */
    public static void deleteDatabaseFiles(Context context) {
        File dbDirectory = new File(getDatabaseDirectory(context));
        if (dbDirectory.exists()) {
            FileUtils.deleteRecursively(dbDirectory);
        }
    }

    /**
     * Get the database file in the database directory, without a version suffix
     *
     * @param context context
     * @return the file
     */
    private static File getDatabaseFile(Context context) {
        return new File(getDatabasePath(context));
    }

    /**
     * Get the current database, re-opening the database if it is not open.
     * <p/>
     * If opening fails the stored database is cleared.
     *
     * @return the open database instance, or null
     */
    public static DatabaseHelper getOpenDatabase() {
        DatabaseHelper current = database;
        boolean ready = false;

        if (current == null) {
            LogUtils.logDebug(LOG, "DB=null");
        } else {
            SQLiteDatabase sqliteDb = current.getDatabase();
            if (sqliteDb == null) {
                LogUtils.logDebug(LOG, "DB.getSQLiteDatabase()=null");
            } else if (!sqliteDb.isOpen()) {
                LogUtils.logDebug(LOG, "DB.getSQLiteDatabase() is closed");
            } else {
                ready = true;
            }
        }

        if (!ready) {
            LogUtils.logDebug(LOG, "DB not ready, opening...");
            boolean success = openDatabase();
            LogUtils.logDebug(LOG, "DB open=" + success);
            if (!success) {
                LogUtils.logDebug(LOG, "DB failed to open");
                // Clearing the field makes the next call try to open again instead of returning a
                // helper known to be unusable.
                database = null;
            }
        }

        return database;
    }

    /**
     * The saved language
     *
     * @return key language for current db name
     */
    private static String languageKey() {
        return PREF_DATABASE_LANGUAGE_KEY + AppStorage.getCurrentDbName();
    }

    /**
     * The saved path
     *
     * @return key path for current db name
     */
    private static String pathKey() {
        return PREF_DATABASE_PATH_KEY + AppStorage.getCurrentDbName();
    }

    /**
     * Saves the language
     *
     * @param lang language to save
     */
    private static synchronized void saveLanguage(String lang) {
        PreferenceStore.getInstance().putString2(languageKey(), lang);
    }

    /**
     * Get the saved path
     *
     * @return path
     */
    public static File getSavedPath() {
        return new File(PreferenceStore.getInstance().getString4(pathKey(), ""));
    }

    /**
     * Get the current version of the database
     *
     * @return the current version
     */
    public static int getDatabaseVersion() {
        int version = 0;
        DatabaseHelper db = getOpenDatabase();
        if (db != null) {
            try {
                Cursor cursor = db.rawQuery("SELECT db_version FROM info WHERE serial = 1");

                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            version = cursor.getInt(0);
                        }
                    }
                } finally {
                    CursorUtils.close(cursor);
                }
            } catch (Exception e) {
                LogUtils.logWarning(LOG, "Database error", e);
            }
        }

        return version;
    }

    /**
     * Get the language this config path is for
     *
     * @return the language
     */
    private static synchronized String getSavedLanguage() {
        return PreferenceStore.getInstance().getString4(languageKey(), Locale.getDefault().getLanguage());
    }

    /**
     * Gets the file path for the current version, may not exists yet
     *
     * @return the path
     */
    public static File getCurrentVersionFile() {
        return new File(getDatabaseDirectory(Controller.getAppContext()) + getDatabaseFileName() + "_"
                + getStoredVersion());
    }

    /**
     * Gets the next version file, may not exist
     *
     * @return the next version file
     */
    public static DatabaseVersion getNextVersionFile() {
        int nextVersion = getNextVersion();
        File nextFile = new File(getDatabaseDirectory(Controller.getAppContext()) + getDatabaseFileName() + "_" + nextVersion);
        return new DatabaseVersion(nextVersion, nextFile);
    }

    /**
     * Gets the preference key of the database version
     *
     * @return the key that has the db version
     */
    private static String versionKey() {
        return PREF_VERSION_NUMBER_KEY + AppStorage.getCurrentDbName();
    }

    /**
     * Returns true if the database is open
     *
     * @return true if current database is open
     */
    public static boolean isDatabaseOpen() {
        if (database != null) {
            SQLiteDatabase sqliteDb = database.getDatabase();
            if (sqliteDb != null) {
                return sqliteDb.isOpen();
            }
        }
        return false;
    }

    /**
     * Returns true if a database is being downloaded
     *
     * @return true if downloading
     */
    public static synchronized boolean isDownloading() {
        return downloading;
    }

    /**
     * Returns true if the database has no version (version &lt;= 0)
     *
     * @return true if there is no db, false also if reading the version failed
     */
    public static boolean isDatabaseEmpty() {
        // Reading the version already swallows database errors and returns 0, so a broken database
        // counts as empty here.
        try {
            return (getDatabaseVersion() <= 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Estimate database size on disk. Budgets 100MB on external storage, 60MB on internal storage
     *
     * @return true if we have enough free space
     */
    private static boolean hasEnoughFreeSpace() {
        long sizeEstimate;
        File path = null;
        // With external storage mounted the 100 MB budget applies; if its path is unavailable the
        // method returns false rather than falling back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sizeEstimate = 100 * 1024 * 1024; // extra 100 mb
            try {
                path = Environment.getExternalStorageDirectory();
            } catch (IllegalArgumentException e) {
                // no external storage path available
            }
        } else {
            sizeEstimate = 60 * 1024 * 1024; // extra 60 mb for internal storage
            path = Environment.getDataDirectory();
        }

        if (path != null) {
            StatFs fs = new StatFs(path.getPath());
            fs.restat(path.getAbsolutePath());
            long size = ResourceUtils.getBlockSize(fs);
            long availableSize = ResourceUtils.getAvailableBlocks(fs) * size;
            // Free space must exceed the estimate strictly; block size times available blocks
            // gives bytes.
            if (availableSize > sizeEstimate) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns true if this manager has a file available to open
     *
     * @return true if has file
     */
    public static boolean hasDatabaseFile() {
        File file = databaseFileStore.getFile();
        return (file != null) && file.exists();
    }

    /**
     * Gets the next version number to use
     *
     * @return the next database version number to use
     */
    private static synchronized int getNextVersion() {
        return PreferenceStore.getInstance().getInt2(versionKey(), 0) + 1;
    }

    /**
     * Check if the database file is missing
     *
     * @return true if the database is missing
     */
    private static boolean isDatabaseMissing() {
        File file = databaseFileStore.getFile();
        return ((file == null) || !file.exists());
    }

    /**
     * Notifies all the waiting listeners
     */
    private static void notifyDatabaseReady() {
        // send on main thread
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    // Listeners are held weakly, so ones that were collected drop out of the set;
                    // the set is cleared after the ready notification, so each listener gets it
                    // once.
                    if (listener != null) {
                        listener.onDatabaseReady();
                    }
                }
                listeners.clear();
            }
        });
    }

    /**
     * Notifies all listeners of an authentication error
     */
    private static void notifyDatabaseError() {
        // send on main thread
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onAuthError();
                    }
                }
            }
        });
    }

    /**
     * Opens the current database for Azimov.
     *
     * @return true if successfully opened
     */
    public static boolean openDatabase() {
        LogUtils.logDebug(LOG, "Opening database");
        File dbFile = getSavedPath();
        boolean exists = dbFile.exists();
        if (exists) {
            try {
                resetDatabase();
                database = new DatabaseHelper();
                database.open2(dbFile);
                SettingsCache.reset();
                LogUtils.logDebug(LOG, "Database open");
                return true;
            } catch (Throwable e) {
                LogUtils.logWtf(LOG + ".openDB()", e.toString());
            }
        }

        return false;
    }

    /**
     * Deletes old databases
     */
    public static void deleteMatchingFiles(final int minVersion, final String dbNamePrefix, final Pattern versionPattern) {
        deleteMatchingFiles(minVersion, dbNamePrefix, versionPattern, null);
    }

    /**
     * Deletes old databases
     */
    private static void deleteOldDatabases(final int maxVersion) {
        final String dbNamePrefix = AppStorage.getCurrentDbName() + ".sqlite";
        final Pattern versionPattern = Pattern.compile(AppStorage.getCurrentDbName() + "\\.sqlite_(\\d+).*");

        deleteMatchingFiles(maxVersion, dbNamePrefix, versionPattern);
    }

    /**
     * Resets database creation
     */
    public static void resetDatabase() {
        database = new DatabaseHelper();
    }

    /**
     * Get the database directory, the caller must verify if it exists
     *
     * @param context used to find the cache directory
     * @return the database directory
     */
    public static String getDatabaseDirectory(Context context) {
        return AppStorage.getCacheDirPath(context) + File.separator + "databases" + File.separator;
    }

    /**
     * Check if language has changed, if so deletes the file
     */
    public static void checkLanguageChange(Context context) {
        String language = Locale.getDefault().getLanguage();
        // When no language has been saved, the current locale is the default, so the first run
        // never counts as a change.
        if (!language.equals(getSavedLanguage())) {
            deleteDatabaseFiles(context);
            PreferenceStore.getInstance().remove2("com.selbero.azimov.model.Model.PREF_CACHED_FILES_COPIED");
            CachePreferences.getInstance().clear();
            UserPreferences.clearAll();
            AppStorage.resetCurrentDb();
        }

        // The staged file is always cleared, even when the language did not change.
        databaseFileStore.setFile(null);
    }

    /**
     * Saves the path
     *
     * @param path path to save
     */
    private static void savePath(String path) {
        PreferenceStore.getInstance().putString2(pathKey(), path);
    }

    /**
     * Deletes database files whose version is lower than the given one.
     *
     * @param prefFile if not null, also delete the files' entries from this preference store.
     */
    public static void deleteMatchingFiles(final int maxVersion,
                                           final String dbNamePrefix,
                                           final Pattern versionPattern,
                                           final com.selbero.azimov.preferences.PreferenceStore prefFile) {
        // Only files starting with the prefix are examined; a name whose version cannot be parsed
        // gets Integer.MAX_VALUE and so is never deleted. The comparison is strict, so maxVersion
        // itself is kept.
        File[] matchingFiles = (new File(getDatabaseDirectory(Controller.getAppContext()))).listFiles((file -> {
            final String filename = file.getName();
            if (filename.startsWith(dbNamePrefix)) {
                Matcher m = versionPattern.matcher(filename);
                String n = m.find() ? m.group(1) : "";
                int version;
                try {
                    version = Integer.parseInt(n);
                } catch (NumberFormatException e) {
                    version = Integer.MAX_VALUE;
                }

                return version < maxVersion;
            } else {
                return false;
            }
        }));

        if (matchingFiles != null) {
            for (File f : matchingFiles) {
                String path = f.getPath();
                boolean isDeleted = (new File(path)).delete();
                if (isDeleted && prefFile != null) {
                    // Entries for the deleted file are removed from the preference file under both
                    // the hashed and plain path keys.
                    prefFile.remove(HashUtils.sha256(path));
                    prefFile.remove(path);
                }
                LogUtils.logVerbose(LOG, path + " is deleted? " + isDeleted);
            }
        }
    }

    /**
     * Sends an error message
     *
     * @param messageId the message
     */
    private static void notifyError(final String messageId) {
        // send on main thread
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onMessage(messageId);
                    }
                }
                // Listeners are cleared after an error message, so each must register again
                // through checkForUpdates.
                listeners.clear();
            }
        });
    }

    /**
     * The database file name
     *
     * @return the file name
     */
    public static String getDatabaseFileName() {
        return AppStorage.getCurrentDbName() + ".sqlite";
    }

    /**
     * Get the update callback
     *
     * @param force true to force download
     */
    private static ResultCallback getUpdateCallback(boolean force) {
        return createUpdateCallback(force);
    }

    /**
     * Create update callback
     *
     * @param force true to force download
     */
    private static ResultCallback createUpdateCallback(final boolean force) {
        return (success, body, error) -> {
            ThreadPools.getSinglePool().execute(() -> {
                final Context context = Controller.getAppContext();
                JSONObject data = null;

                try {
                    data = new JSONObject(body);
                } catch (JSONException e) {
                    LogUtils.logVerbose(LOG, "DATABASE :: " + e.getMessage());
                }

                if (success && data != null) {
                    try {
                        final String type = data.optString("type", "");
                        final String content = data.getString("content");

                        // A forced request always treats the content as a full database URL, even
                        // if the type says changelist.
                        if (force) {
                            processUpdate(content);
                        } else {
                            switch (type) {
                                case "sqlite":
                                    processUpdate(content);
                                    break;
                                case "changelist":
                                    downloadChangelist(content);
                                    break;
                                default:
                                    clearDownloading();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.logVerbose(LOG, "DATABASE :: " + e.getMessage());
                        clearDownloading();
                    }
                } else {
                    int errorCode = data != null ? data.optInt("error_code") : 0;
                    // Error code 4016 is routed to onAuthError; listeners are kept in that case,
                    // while other errors clear them through notifyError.
                    if (4016 == errorCode) {
                        notifyDatabaseError();
                    } else {
                        notifyError(context.getString(StringResourceIds2.error_database_unknown));
                    }
                    clearDownloading();
                }
            });
        };
    }

    /**
     * Either download the database automatically or notify listeners.
     *
     * @param content the URL
     */
    public static void processUpdate(String content) {
        // Without Wi-Fi, and unless configured to skip the prompt, the URL is stored and listeners
        // are asked to confirm, and the downloading flag is cleared so a later check is not
        // blocked.
        if (NetworkUtils.isWifi(Controller.getAppContext()) || ConfigValues.skipDownloadDbDialogOnWifi()) {
            updateDatabase(content);
        } else {
            clearDownloading();
            notifyPendingUrl(content);
        }
    }

    /**
     * Makes a pending downloaded database the active one if it is valid, then opens the active database
     *
     * @param context context used to reset the stored data
     * @return true if the database was opened
     */
    public static boolean activateDatabase(Context context) {
        // The lock keeps activation and the asset copy in attachDatabase from working on the
        // database files at the same time.
        lock.lock();
        boolean attached;
        try {
            File newFile = databaseFileStore.getFile();
            attached = false;
            boolean isNewDatabase;
            if (newFile != null && newFile.exists()) {
                // A staged file is validated again before its path is saved, so a corrupt download
                // never becomes the saved path.
                if (isDatabaseValid(newFile)) {
                    String path = newFile.getPath();
                    LogUtils.logVerbose(LOG, "DATABASE ::  setting next db path to " + path);
                    isNewDatabase = true;
                    savePath(path);
                } else {
                    LogUtils.logVerbose(LOG, "DATABASE ::  new invalid database is removed " + newFile.delete());
                    isNewDatabase = false;
                }
            } else {
                isNewDatabase = false;
            }

            File dbFile = getSavedPath();
            LogUtils.logVerbose(LOG, "DATABASE ::  opening " + dbFile.toURI());
            if (dbFile.exists() && isDatabaseValid(dbFile)) {
                attached = openDatabase();
                LogUtils.logVerbose(LOG, "DATABASE ::  Database is attached? " + attached);
                if (attached) {
                    LogUtils.logVerbose(LOG, "DATABASE ::  AttendeeDB is attached ? "
                            + AttendeeApi.getInstance().isDatabaseAttached());
                    // The flag tells the restriction updater and storage reset whether new data
                    // was installed.
                    final boolean updated = isNewDatabase;
                    ThreadPools.getSinglePool().execute(() -> {
                        new AccessRestrictionUpdater().update(updated);
                        AppStorage.reset(context, updated);
                        // After activation only files older than the stored version are removed,
                        // so the active file survives.
                        deleteOldDatabases(getStoredVersion());
                    });
                }
            } else {
                // A saved path that does not exist or fails validation is deleted, so the next
                // check sees no file and downloads again.
                LogUtils.logVerbose(LOG, "DATABASE ::  database is not valid and was removed " + dbFile.delete());
            }

            // The staged file is always cleared, whether or not it was used, so checkForUpdates is
            // no longer blocked.
            databaseFileStore.setFile(null);
        } finally {
            lock.unlock();
        }
        return attached;
    }

    /**
     * Attaches the current event's database (the saved file, the stored version or the bundled
     * asset) and activates it, promoting a staged download.
     *
     * @param context context used to find the database files
     * @return true if the database is now open
     */
    public static boolean prepareDatabase(Context context) {
        attachDatabase(context);
        return activateDatabase(context);
    }

    /**
     * Sets the current database file if it exists and it is valid
     *
     * @param context used to find the active_db_cache
     * @return true if the database is now attached
     */
    public static boolean attachDatabase(Context context) {
        boolean ready = false;
        File dbFile = getSavedPath();

        if (isValidFile(dbFile)) {
            ready = true;
        } else if (dbFile.exists()) {
            dbFile.delete();
        }

        // also accept the file of the stored version
        File currentFile = getCurrentVersionFile();
        // When the saved path differs from the stored version file, a valid version file is staged
        // for activateDatabase.
        if (!currentFile.equals(dbFile)) {
            if (isValidFile(currentFile)) {
                ready = true;
                databaseFileStore.setFile(currentFile);
            } else if (currentFile.exists()) {
                currentFile.delete();
            }
        }

        // tryLock skips the asset copy rather than waiting when another thread holds the lock; the
        // method then returns false.
        if (!ready && lock.tryLock()) {
            try {
                // copy from assets to the database cache directory
                copyAssetDatabases(context);

                // rename the copied db file to the next version file name
                File newDbCacheFile = getDatabaseFile(context);
                DatabaseVersion newVersionFile = getNextVersionFile();
                dbFile = newVersionFile.file;

                // The bundled copy is renamed to the next version name, and the version is
                // committed only if it validates, so an invalid asset never raises the stored
                // version.
                if (newDbCacheFile.renameTo(dbFile) && dbFile.exists()) {
                    LogUtils.logDebug(LOG, "Database exists: " + dbFile);
                    ready = isDatabaseValid(dbFile);
                    if (ready) {
                        databaseFileStore.setFile(dbFile);
                        newVersionFile.commit();
                    } else {
                        dbFile.delete();
                    }

                    LogUtils.logDebug(LOG, ready ? "Existing database is valid." : "Existing database is invalid.");
                } else {
                    LogUtils.logDebug(LOG, "No database found at " + dbFile);
                }
            } finally {
                lock.unlock();
            }
        }
        return ready;
    }

    /**
     * Copies assets into the db folder
     */
    private static void copyAssetDatabases(Context context) {
        AssetManager am = context.getAssets();
        String outPath = getDatabaseDirectory(context);
        File dbFolder = new File(outPath);
        if (dbFolder.exists() || dbFolder.mkdirs()) {
            try {
                String[] files = am.list("databases");

                if (files != null) {
                    File outFile;
                    for (String s : files) {
                        outFile = new File(outPath + s);
                        InputStream is = am.open("databases/" + s);
                        FileUtils.copyStreamToFile(is, outFile);
                    }
                }
            } catch (IOException e) {
                LogUtils.logVerbose(LOG + ".copyAssetsDatabases()", "Failed to copy assets DB");
            }
        } else {
            LogUtils.logDebug(LOG, "copyAssetsDatabases: Create folder failed: " + dbFolder);
        }
    }

    /**
     * Send a progress notification
     *
     * @param progress the progress: 0-100
     */
    private static void notifyProgress(final int progress) {
        // send on main thread
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Forces the update check to have < checkInterval, so that the next check will jump into "download"
     */
    public static void forceUpdateCheck() {
        CachePreferences
                .getInstance()
                .setLong("lastCheckUpdate", 0);
    }

    /**
     * Stores the URL waiting for a download prompt and notifies listeners
     *
     * @param content the URL waiting for update
     */
    private static void notifyPendingUrl(final String content) {
        UserPreferences.getDefault().putString("pref_waiting_db_url_prompt", content);
        // send on main thread
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onPendingUrl(content);
                    }
                }
            }
        });
    }

    /**
     * Apply an incremental update of the data
     *
     * @param sql database sql incremental update
     */
    public static void applyIncrementalUpdate(String sql) {
        Context context = Controller.getAppContext();
        // Statements are separated by five semicolons with any surrounding newlines; empty pieces
        // between separators are skipped below rather than executed.
        String[] statements = sql.split("\n*;;;;;\n*");
        int count = -1;
        boolean ok = false;

        DatabaseHelper db = getOpenDatabase();
        if (db != null) {
            db.beginTransaction();
            try {
                // The version is read only so the log lines can report which database the failing
                // update ran against.
                count = getDatabaseVersion();
                int current = 1;
                int progress;
                int total = statements.length;

                for (String query : statements) {
                    // Progress counts processed statements, including empty ones; for 4 statements
                    // it reports 25, 50, 75, 100. total is at least 1 because split always returns
                    // at least one element.
                    progress = (current * 100) / total;
                    notifyProgress(progress);
                    current++;

                    if (!TextUtils.isEmpty(query)) {
                        db.execSQL(query);
                    }

                }
                db.setTransactionSuccessful();
                ok = true;
            } catch (Exception e) {
                LogUtils.logVerbose(LOG, "Error while executing incremental database update (query, current=" + count + ")");
            } finally {
                try {
                    // endTransaction rolls back unless setTransactionSuccessful was reached, so a
                    // failing statement leaves the database unchanged.
                    db.endTransaction();
                } catch (IllegalStateException e) {
                    LogUtils.logVerbose(LOG, "Error while executing incremental database update (endTransaction, current=" + count + ")");
                }
            }
        }

        clearDownloading();

        if (ok) {
            LogUtils.logDebug(LOG, "Incremental schedule update successful");
            new AccessRestrictionUpdater().update(true);
            AppStorage.reset(context, true);
            notifyDatabaseReady();
        } else {
            notifyError("Incremental update skipped");
            // On failure a forced check is requested, which in its callback processes the response
            // as a full sqlite download regardless of its type.
            checkForUpdates(context, null, true);
        }
    }

    /**
     * Save the version to the file
     *
     * @param version the new version
     */
    private static synchronized void storeVersion(int version) {
        PreferenceStore.getInstance().putInt2(versionKey(), version);
    }

    /**
     * Gets the database path using the default database name
     *
     * @param context context to use to fetch the path
     * @return the path of the db
     */
    private static String getDatabasePath(Context context) {
        return getDatabaseDirectory(context) + getDatabaseFileName();
    }

    /**
     * Download the database if it exists
     *
     * @param content the database URL
     */
    public static void updateDatabase(String content) {
        // A version of 0 means no usable database is open, so this download counts as the first
        // one.
        downloadDatabase(content, getDatabaseVersion() == 0);
    }

    /**
     * Check if the database is valid
     *
     * @param dbFile The database file
     * @return true if it is valid, false otherwise
     */
    public static boolean isDatabaseValid(File dbFile) {
        // check if we can open the database and that it does not report any issues
        DatabaseHelper db = new DatabaseHelper();
        boolean isValid = false;
        try {
            LogUtils.logVerbose(LOG, "DATABASE ::  running  validity check");
            db.open2(dbFile);
            // try to query DB
            db.rawQuery("SELECT * FROM info");
            // Only do the quick check to improve speed.
            Cursor cursor = db.rawQuery("PRAGMA QUICK_CHECK");
            cursor.moveToFirst();
            final String dbCheckResult = cursor.getString(0);
            boolean checkPassed = TextUtils.equals(dbCheckResult, "ok");
            LogUtils.logVerbose(LOG, "DATABASE ::  DB is valid ?" + dbCheckResult);
            cursor.close();
            db.close();
            isValid = checkPassed;
        } catch (Throwable e) {
            LogUtils.logWarning(LOG, "DATABASE ::  FAILED valid check for " + dbFile, e);
        }

        return isValid;
    }

    /**
     * Checks if this file is an existing valid file
     *
     * @param file the file to check
     * @return true if the file exists and contains a database file
     */
    private static boolean isValidFile(File file) {
        return file.exists() && DatabaseManager.isDatabaseValid(file);
    }

    /**
     * Checks if the database needs updating
     *
     * @param context  context used to fetch the active_db_cache
     * @param listener the listener to attach upon completion of the database check
     */
    public static void checkForUpdates(Context context, DatabaseListener listener) {
        checkForUpdates(context, listener, false);
    }

    /**
     * Checks if the database needs updating
     *
     * @param context  context used to fetch the active_db_cache
     * @param listener the listener to attach upon completion of the database check
     * @param force    force the check
     */
    public static void checkForUpdates(Context context, DatabaseListener listener, final boolean force) {
        // a null listener is allowed
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        // Only one check runs at a time, and none while a downloaded file waits to be activated; a
        // listener added above is still notified when the running operation finishes.
        if (!isDownloading() && !databaseFileStore.hasFile()) {
            setDownloading();

            boolean dbMissing = isDatabaseMissing();
            boolean fileExists = getSavedPath().exists();
            boolean shouldUpdate = isUpdateDue();

            // A check runs when forced, when no saved database path exists, or when the interval
            // has passed and no staged file exists.
            if (((shouldUpdate && dbMissing) || !fileExists) || force) {
                LogUtils.logDebug(LOG, "Checking for update...");
                updateLastCheckTime();
                if (!NetworkUtils.isNetworkAvailable()) {
                    // no network, give up
                    clearDownloading();
                    notifyError(context.getString(StringResourceIds2.discover_click_to_retry));
                } else {
                    ResultCallback callback = getUpdateCallback(force);
                    final String dbName = AppStorage.getCurrentDbName();
                    if (AppUtils.isNotEmpty(dbName)) {
                        // The current database version is sent so the server can answer with
                        // either a full database or a change list.
                        ContentLoader.requestVersioned(dbName, getDatabaseVersion(), callback);
                    } else {
                        clearDownloading();
                        notifyError(context.getString(StringResourceIds2.error_database_unknown));
                    }
                }
            } else {
                clearDownloading();
            }
        }
    }

    /**
     * Downloads a change list and applies it as an incremental update
     *
     * @param url the change list URL
     */
    public static void downloadChangelist(String url) {
        ApiRequest request = ApiRequest
                .create(Controller.getAppContext(), url);
        request.get();
        request.withCallback((success, response, error) -> {
            if (success) {
                // A successful response body is the full SQL change list, applied in a single
                // transaction.
                applyIncrementalUpdate(response);
            } else {
                notifyError(Controller.getAppContext().getString(StringResourceIds2.error_database_unknown));
                clearDownloading();
            }
        });
        request.execute();
    }

    /**
     * Checks if an update is due
     *
     * @return true if the time since the last update is greater than the
     * configured update interval
     */
    private static boolean isUpdateDue() {
        // The configured delay is in seconds; 3600 gives a 3600000 ms interval.
        long checkInterval = ConfigValues.databaseCheckMinDelaySeconds() * 1000L;
        return System.currentTimeMillis() > CachePreferences.getInstance().getLong("lastCheckUpdate", 0L) + checkInterval;
    }

    /**
     * Downloads a new database
     */
    public static void downloadDatabase(String content, boolean firstDownload) {
        // An empty URL returns before the downloading flag is set, leaving any existing state
        // unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // fire to clear the download prompt
        UserPreferences.getDefault().remove("pref_waiting_db_url_prompt");
        EventBus.post(new DatabasePromptClearedEvent());

        Context context = Controller.getAppContext();

        LogUtils.logDebug(LOG, "downloadDb(): first db download? " + firstDownload);

        setDownloading();

        if (!NetworkUtils.isNetworkAvailable()) {
            // Connectivity and free space errors are only reported on the first download; later
            // updates fail silently.
            if (firstDownload) {
                // first update so we need to be loud about connectivity issues
                notifyError(context.getString(StringResourceIds2.internet_connection_required_schedule));
            }
            // clear flag in case we trigger re-download
            clearDownloading();
            return;
        }

        updateLastCheckTime();

        // The free space check only runs on the first download.
        if (firstDownload && !hasEnoughFreeSpace()) {
            // only show this message on first update
            notifyError(context.getString(StringResourceIds2.could_not_download_database_free_space));
            clearDownloading();
            return;
        }

        // increment version
        // create new file name and download there
        final DatabaseVersion versionFile = getNextVersionFile();
        final File dbFile = versionFile.file;
        final boolean isFirst = firstDownload;

        // save the new file
        ContentLoader.requestDownload(context, dbFile,
                content,
                (count, total) -> {
                    // Percent is computed in long arithmetic so count * 100 cannot overflow int
                    // for large files; for example 52428800 of 104857600 bytes gives 50. A zero
                    // total would throw here.
                    int percent = (int) (count * 100L / total);
                    notifyProgress(percent);
                },
                (success) -> {
                    // Validity is checked even when the download failed, so the final block can
                    // decide whether to reset the last check time.
                    boolean isValid = isDatabaseValid(dbFile);
                    if (success && isValid) {
                        String language = Locale.getDefault().getLanguage();
                        saveLanguage(language);

                        // The downloaded file is only staged here; activateDatabase later
                        // validates it again, saves its path and opens it. The version is
                        // committed at the same time so the next download gets a fresh file name.
                        databaseFileStore.setFile(dbFile);
                        versionFile.commit();
                    }

                    // done with loading
                    clearDownloading();

                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (success) {
                            if (isValid) {
                                notifyDatabaseReady();
                            } else if (isFirst) {
                                notifyError("Schedule not valid");
                            }
                        } else if (isFirst) {
                            notifyError(Controller.getAppContext().getString(StringResourceIds2.schedule_update_database_error));
                        }

                        // Clearing the last check time makes isUpdateDue true at the next check,
                        // so an invalid or failed download is retried without waiting for the
                        // configured interval.
                        if (!isValid) {
                            resetLastCheck();
                        }
                    });
                });
    }

    /**
     * Removes a listener for database notification.
     *
     * @param listener the listener to remove
     */
    public static void removeListener(DatabaseListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

}
