/*
 * Builds the rows of the beacon status screen off the main thread and hands them to the attached
 * view. loadStatusItems runs an AsyncTask with two steps. Its background step reads the beacon
 * manager, Bluetooth state, config values and settings into a list of SectionHeaderItem and
 * StatusItem objects. Its main-thread step passes that list to the view's onSuccess. A global
 * section is always built. Each optional SDK section is added only when its delegate class can be
 * loaded, and its device checks go through isAndroidSupported and addSecurityPatchItems.
 */
package app.beacon.debug;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.beacon.BeaconComponent;
import app.beacon.TriggerManager;
import app.config.ConfigValues;
import app.core.util.extensions.SecurityPatchExtensions;
import app.info.ProductBase;
import app.presenter.WeakViewPresenter;

import mvp.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the beacon status
 */
class BeaconStatusPresenter extends WeakViewPresenter<Callback<List<Object>>> {

    private boolean hasBluetoothLe() {
        return Controller.getApplicationInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Whether the optional SDK is present depends on whether its delegate class loads through the
     * caller's class loader. A ClassNotFoundException means the SDK is not in the build.
     */
    private boolean hasArubaSdk() {
        boolean included;
        try {
            Class delegateClass = Class.forName("com.pritelor.arubabeacons.ArubaBeaconServiceDelegate");
            included = delegateClass != null;
        } catch (ClassNotFoundException e) {
            included = false;
        }
        return included;
    }

    /**
     * Uses the same class-loading test as hasArubaSdk, applied to the other optional SDK's
     * delegate class.
     */
    private boolean hasGimbalSdk() {
        boolean included;
        try {
            Class delegateClass = Class.forName("com.pritelor.gimbal.GimbalBeaconDelegate");
            included = delegateClass != null;
        } catch (ClassNotFoundException e) {
            included = false;
        }
        return included;
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires. Results never come back as
     * a return value; they arrive later through the view's onSuccess.
     */
    @SuppressLint("StaticFieldLeak")
    void loadStatusItems() {
        AsyncTask<Object, Object, List<Object>> async = new AsyncTask<Object, Object, List<Object>>() {

            @Override
            protected void onPostExecute(List<Object> beaconSettings) {
                super.onPostExecute(beaconSettings);
                // The view may be gone by the time the work finishes, in which case the results
                // are dropped without any callback.
                Callback<List<Object>> c = getView();
                if (c != null) {
                    c.onSuccess(beaconSettings);
                }
            }

            @Override
            protected List<Object> doInBackground(Object... params) {

                // Rows are appended in display order, with each section header placed just before
                // its status rows.
                List<Object> items = new ArrayList<>();
                items.add(new SectionHeaderItem("Global Settings"));

                TriggerManager manager = ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconManager();
                boolean isBluetoothEnabled = AppUtils.isBluetoothEnabled();
                boolean deviceSupported;
                boolean hasBle = hasBluetoothLe();

                // These two flags decide which optional sections follow the global one. With both
                // false, the list holds only the header and the six global rows.
                boolean isGimbalEnabled = hasGimbalSdk();
                boolean isArubaEnabled = hasArubaSdk();

                items.add(new StatusItem("Beacon config", "CONFIG_beacon_all_enable", ConfigValues.beaconAllEnable()));
                items.add(new StatusItem("Beacon service", manager.isStarted() ? "Service(s) setup" : "No services setup", manager.isStarted()));
                items.add(new StatusItem("Gimbal beacons", isGimbalEnabled ? "Gimbal included in the build" : "Gimbal not in the build", isGimbalEnabled));
                items.add(new StatusItem("Aruba beacons", isArubaEnabled ? "Aruba included in the build" : "Aruba not in the build", isArubaEnabled));
                items.add(new StatusItem("Device Bluetooth", isBluetoothEnabled ? "Enabled" : "Disabled", isBluetoothEnabled));
                items.add(new StatusItem("Location alerts", manager.isScanning() ? "User enabled" : "User disabled", manager.isScanning()));

                if (isArubaEnabled) {
                    items.add(new SectionHeaderItem("Aruba Settings"));
                    boolean meridianAppEnable = Settings2.getBoolean2("CONFIG_beacon_meridian_enable", false);
                    items.add(new StatusItem("Aruba config", "CONFIG_beacon_meridian_enable", meridianAppEnable));
                    String merdianAppKey = Settings2.getString2("AUTH_meridian_app_key");
                    // The raw key is shown as the subtitle. The row passes only when the key is
                    // non-empty.
                    items.add(new StatusItem("AUTH_meridian_app_key", merdianAppKey, !TextUtils.isEmpty(merdianAppKey)));
                    items.add(new StatusItem("Internet access", NetworkUtils.isNetworkAvailable() ? "Connected" : "No connection", NetworkUtils.isNetworkAvailable()));

                    // check device compatibility
                    String devices = Settings2.getString2("CONFIG_beacon_meridian_android_devices");
                    String osVersons = Settings2.getStringOrDefault("CONFIG_beacon_meridian_android_denied_os_versions", "");
                    // Argument order matters here: the device-name list goes first and the denied
                    // OS release list second.
                    deviceSupported = isAndroidSupported(devices, osVersons);
                    items.add(new StatusItem("Android version (" + Build.VERSION.SDK_INT + ")", deviceSupported ? "Supported" : "Not supported", deviceSupported));
                    // A compatible device gets the BLE row and the security patch rows. An
                    // incompatible one instead gets rows showing the configured devices, its own
                    // model and the denied versions, all marked as failing.
                    if (deviceSupported) {
                        items.add(new StatusItem("Bluetooth Low Energy", hasBle ? "Supported" : "Not supported", hasBle));
                        // The default JSON holds a single entry, for SDK 23. On any other API
                        // level with no configured value, no patch rows are added.
                        String securityPatches = Settings2.getStringOrDefault("CONFIG_beacon_meridian_android_minimum_security_patch", "[ { \"sdk\":\"23\", \"security_patch\":\"2016-03-01\"} ]");
                        addSecurityPatchItems(items, securityPatches);
                    } else {
                        items.add(new StatusItem("Supported android devices", devices, false));
                        items.add(new StatusItem("Android device name", Build.MODEL, false));
                        items.add(new StatusItem("Supported android versions", osVersons, false));
                    }
                }

                // This section mirrors the previous one, except that it reads its device and OS
                // lists through ConfigValues and takes its patch list from its own setting key.
                if (isGimbalEnabled) {
                    items.add(new SectionHeaderItem("Gimbal Settings"));
                    boolean gimbalAppEnable = Settings2.getBoolean2("CONFIG_beacon_gimbal_all_enable", false);
                    items.add(new StatusItem("Gimbal config", "CONFIG_beacon_gimbal_all_enable", gimbalAppEnable));
                    String apiKey = Settings2.getString2("AUTH_gimbal_api_key");
                    items.add(new StatusItem("AUTH_gimbal_api_key", apiKey, !TextUtils.isEmpty(apiKey)));
                    String geofenceAttribute = Settings2.getStringOrDefault("CONFIG_beacon_geofence_attribute", "UA_Geofence");
                    items.add(new StatusItem("CONFIG_beacon_geofence_attribute", geofenceAttribute, !TextUtils.isEmpty(geofenceAttribute)));

                    // check device compatibility
                    String devices = ConfigValues.beaconAndroidDevices();
                    String osVersons = ConfigValues.beaconAndroidDeniedOsVersions();
                    deviceSupported = isAndroidSupported(devices, osVersons);
                    items.add(new StatusItem("Android version (" + Build.VERSION.SDK_INT + ")", deviceSupported ? "Supported" : "Not supported", deviceSupported));
                    if (deviceSupported) {
                        items.add(new StatusItem("Bluetooth Low Energy", hasBle ? "Supported" : "Not supported", hasBle));
                        String securityPatches = Settings2.getStringOrDefault("CONFIG_beacon_gimbal_android_minimum_security_patch", "[ { \"sdk\":\"23\", \"security_patch\":\"2016-03-01\"} ]");
                        addSecurityPatchItems(items, securityPatches);
                    } else {
                        items.add(new StatusItem("Supported android devices", devices, false));
                        items.add(new StatusItem("Android device name", Build.MODEL, false));
                        items.add(new StatusItem("Supported android versions", osVersons, false));
                    }
                }

                return items;
            }
        };

        async.execute("");
    }

    /**
     * Is Android supported: true when no device list is given or the device model
     * starts with one of the listed names
     */
    private boolean isAndroidSupported(String olist, String dlist) {

        // Both lists are comma-separated and their entries are not trimmed, so "A, B" yields " B"
        // with a leading space that must match exactly. A null or empty string counts as no list.
        String[] os = !TextUtils.isEmpty(olist) ? olist.split(",") : null;
        String[] denied = !TextUtils.isEmpty(dlist) ? dlist.split(",") : null;

        // A denied release makes the device unsupported, as the Gimbal delegate decides.
        if (denied != null) {
            // Releases are compared as exact strings, so a denied entry "10" matches a RELEASE of
            // "10" but not "10.0". A denied match fails the device before any model check runs.
            for (String os2 : denied) {
                if (Build.VERSION.RELEASE.equals(os2)) {
                    return false;
                }
            }
        }

        // Example: with olist "AB,CD", a model "CD-12" passes by prefix match and "XY-1" fails.
        // With no olist, every device whose release is not denied passes.
        if (os != null) {
            for (String name : os) {
                if (Build.MODEL.startsWith(name)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Adds the security patch status items for this OS version
     */
    private List<Object> addSecurityPatchItems(List<Object> items, String securityPatches) {
        // Only the entry for the running SDK level is used. If no such entry exists or the JSON
        // was unusable, no rows are added.
        SparseArray<Date> patches = parseSecurityPatchDates(securityPatches);
        Date d = patches.get(Build.VERSION.SDK_INT);
        if (d != null) {
            // The comparison is delegated to SecurityPatchExtensions with the SDK level and the
            // configured minimum date. All three rows share its result.
            boolean hasMinimumSecurityPatch = SecurityPatchExtensions.isPatchSupported(Build.VERSION.SDK_INT, d);
            items.add(new StatusItem("Meets security patch support", hasMinimumSecurityPatch ? "Patched" : "Un-patched", hasMinimumSecurityPatch));
            items.add(new StatusItem("Device security patch", Build.VERSION.SECURITY_PATCH, hasMinimumSecurityPatch));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            items.add(new StatusItem("Minimum security patch for this OS", f.format(d), hasMinimumSecurityPatch));
        }
        // Returns the same list it was given, after appending to it.
        return items;
    }

    /**
     * Parse security patch dates, keyed by SDK version
     */
    private SparseArray<Date> parseSecurityPatchDates(String securityPatches) {
        SparseArray<Date> patches = new SparseArray<>();
        try {
            // Malformed JSON throws here, before the loop, and the result is an empty array.
            // Inside the loop the opt getters never throw, and parse errors are caught, so a bad
            // entry only skips itself.
            JSONArray data = new JSONArray(securityPatches);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            for (int i = 0; i < data.length(); ++i) {
                JSONObject o = data.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                // optInt also accepts a numeric string, so "sdk":"23" gives 23. A missing or
                // non-numeric value gives 0, and that entry is skipped.
                int sdk = o.optInt("sdk");
                if (sdk <= 0) {
                    continue;
                }
                String s = o.optString("security_patch");
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                Date d = null;
                try {
                    // SimpleDateFormat is lenient by default, so an out-of-range month or day
                    // rolls over instead of failing. Only text that does not fit the pattern is
                    // dropped.
                    d = f.parse(s);
                } catch (Exception e) {
                    // ignore
                }
                if (d != null) {
                    // A later entry with the same sdk replaces an earlier one.
                    patches.put(sdk, d);
                }
            }

        } catch (JSONException e) { /* ignore */ }

        return patches;
    }

}
