/*
 * Tracks which event database is current, picks the cache and file directories, and runs the reset
 * and start-up steps shared across the app. State lives in PreferenceStore keys ("currentDbName",
 * "lastversioncode", copy flags) and in two statics: a cached files path and a weak listener set.
 * reset runs clearing on the main thread, then queues initializeApp on the single-thread pool,
 * which ends by calling every registered Listener. loadDataAsync uses the same pool, so database
 * preparation and initialization run one after another in submission order, never at the same
 * time.
 */
package com.selbero.azimov.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.ScreenHelper;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.tabconfig.FavConfig;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.schedule.TimeRange;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.DeepMapSettings;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppStorage {
    /**
     * Set by the first getFilesDirPath call and reused for the rest of the process; later calls
     * ignore their context.
     */
    private static String cacheDir;

    /**
     * Backed by a WeakHashMap, so a listener stays registered only while something else holds a
     * strong reference to it; a lambda passed straight to addListener can be collected and
     * silently dropped.
     */
    private static final Set<Listener> listeners =
            Collections.synchronizedSet(Collections.<Listener>newSetFromMap(new WeakHashMap<Listener, Boolean>()));

    /**
     * Removes the stored name, so in multi-database mode getCurrentDbName then returns the ""
     * default, and the app info component is given null.
     */
    public static void resetCurrentDb() {
        PreferenceStore.getInstance().remove2("currentDbName");

        publishDbName(null);
    }

    /**
     * In multi-database mode the name is the one saved by setCurrentDbName; otherwise it is the
     * fixed event_code string resource, and the preference is ignored.
     */
    public static String getCurrentDbName() {
        if (ConfigValues.multiDbPicker()) {
            return PreferenceStore.getInstance().getString4("currentDbName", "");
        } else {
            return Controller.getAppContext().getString(StringResourceIds2.event_code);
        }
    }

    public static void setCurrentPidOriginalId(String originalId) {
        PreferenceStore.getInstance().putString2("currentPidOriginalId", originalId);
    }

    public static String getAppCode(Context ctx) {
        return ctx.getString(StringResourceIds2.app_code);
    }

    /**
     * Runs on the single-thread pool after resetAll's main-thread clearing, so caches are already
     * reset when themes, screens and overlays reload here.
     */
    @SuppressLint("MissingPermission")
    private static void initializeApp(Context applicationContext) {
        ThemeManager.clearCaches();
        ThemeManager.loadPreMainTheme();

        ScreenHelper.reset();
        ScreenHelper.getInstance().loadCache();


        // The flag is cleared before rescheduling, so reminders are rescheduled once per flag set,
        // not on every initialization.
        if (ConfigValues.enableReminders() && PreferenceStore.getInstance().getBoolean4("AlarmSetter.PREF_FRESH_BOOT", false)) {
            PreferenceStore.getInstance().putBoolean2("AlarmSetter.PREF_FRESH_BOOT", false);

            EventFavorites.rescheduleReminders();
        }

        MapRegion.copyOverlaysToDevice(applicationContext);

        // Pushes the current database name to the push-tag component, which is "" after
        // resetCurrentDb in multi-database mode.
        ProductBase.getInstance().getComponent(AbstractAirshipTags.class)
                .updatePidTag(getCurrentDbName());

        if (new PermissionManager(Manifest.permission.WRITE_CALENDAR).isGranted()) {
            CalendarHelper.sync(applicationContext);
        }

        Runnable optionalTask = ProductBase.getInstance().getOptionalTask();
        if (optionalTask != null) {
            optionalTask.run();
        }

        // Called on the pool thread, so listeners must switch threads themselves before touching
        // views.
        notifyListeners();
    }

    /**
     * External app files are preferred; if external storage is unusable or getExternalFilesDir
     * returns null, internal getFilesDir is used instead.
     */
    public static String getFilesDirPath(Context context) {
        if (cacheDir == null) {
            if (AppStorage.isExternalStorageUsable()) {
                File ext = context.getExternalFilesDir(null);
                if (ext != null) {
                    cacheDir = ext.toString();
                }
            }
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = context.getFilesDir().toString();
            }
        }

        return cacheDir;
    }

    /**
     * Example: stored 41 and current 42 returns true; stored 42 and current 42 returns false. On
     * the first run the key is absent, the current code is saved, and if the read gave the -1
     * default the result is false.
     */
    public static boolean hasVersionChanged() {
        int lastSeenVersionCode = PreferenceStore.getInstance().getInt2("lastversioncode", -1);
        boolean firstTime = !PreferenceStore.getInstance().contains2("lastversioncode");
        if (firstTime) {
            saveVersionCode();
        }

        // True only when the key exists but holds -1.
        boolean changed = (lastSeenVersionCode == -1) && !firstTime;
        return changed || ((lastSeenVersionCode != -1) && (lastSeenVersionCode != AppUtils.getVersionCode()));
    }

    private static void notifyListeners() {
        // The set is copied under its lock (a concurrent add would break the iteration), and the
        // listeners are called outside it, so a listener that waits for another thread cannot
        // deadlock with one that registers.
        java.util.List<Listener> current;
        synchronized (listeners) {
            current = new java.util.ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Has no fields; an instance is posted on the event bus during a full reset as a bare signal.
     */
    public static class EmptyListener {
    }

    /**
     * Guards against ProductBase not being created yet, in which case the name is only stored, not
     * published.
     */
    private static void publishDbName(String name) {
        ProductBase productBase = ProductBase.getInstance();
        if (productBase != null) {
            productBase.getComponent(AppInfoProvider.class).setEventCode(name);
        }
    }

    public static void setCurrentDbName(String sessionName) {
        PreferenceStore.getInstance().putString2("currentDbName", sessionName);

        publishDbName(sessionName);
    }


    /**
     * Sets up the external storage directories for the cache folder.
     */
    public static String getCacheDirPath(Context context) {
        // The returned path always ends with a separator, so callers can append a file name
        // directly.
        String extDir = AppStorage.isExternalStorageUsable() && context.getExternalCacheDir() != null ?
                context.getExternalCacheDir().toString() + File.separator :
                context.getCacheDir().toString() + File.separator;
        File dir = new File(extDir);
        // A failed mkdirs is only logged; the path is still returned.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtils.logWarning("Model", "Could not create folder");
                LogUtils.logVerbose("Model", "\t" + dir);
            }
        }
        return extDir;
    }

    private static boolean isExternalStorageUsable() {
        boolean usable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // some devices are excluded from using external storage
        if (Build.PRODUCT.equals("volantis") || Build.PRODUCT.startsWith("htc_him"))
            usable = false;

        if (ArrayUtils.containsString(Build.SUPPORTED_64_BIT_ABIS, "arm64-v8a"))
            usable = false;
        return usable;
    }

    /**
     * The copy runs once per install: the flag is written after the try block whether or not an
     * IOException occurred, so a failed copy is not attempted again.
     */
    private static void copyAssetsCache(Context context) {
        AssetManager assets = context.getAssets();
        if (!PreferenceStore.getInstance().getBoolean4("com.selbero.azimov.model.Model.PREF_CACHED_FILES_COPIED", false)) {
            try {
                String[] files = assets.list("cache");
                FileManager fm = FileManager.getInstance();
                for (String file : files) {
                    fm.addDatFile(file, assets.open("cache/" + file));
                }
            } catch (IOException e) {
                LogUtils.logError("Model", "copyAssetsCacheToDevice() Failed to copy assets cache", e);
            }
            PreferenceStore.getInstance().putBoolean2("com.selbero.azimov.model.Model.PREF_CACHED_FILES_COPIED", true);
        }
    }

    /**
     * Runs on the single-thread pool, so this work is serialized with initializeApp, and the
     * listener is called on that pool thread, not the caller's.
     */
    public static void loadDataAsync(final Context context, final DatabaseManager.DatabaseListener listener) {
        ThreadPools.getSinglePool().execute(() -> {
            // Any open database is closed first so the language check and prepareDatabase can
            // replace it.
            DatabaseHelper database = DatabaseManager.getOpenDatabase();
            if (database != null) {
                database.close();
            }

            DatabaseManager.checkLanguageChange(context);
            copyAssetsCache(context);
            boolean status = DatabaseManager.prepareDatabase(context);

            listener.onUpdateComplete(status);
        });
    }

    /**
     * With all false, settings cache, the EmptyListener post and image prefetch are skipped; the
     * rest is cleared in both cases.
     */
    private static void resetAll(Context context, boolean all) {

        AppUtils.runOnMainThread(() -> {
            AttendeeApi.getInstance().attachDb();
            CachePreferences.getInstance().clear();
            Settings2.initializeIfNeeded();
            Event2.clearColumnCache();
            FavConfig.resetInstance();
            DateUtils2.clearCaches();
            ResourceUtils.resourceIdCache.clear();

            ProductBase.getInstance().getNavigation().reset();

            DeepMapSettings.reset();

            if (all) {
                SettingsCache.reset();
                EventBus.getBus().post(new EmptyListener());
                ThemeManager.prefetchImages((BooleanCallback) null);
            }
            EventBus.post(new TimeRange());

            // Initialization is queued only after the clearing above has run on the main thread.
            ThreadPools.getSinglePool().execute(() -> initializeApp(context));
        });
    }

    public static void saveVersionCode() {
        PreferenceStore.getInstance().putInt2("lastversioncode", AppUtils.getVersionCode());
    }

    /**
     * DeepMapSettings is reset right away on the calling thread and again inside resetAll's
     * main-thread block.
     */
    public static void reset(Context context, boolean all) {
        DeepMapSettings.reset();
        resetAll(context, all);
    }

    /**
     * Null is ignored; adding the same listener twice has no effect since the set holds each once.
     */
    public static void addListener(Listener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public interface Listener {
        void onChanged();
    }
}
