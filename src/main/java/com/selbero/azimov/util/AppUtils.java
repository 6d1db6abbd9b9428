/*
 * Static helpers for device and screen checks, unit and JSON conversion, moving work onto the main
 * thread, and launching other apps through intents, plus the nested UrlOpener builder that decides
 * where a URL is shown. Many helpers read resources and system services through
 * Controller.getAppContext(), so that context must exist before they are called. Two static fields
 * hold shared state: a cached install identifier and an on/off flag set through setEnabled. The
 * screen and pane checks build on each other, with isLargeScreen and isLandscape underneath. URL
 * handling runs from UrlOpener.open either into in-app navigation dispatch or out through openUrl,
 * openBrowser and startViewIntent.
 */
package com.selbero.azimov.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.dialogs.RateAppDialogFragment;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseFragment2;
import com.selbero.azimov.fragments.WebViewFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DocumentDownloader;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.eventbus.BusOptions;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.multievent.EventUtils;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;

import app.core.analytics.events.AnalyticsEvent;
import app.beacon.BeaconComponent;
import app.config.ConfigValues;
import app.attendee.sync.AttendeeProfileManager;
import app.attendee.sync.SessionStore;
import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.push.PushComponents;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * In-memory copy of the install identifier; null until getUniqueId first runs, then reused for
     * the rest of the process.
     */
    private static String uniqueId;
    /**
     * Process-wide flag written only by setEnabled and read by isEnabled; it starts false.
     */
    private static boolean enabled;

    /**
     * Returns the advertising ID only when Play Services reports available and the user has not
     * limited ad tracking; it returns null in every other case, including any of the caught lookup
     * failures. The Play Services lookup blocks and throws IllegalStateException on the main
     * thread, which ends in null here, so callers that need a value must run this on a background
     * thread.
     */
    public static String getAdvertisingId() {
        Context context = Controller.getAppContext();
        if (isPlayServicesAvailable(context)) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    return adInfo.getId();
                }
            } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                LogUtils.logVerbose("UTIL", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Shows the app toolbar
     *
     * @param fragmentActivity
     */
    @SuppressWarnings("ConstantConditions")
    public static void showToolbar(FragmentActivity fragmentActivity) {
        // The cast assumes an AppCompatActivity; any other FragmentActivity throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) fragmentActivity).getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }

        // The padding view follows the toolbar: visible here, gone in hideToolbar. Layouts without
        // that view are skipped.
        View padding = fragmentActivity.findViewById(ViewIds.view_padding);
        if (padding != null) {
            padding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Build a string of placeholders of this length e.g.
     * (1) = ?
     * (3) = ?,?,?
     * (4) = ?,?,?,?
     *
     * @param length number of placeholders
     * @return string of these placeholders
     */
    public static String buildPlaceholders(int length) {
        // Zero or negative lengths throw instead of returning an empty string.
        if (length < 1) {
            throw new RuntimeException("No placeholders invalid length");
        } else {
            // Capacity is exact, one "?" plus a ",?" pair per extra slot: length 3 needs 5
            // characters and gives "?,?,?".
            StringBuilder sb = new StringBuilder(length * 2 - 1);
            sb.append("?");
            for (int i = 1; i < length; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Get app version code
     *
     * @return the version
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup fails, so a failed lookup and a declared code of 0 look
        // the same to callers.
        Context context = Controller.getAppContext();
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logVerbose("UTIL", "getVersionCode " + e.getMessage());
        }
        return version;
    }

    /**
     * Get the version name
     *
     * @return version name
     */
    @Nullable
    public static String getVersionName() {
        // Stays the empty string if the lookup fails; on success it is whatever versionName the
        // package declares.
        Context context = Controller.getAppContext();
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logVerbose("UTIL", "getVersionName " + e.getMessage());
        }
        return version;
    }

    public static String addHttpPrefix(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled() {
        try {
            // A SecurityException from missing Bluetooth permission is reported as disabled rather
            // than thrown.
            BluetoothAdapter adapter = getBluetoothAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            LogUtils.logVerbose("UTIL", e.getMessage());
            return false;
        }
    }

    /**
     * Check if tablet
     *
     * @return
     */
    @Deprecated
    public static boolean isTablet() {
        return FeatureFlags.isEnabled();
    }

    /**
     * Check if app is in landscape
     *
     * @return
     */
    public static boolean isLandscape() {
        Resources res = Controller.getAppContext().getResources();
        return Configuration.ORIENTATION_LANDSCAPE == res.getConfiguration().orientation;
    }

    public static boolean isMainThread() {
        // Compares threads, not loopers, so it gives an answer from any thread, including ones
        // with no Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * With the multi-database picker off the database counts as ready at once; otherwise only
     * after a "currentDbName" entry exists in the preference store.
     */
    public static boolean isDatabaseReady() {
        return !ConfigValues.multiDbPicker()
                || PreferenceStore.getInstance().contains2(
                "currentDbName");
    }

    /**
     * Check if:
     *  It's not a small screen and is large enough
     *  Tablet support is enabled.
     *
     * @return true if large screen
     */
    public static boolean isLargeScreen() {
        // Needs both the screen_sw600 resource boolean and the tablet config switch; if either is
        // false, every pane check built on this one is false as well.
        return Controller.getAppContext().getResources().getBoolean(
                ConfigResourceIds.screen_sw600) && ConfigValues.enableTablet();
    }

    /**
     * Check when landscape tablet
     *
     * @return
     */
    public static boolean isLandscapeTablet() {
        return AppUtils.isLargeScreen() && isLandscape();
    }

    /**
     * Check if enable using configure
     *
     * @return
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Convert density to pixels
     *
     * @param densityPixels
     * @return
     */
    public static int densityToPixels(int densityPixels) {
        float scale = Controller.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5, where dpToPixels gives 4.
        return (int) (densityPixels * scale + 0.5f);
    }

    /**
     * Open Play store
     *
     * @param context
     * @param packageName
     */
    public static void openPlayStoreApp(Context context, String packageName) {
        // A null or empty package name does nothing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isPlayServicesAvailable(Context context) {
        // Only a result code of 0 counts as available; every other status, such as one asking for
        // an update, returns false.
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    /**
     * Check if OpenGL version is 2 or higher.
     */
    public static boolean isOpenGlEs2Supported(Context context) {
        // getGlEsVersion falls back to 1 when the device reports no version, so that case answers
        // false.
        return getGlEsVersion(context) >= 2;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any package the manager can describe counts as installed; NameNotFoundException
            // means not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static BluetoothAdapter getBluetoothAdapter() {
        // Returns null when the Bluetooth service is absent; both isBluetoothEnabled and
        // registerBluetoothListener check for that.
        BluetoothManager bluetoothManager = (BluetoothManager) Controller.getAppContext().getSystemService(
                Context.BLUETOOTH_SERVICE);
        return bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    /**
     * Look for url starting or not with http
     *
     * @param url
     * @return
     */
    public static boolean isHttpUrl(String url) {
        // Case-sensitive, so upper-case schemes give false; null and "" give false.
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://")
                || url.startsWith("https://"));
    }

    /**
     * Convert Json to List<Integer>
     *
     * @param json the array as json
     * @return the integer list
     */
    public static List<Integer> jsonToIntegerList(String json) {
        List<Integer> intList;
        // Null, empty or unparseable input yields the immutable Collections.emptyList(), while a
        // good array yields a new ArrayList, so callers that add to the result must allow for
        // both. Non-numeric elements become 0 in jsonArrayToIntegers.
        if (TextUtils.isEmpty(json)) {
            intList = Collections.emptyList();
        } else {
            try {
                intList = AppUtils.jsonArrayToIntegers(new JSONArray(json));
            } catch (JSONException e) {
                LogUtils.logWtf("Util", "jsonArrayToIntegerList", e);
                intList = Collections.emptyList();
            }
        }
        return intList;
    }

    /**
     * Converts an integer from dp units to pixel units
     *
     * @param densityPixelUnits
     * @return return pixel units
     */
    public static int dpToPixels(int densityPixelUnits) {
        // applyDimension returns a float and the cast truncates: 3 dp at density 1.5 is 4.5, which
        // becomes 4.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                densityPixelUnits,
                Controller.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Opens a downloaded PDF using default PDF viewer
     * This will only take a complete file path so must check it exists beforehand.
     */
    public static void openPdf(Context context, File destination) {
        if (context == null || destination == null) {
            return;
        }

        Uri uri;
        Intent pdfIntent;

        // Files under the app cache directory go through FileProvider, which gives the viewer a
        // content Uri and a read grant; other paths use a plain file Uri. The test compares path
        // strings by prefix.
        String cachePath = AppStorage.getCacheDirPath(context);

        if (destination.toString().startsWith(cachePath)) {
            try {
                // The authority is the package name plus ".fileprovider" and must match the
                // declared provider. getUriForFile throws if the file is outside the provider's
                // configured paths; any exception is shown to the user as a long message and the
                // method stops.
                uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        destination
                );
                pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(uri, "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Feedback.create()
                        .setMessage(e.getLocalizedMessage())
                        .setDuration(FeedbackBuilder.Duration.LONG)
                        .show();
                return;
            }
        } else {
            // A file Uri carries no permission grant, so the viewer must be able to read the path
            // directly.
            uri = Uri.fromFile(destination);
            pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.setDataAndType(uri, "application/pdf");
        }

        PackageManager pm = context.getPackageManager();
        // resolveActivity is null when no installed app accepts a PDF view intent; the user then
        // sees the missing-viewer message instead of a crash.
        if (pdfIntent.resolveActivity(pm) == null) {
            Feedback.create()
                    .setMessageRes(StringResourceIds2.err_missing_pdf_viewer)
                    .setDuration(FeedbackBuilder.Duration.LONG)
                    .show();
        } else {
            Intent chooser = Intent.createChooser(
                    pdfIntent,
                    context.getString(StringResourceIds2.open_using)
            );
            // setFlags replaces the chooser's flags; NEW_TASK lets this start from a non-activity
            // context. The wrapped PDF intent keeps its own flags and read grant.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(chooser);
        }
    }

    /**
     * Converts an integer from pixel units to sp units
     *
     * @param pixelUnits
     * @return
     */
    public static float pxToSp(float pixelUnits) {
        // scaledDensity includes the user's font scale: 30 px at a scaledDensity of 2.0 gives 15
        // sp.
        float scaledDensity = Controller.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return pixelUnits / scaledDensity;
    }

    /**
     * Get shared preferences unique ID, generating one if needed
     *
     * @param context
     * @return
     */
    public synchronized static String getUniqueId(Context context) {
        // cache on memory
        if (uniqueId == null) {
            // look up in shared preferences
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            // Lookup order is memory, then the "PREF_UNIQUE_ID" preferences file (whose key has
            // the same name), then a new random UUID. The method is synchronized so two threads
            // cannot both generate and store different IDs.
            uniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            if (uniqueId == null) {
                // generate new and store to prefs
                uniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueId);
                // apply writes to disk asynchronously, but the in-memory copy already answers
                // later calls in this process.
                editor.apply();
            }
        }
        return uniqueId;
    }

    @SuppressLint("MissingPermission")
    public static void registerBluetoothListener(BooleanCallback callback) {
        // Reports the first definite on or off state (including the turning states) to the
        // callback, then unregisters itself so it fires at most once; any other state leaves it
        // registered and waiting.
        final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final int state = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        context.unregisterReceiver(this);
                        break;
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        context.unregisterReceiver(this);
                        break;
                    default:
                        break;
                }
            }
        };

        // Registered on the application context before enabling is requested, so the resulting
        // state broadcast cannot arrive before the receiver exists.
        Controller.getAppContext().registerReceiver(mReceiver, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));
        // The enable request runs on the single-thread pool, off the main thread.
        ThreadPools.getSinglePool().execute(() -> {
            try {
                BluetoothAdapter adapter = getBluetoothAdapter();
                if (adapter != null) {
                    adapter.enable();
                } else {
                    // With no adapter the receiver is removed and the callback is never called.
                    Controller.getAppContext().unregisterReceiver(mReceiver);
                }
            } catch (SecurityException e) {
                LogUtils.logVerbose("UTIL", e.getMessage());
                Controller.getAppContext().unregisterReceiver(mReceiver);
                // The failure result goes to the main thread, where the receiver's broadcast
                // results also arrive.
                runOnMainThread(() -> {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                });
            }
        });
    }

    /**
     * Check if google map is installed or not
     *
     * @param context
     * @return
     */
    public static boolean isGoogleMapsInstalled(Context context) {
        // Wrapper over isPackageInstalled using the maps app's package name.
        return isPackageInstalled(context, "com.google.android.apps.maps");
    }

    /**
     * Convert Json to List<String>
     *
     * @param json the array as json
     * @return the string list
     */
    public static List<String> jsonToStringList(String json) {
        List<String> stringList;
        if (TextUtils.isEmpty(json)) {
            stringList = Collections.emptyList();
        } else {
            try {
                // jsonArrayToStrings can throw while reading elements as well as while parsing;
                // both end in the same empty-list fallback.
                stringList = AppUtils.jsonArrayToStrings(new JSONArray(json));
            } catch (JSONException e) {
                LogUtils.logWtf("Util", "jsonArrayToStringList", e);
                stringList = Collections.emptyList();
            }
        }
        return stringList;
    }

    /**
     * Returns false if string is null or empty
     *
     * @param sentence
     * @return {@code true} if sentence is set
     */
    public static boolean isNotEmpty(String sentence) {
        return !TextUtils.isEmpty(sentence);
    }

    /**
     * Returns the screen size
     *
     * @param context
     * @return
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        // Width and height are in pixels for the default display and swap when the device rotates.
        final WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;
        return new Pair<>(width, height);
    }

    /**
     * Returns the FileProvider file Uri
     *
     * @param context
     * @param file
     * @return the FileProvider file Uri
     */
    public static Uri getFileUri(Context context, File file) {
        // The result can be null, so callers must check it.
        Uri fileUri = null;
        String cachePath = AppStorage.getCacheDirPath(context);
        // Only cache files are offered to FileProvider; an IllegalArgumentException from it is
        // swallowed and leaves the Uri null.
        if (file.toString().startsWith(cachePath)) {
            try {
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file
                );
            } catch (IllegalArgumentException e) {
            }
        }

        // Before API 24 a file Uri is used as the fallback. From API 24 on, passing file Uris to
        // other apps throws FileUriExposedException, so null is returned instead.
        if (fileUri == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    /**
     * Open url block
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // Always asks openBrowser to add a scheme when needed.
        openBrowser(context, url, true);
    }

    /**
     * Open http in browser
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url, boolean checkPrefix) {

        // append prefix if requested and needed
        if (checkPrefix && url != null && url.length() >= 4) {
            if (!url.substring(0, 4).equalsIgnoreCase("http") &&
                    !url.startsWith(context.getString(StringResourceIds2.app_url_scheme))) {
                url = "http://" + url;
            }
        }

        // add to the analytics
        ProductBase.getInstance().getNavigation().track(
                new AnalyticsEvent("Browser" + url));

        // open the intent
        startViewIntent(context, url);
    }

    /**
     * Open system audio player
     *
     * @param context
     * @param url     the audio url
     * @param caption the chooser caption
     */
    public static void openAudio(Context context, String url, String caption) {
        // The URL is parsed as given, with no scheme check, and the chooser always appears.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "audio/*");
        context.startActivity(Intent.createChooser(intent, caption));
    }

    public static String buildDeviceInfo(Context context) {
        // The report starts with three blank lines and a "---" rule, then one "Label: value" line
        // per field. An empty push ID shows "Not set", and a missing session store shows -1 on the
        // EB line.
        ProductBase productBase = ProductBase.getInstance();
        String pushId = productBase.getComponent(PushComponents.class).getInboxConfig().getPushId();
        AppInfo appInfo = productBase.getComponent(AppInfoProvider.class).getInfo();
        SessionStore sessionStore = productBase.getComponent(AttendeeProfileManager.class).getState();
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n");
        sb.append("---");
        sb.append("\nBrand: ");
        sb.append(appInfo.getBrand());
        sb.append("\nDevice: ");
        sb.append(appInfo.getDevice());
        sb.append("\nModel: ");
        sb.append(appInfo.getModel());
        sb.append("\nAndroid Version: ");
        sb.append(appInfo.getOsVersion());
        sb.append("\nEventbase product version: ");
        sb.append(appInfo.getProductVersion());
        sb.append("\nApplication version: ");
        sb.append(appInfo.getAppVersionCode());
        sb.append("\nApp code: ");
        sb.append(appInfo.getAppCode());
        sb.append("\nEvent code: ");
        sb.append(appInfo.getEventCode());
        sb.append("\nSchedule: ");
        // Shows "live" unless the "is_live_api" setting is false; the default is true.
        sb.append(Settings2.getBoolean2("is_live_api", true) ? "live" : "dev");
        sb.append("\nSchedule version: ");
        sb.append(appInfo.getScheduleDbVersion());
        sb.append("\nPush ID: ");
        sb.append(TextUtils.isEmpty(pushId) ? "Not set" : pushId);
        sb.append("\nUnsynced Sessions: ");
        sb.append(SessionSyncCounts.getUnsyncedSessions());
        sb.append("\nUnsynced External Sessions: ");
        sb.append(SessionSyncCounts.getUnsyncedExternalSessions());
        sb.append("\nFavs Version: ");
        sb.append(UserPreferences.getDefault().getString("PREF_FAVORITES_SYNC_VERSION", ""));
        sb.append("\nFavs TimeStamp: ");
        sb.append(UserPreferences.getDefault().getString("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", ""));
        sb.append("\nEB: ");
        sb.append(sessionStore == null ? String.valueOf(-1L) : (sessionStore.getTimestamp()));
        sb.append("\nBeacon Opt-in: ");
        sb.append(ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconManager().isStarted());
        return sb.toString();
    }

    /**
     * Hides the app toolbar
     *
     * @param fragmentActivity
     */
    @SuppressWarnings("ConstantConditions")
    public static void hideToolbar(FragmentActivity fragmentActivity) {
        // Mirror of showToolbar, with the same cast requirement.
        ActionBar actionBar = ((AppCompatActivity) fragmentActivity).getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

        View padding = fragmentActivity.findViewById(ViewIds.view_padding);
        if (padding != null) {
            padding.setVisibility(View.GONE);
        }
    }

    public static void startViewIntent(Context context, String url) {
        // Always sets NEW_TASK so it works from the application context. Nothing checks that an
        // app can handle the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String phoneNumber, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The data is a bare "sms:" Uri; the body goes in "sms_body", and the recipient goes in
        // "address" only when a number is given.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", body);
        if (phoneNumber != null) {
            sendIntent.putExtra("address", phoneNumber);
        }
        context.startActivity(Intent.createChooser(sendIntent, "Send SMS"));
    }

    /**
     * Indicates whether the specified map is notNull and not empty.
     */
    public static boolean isNotEmptyMap(Map<?, ?> map) {
        // Null counts as empty.
        return map != null && !map.isEmpty();
    }

    /**
     * @param activity
     * @param role
     * @return true if the role is master based on the activity
     */
    public static boolean isMasterPane(final Activity activity, final SyncRole role) {
        return !isSlavePane(activity, role) && isLargeScreen();
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    private static int getGlEsVersion(Context context) {
        // Stays 1 unless a GL ES version is found.
        int reqGlEsVersion = 1;
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0) {
            // The system feature with a null name is the one carrying the GL ES version; the loop
            // stops at the first such entry.
            for (FeatureInfo adaFeatureInfo : featureInfos) {
                if (adaFeatureInfo.name == null) {
                    if (adaFeatureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        // The stored value is packed, so only its major part is kept.
                        reqGlEsVersion = getMajorVersion(adaFeatureInfo.reqGlEsVersion);
                    } else {
                        reqGlEsVersion = 1; // Lack of property means OpenGL ES
                        // version 1
                    }
                    break;
                }
            }
        }

        return reqGlEsVersion;
    }

    public static void downloadAndOpenPdf(final String url, final Activity activity) {
        // Posts BusOptions(true) before the download starts. The matching false is posted on the
        // main thread when the completion callback runs, whether or not a file came back. Progress
        // reports are ignored.
        EventBus.getBus().post(new BusOptions(true));
        DocumentDownloader.download(activity, url, false, null, (downloadedUrl, location, message, cached) -> runOnMainThread(() -> {
            if (location != null) {
                // Opens the PDF only when the download produced a file.
                openPdf(activity, location);
            }
            EventBus.getBus().post(new BusOptions(false));
        }), (downloadedSize, totalSize) -> {
        });
    }

    /** Turns the screen to landscape while a video plays full screen. */
    public static void enterVideoOrientation(Activity activity) {
        if (activity != null) {
            // Sensor landscape allows either landscape direction while keeping the screen out of
            // portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /** Gives the orientation back to the sensor once the video is over. */
    public static void exitVideoOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public static void revokeUriPermission2(Intent intent, Uri imageUri) {
        // Revokes both read and write grants for the Uri through the application context; does
        // nothing if either argument is null.
        if (intent != null && imageUri != null) {
            Controller.getAppContext().revokeUriPermission(imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void openMailto(final Context context, String urlString) {
        // Ignores a null context, an empty string or anything not starting with "mailto:".
        if (context == null || TextUtils.isEmpty(urlString) || !urlString.startsWith("mailto:")) {
            return;
        }

        MailTo mailTo = MailTo.parse(urlString);

        // getTo() is passed as a single recipient entry. With no attachment and no title,
        // sendEmail falls back to the email string resource for the chooser title.
        sendEmail(context, new String[]{mailTo.getTo()}, mailTo.getSubject(),
                mailTo.getBody(), null, null);
    }

    public static DialogFragment getMarketFragment() {
        // Returns null once "market_opened" is true, so callers must handle null; otherwise each
        // call builds a new dialog.
        boolean opened = UserPreferences.getDefault().getBoolean("market_opened", false);
        if (opened) {
            return null;
        }
        return new RateAppDialogFragment();
    }

    public static Intent createImageCaptureIntent(Context context, File mediaFile) {
        // If getFileUri gives null, no capture intent is built and null is returned.
        final Uri fileUri = getFileUri(context, mediaFile);
        Intent takePictureIntent = null;

        if (fileUri != null) {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            takePictureIntent.putExtra("return-data", true);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return takePictureIntent;
    }

    public static void showFragmentAction(Fragment f) {
        // The fragment's view must not be null because hideKeyboard reads its window token; a null
        // activity makes the call do nothing.
        hideKeyboard(f.getActivity(), f.getView());
    }

    public static boolean isSlavePane(Activity activity, SyncRole role) {
        return isDualPaneShown(activity) && !SyncRole.SLAVE.equals(role);
    }

    public static boolean isDualPaneShown(final Activity activity) {
        // The order matters: isDualPane has already confirmed that frame_slave exists, so isShown
        // is never called on null.
        return activity != null
                && isDualPane(activity)
                    && activity.findViewById(ViewIds.frame_slave).isShown();
    }

    public static ArrayList<String> jsonArrayToStrings(JSONArray jsonArray) throws JSONException {
        // getString can throw JSONException, which goes to the caller; jsonToStringList catches
        // it.
        final ArrayList<String> strings = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            strings.add(jsonArray.getString(i));
        }
        return strings;
    }

    public static void openMapDirections(
            Context context,
            LatLng location,
            String finalName) {
        final String destination;
        // A location of exactly (0, 0) counts as missing and the name is used instead; otherwise,
        // for example, 12.5 and -3.25 give "12.5,-3.25".
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {
            destination = location.latitude + "," + location.longitude;
        } else {
            destination = finalName;
        }
        startViewIntent(context, "http://maps.google.com/maps?daddr=" + destination);
    }

    public static JSONObject mapToJson(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        // Entries that JSONObject.put rejects are dropped silently, and the rest are still copied.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            try {
                json.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                // ignore
            }
        }
        return json;
    }

    public static void dialPhone(Context context, String phoneNumber, String title) {
        // The number is appended to "tel:" as given, without encoding.
        Uri number = Uri.parse("tel:" + phoneNumber);
        dialUri(context, title, number);
    }

    public static void dialUri(Context context, String title, Uri number) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        context.startActivity(Intent.createChooser(callIntent, title));
    }

    public static void sendEmail(Context context,
                                 String[] recipients,
                                 String subject,
                                 String body,
                                 File attachment,
                                 String chooserTitle) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is set on both the send intent and the chooser so this works from a
        // non-activity context.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // The body counts as HTML only when it contains both "<html>" and "</html>"; it is then
        // turned into styled text by Html.fromHtml.
        if (body != null && body.contains("<html>") && body.contains("</html>")) {
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        } else {
            emailIntent.setType("plain/text");
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }

        if (attachment != null) {
            // getFileUri can return null from API 24 on for files outside the cache, and then the
            // stream extra is null.
            emailIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, attachment));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // An empty or null title falls back to the email string resource.
        chooserTitle = TextUtils.isEmpty(chooserTitle) ? context.getString(StringResourceIds2.email) : chooserTitle;
        Intent chooser = Intent.createChooser(emailIntent, chooserTitle).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void openPlayStore(Activity activity, String title) {
        // No NEW_TASK is added, so the caller must pass a real activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    @Deprecated
    public static Class<?> getClassFromConfig(String key, Class defaultValue) {
        final Class<?> loadedClass;
        // An empty setting returns the default; a non-empty setting naming an unknown class
        // returns null from loadClass, not the default.
        final String className = Settings2.getString2(key);
        if (!TextUtils.isEmpty(className)) {
            loadedClass = loadClass(className);
        } else {
            loadedClass = defaultValue;
        }
        return loadedClass;
    }

    @Deprecated
    public static Class<?> loadClass(final String className) {
        Class clazz = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                // Class.forName also initializes the class it loads.
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                LogUtils.logWarning("UTIL", "Class " + className + " not found");
            }
        }
        return clazz;
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        // The view must not be null; its window token identifies which window to hide the keyboard
        // from.
        IBinder binder = view.getWindowToken();
        hideKeyboardFromWindow(activity, binder);
    }

    public static void hideKeyboardFromWindow(Activity activity, IBinder binder) {
        // A null activity is a no-op.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder, 0);
    }

    public static void restartActivity(Activity activity, Class cls) {
        // The new intent copies data and extras from the current one, so the started activity
        // (which may be of a different class) sees the same input.
        Intent i = new Intent(activity, cls);
        i.setData(activity.getIntent().getData());
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            i.putExtras(extras);
        }
        // finish only schedules teardown, so the activity can still start the new one on the next
        // line.
        activity.finish();
        activity.startActivity(i);
    }

    public static boolean runIfFragmentAlive(final Fragment fragment, final Runnable runnable) {
        // The fragment must be added and not detached both now and again when the runnable runs,
        // because runIfActivityAlive may post it to the UI thread for later.
        if (fragment == null || fragment.isDetached() || !fragment.isAdded()) {
            LogUtils.logVerbose("UTIL", "runOnUiThread:cannot run task!");
            return false;
        }
        // A true result means the task ran or was queued, not that it ran: the inner check can
        // still skip it.
        return runIfActivityAlive(fragment.getActivity(), () -> {
            // run after executing so fragment should be attached
            // but the activity could be in dieing so check the fragment and recall
            if (fragment.isDetached() || !fragment.isAdded()) {
                return;
            }
            runnable.run();
        });
    }

    @Deprecated
    public static boolean runIfActivityAlive(Activity activity, Runnable runnable) {
        // A null or finishing activity drops the runnable and returns false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // On the main thread it runs synchronously, so its effects are done before this method
        // returns.
        if (isMainThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
        return true;
    }

    public static void runOnMainThread(final Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            // Off the main thread a fresh main-looper Handler queues the task; on the main thread
            // it runs at once.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Checks to see if the activity should be shown in single pane (only 1 visible fragment
     * at a time)
     *
     * @param activity
     * @return true if single pane
     */
    public static boolean isSinglePane(final Activity activity, final SyncRole role) {
        return !isSlavePane(activity, role) && isLandscape();
    }

    /**
     * Checks if activity is dual pane
     *
     * @param activity
     * @return true if dual pane - e.g. an activity for master/slave
     */
    public static boolean isDualPane(Activity activity) {
        // a large device with a master fragment holder
        return activity != null
                && activity.getResources().getBoolean(ConfigResourceIds.dual_pane)
                && activity.findViewById(ViewIds.frame_slave) != null
                && isLargeScreen();
    }

    /**
     * Finds the dialog this fragment or its parent belongs to.
     * <p/>
     * For example, if this fragment is a view fragment within a dialog
     * this will return the parent of this fragment as the actual dialog
     * rather than any of the internal views.
     * <p/>
     * For traditional fragments, this will return the fragment dialog.
     *
     * @param fragmenty
     * @return the parent fragment's dialog or this owner dialog if none
     */
    public static Dialog getDialog(Fragment fragmenty) {
        // Walks up the parent chain. A BaseFragment2 with a toolbar returns its own dialog; one
        // without a toolbar, and any other fragment type, defers to its parent. Reaching a
        // fragment with no parent returns null.
        if (fragmenty == null) {
            return null;
        } else if (fragmenty instanceof BaseFragment2) {
            BaseFragment2 fragment = (BaseFragment2) fragmenty;
            if (!fragment.hasToolbar()) {
                return getDialog(fragment.getParentFragment());
            } else {
                return fragment.getDialog();
            }
        } else {
            return getDialog(fragmenty.getParentFragment());
        }
    }

    /**
     * optInt maps missing or non-numeric elements to 0, so the list keeps the array's length and
     * order.
     */
    public static ArrayList<Integer> jsonArrayToIntegers(@NonNull JSONArray jsonArray) {
        final ArrayList<Integer> integers = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            integers.add(jsonArray.optInt(i));
        }
        return integers;
    }

    /**
     * Intersect 2 sets to give us the shared items
     *
     * @param set1
     * @param set2
     * @return the sets shared items
     */
    public static <T> Set<T> intersect(Set<T> set1, Set<T> set2) {
        // Builds a new HashSet and leaves both inputs unchanged. It iterates set1 and probes set2,
        // so its cost follows the size of set1.
        Set<T> intersection = new HashSet<>();
        for (T key : set1) {
            if (set2.contains(key)) {
                intersection.add(key);
            }
        }
        return intersection;
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        // Every value is turned into a string by optString; nested objects and arrays become their
        // JSON text.
        final Map<String, String> map = new HashMap<>(json.length());
        for (final Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    private static int getMajorVersion(int glEsVersion) {
        // The major version sits in the upper 16 bits: a packed value of 0x00030001 gives 3.
        return ((glEsVersion & 0xffff0000) >> 16);
    }

    /**
     * Builder for opening a URL: create one through a factory, chain setters, then call open once.
     * open picks between in-app navigation, a web fragment, a PDF download or an external browser,
     * based on the URL and the flags set here.
     */
    public static class UrlOpener {

        /**
         * Application context for openers made from an activity; whatever was passed for the
         * deprecated factory.
         */
        private Context context;

        /**
         * Null for openers from createWithContext; open then skips PDF downloads and dialogs and
         * falls back to the web route.
         */
        @Nullable
        private FragmentActivity fragmentActivity;

        private String url;
        private String subtitle;
        /**
         * Starts true; no setter in the class changes it.
         */
        private boolean cacheable = true;
        private String title;
        private boolean forceExternal;
        private boolean showConfirm;
        private boolean embedded;
        private boolean useDialog;
        private boolean showHeader;
        private boolean closeOnOpen;

        private void openWebFallback() {
            // Builds a "/web" navigation with this opener's options and hands it to
            // ReplaceInfoUtil for dispatch.
            Nav nav = new Nav("/web");
            applyOptions(nav);
            ReplaceInfoUtil.dispatch(nav);
        }

        /**
         * Set the flag to open the web content in a dialog
         *
         * @return self
         */
        public UrlOpener setUseDialog() {
            this.useDialog = true;
            return this;
        }

        /**
         * Set embedded flag if the navigation should be embedded content
         * instead of a menu item
         *
         * @return self
         */
        public UrlOpener setEmbedded() {
            this.embedded = true;
            return this;
        }

        @Deprecated
        public static UrlOpener createWithContext(Context context, String url) {
            // Sets no activity, so the activity-only branches of open are never taken.
            UrlOpener opener = new UrlOpener();
            opener.context = context;
            opener.url = url;
            return opener;
        }

        /**
         * Leaves url null, so open goes straight to openWebFallback.
         */
        public static UrlOpener createWithTitle(FragmentActivity activity, String title) {
            UrlOpener opener = new UrlOpener();
            opener.context = activity.getApplicationContext();
            opener.fragmentActivity = activity;
            opener.title = title;
            return opener;
        }

        public static UrlOpener createForFragment(FragmentActivity activity, String url) {
            UrlOpener opener = new UrlOpener();
            opener.context = activity.getApplicationContext();
            opener.fragmentActivity = activity;
            opener.url = url;
            return opener;
        }

        public UrlOpener setShowConfirm(boolean show) {
            // Also forces the external-browser path, even when show is false.
            this.forceExternal = true;
            this.showConfirm = show;
            return this;
        }

        public void open() {
            // see if this is an empty line and open the web view instead
            if (TextUtils.isEmpty(url)) {
                // A null or empty url shows the in-app web route instead of failing.
                openWebFallback();
                return;
            }
            final String scheme = context.getString(StringResourceIds2.app_url_scheme);
            // check if path (e.g. /planner)
            if (url.startsWith("/")) {
                url = scheme + "://" + url;
            }
            // open emails
            if (url.startsWith("mailto:")) {
                // mailto is checked before the app scheme and goes to the email chooser.
                AppUtils.openMailto(context, url);
            }
            // see if we have a scheme
            else if (!TextUtils.isEmpty(scheme) && url.startsWith(scheme)) {
                // URI.create throws IllegalArgumentException for a malformed URL.
                URI uri = URI.create(url);
                Nav nav = new Nav(uri);
                if (subtitle != null) {
                    // add subtitle is we're not overriding it
                    if (TextUtils.isEmpty(nav.getTitleOrDefault())) {
                        nav.setTitle(subtitle);
                    }
                }
                ReplaceInfoUtil.dispatch(nav);
            }
            // see if we're in a multievent scenario where all urls should follow this logic
            // until we can get a similar dispatch mechanism working
            else if (!forceExternal
                    && !EventUtils.isMultiEventMode()
                    && !url.contains("/play.spotify.com/")) {
                // Reached only when not forced external, not in multi-event mode, and the URL
                // lacks the excluded host path in the condition. With an activity available, PDFs,
                // dialog requests and plain web each get their own route.
                if (fragmentActivity != null) {
                    // The ".pdf" test is case-sensitive and needs the URL to end there, so a query
                    // string after the name skips the download.
                    if (url.endsWith(".pdf")) {
                        // download the PDF
                        AppUtils.downloadAndOpenPdf(url, fragmentActivity);
                    } else if (useDialog) {

                        WebViewFragment fragment = new WebViewFragment();
                        Nav nav = new Nav("/web");
                        applyOptions(nav);
                        Bundle args = new Bundle();
                        NavigationBundles.putNavigation(nav, args);
                        fragment.setArguments(args);
                        // No title bar, keeping whatever theme the fragment already has.
                        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, fragment.getTheme());
                        fragment.show(fragmentActivity.getSupportFragmentManager(), "dialog");

                    } else {
                        // open the web fragment
                        openWebFallback();
                    }
                } else {

                    // fall back to the web fragment
                    if (context != null) {
                        // Without an activity the web route is still used, provided a context
                        // exists.
                        openWebFallback();
                    }
                }
            } else {
                if (showConfirm) {
                    // The dialog uses the activity when there is one, since a dialog needs an
                    // activity window to attach to.
                    AlertDialog.Builder delete = new AlertDialog.Builder(
                            fragmentActivity != null ? fragmentActivity : context);
                    delete.setTitle(StringResourceIds2.open_in_browser_title);
                    delete.setMessage(StringResourceIds2.open_in_browser_question);
                    AlertDialog dialog = delete.create();

                    delete.setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming goes through openUrl, which adds a scheme if needed and
                            // opens the browser.
                            AppUtils.openUrl(context, url);
                        }
                    });
                    delete.setNegativeButton(StringResourceIds2.cancel, null);
                    delete.show();
                } else {
                    AppUtils.openUrl(context, url);
                }
            }
        }

        public UrlOpener setShowHeader(boolean show) {
            this.showHeader = show;
            return this;
        }

        public UrlOpener setCloseOnOpen() {
            this.closeOnOpen = true;
            return this;
        }

        public UrlOpener setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        private void applyOptions(Nav nav) {
            // Copies the builder's settings onto the navigation; both the web fallback and the
            // dialog route call this, so they get the same options.
            nav.setTargetUrl(url);
            nav.setTitle(subtitle);
            nav.setHtml(title);
            nav.setCanGoBack(cacheable);
            nav.setHideActionbar(embedded);
            nav.setForceLandscape(showHeader);
            nav.setDisableLoginCheck(closeOnOpen);
        }
    }

}
