/*
 * Gathers a snapshot of device and SDK state into a ClientStateInfo that the caller supplies.
 * collect runs a fixed series of private collect steps, each reading one injected dependency or
 * Android API and writing the matching setters. The injected dependencies are the checkers,
 * SystemServices, the persisted store and preferences, and the push registry. The location manager
 * is fetched through SystemServices and cached in a field, while Bluetooth readings do a fresh
 * adapter lookup on each call. Exceptions are swallowed at several levels, so a partly filled
 * ClientStateInfo is a normal outcome, not an error signal.
 */
package client.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.gimbal.android.util.UserAgentBuilder;
import com.gimbal.android.util.d_2;
import com.gimbal.internal.persistance.e_2;
import com.gimbal.internal.protocol.AdvertisingIdentifierInfo;
import com.gimbal.internal.protocol.ClientStateInfo;
import com.gimbal.internal.protocol.PushProperties;
import com.gimbal.internal.protocol.RegistrationProperties;
import com.gimbal.internal.push.h_2;
import com.gimbal.internal.util.q;
import system.services.SystemServices;
import org.slf4j.LoggerFactory;
import app.events2.ServiceRegistry;

public class ClientStateCollector {

    private e_2 store;
    private com.gimbal.internal.util.b permissionChecker;
    private com.gimbal.internal.util.a notificationChecker;
    private SystemServices systemServices;
    /**
     * Not set by the constructor; getLocationManager fills it on the first lookup that returns a
     * non-null manager.
     */
    private LocationManager locationManager;
    private com.gimbal.location.established.c_2 establishedLocations;
    private Context context;
    private d_2 timeZoneProvider;
    private q sdkChecker;
    private com.gimbal.internal.persistance.b preferences;
    private com.gimbal.internal.push.c_2 pushRegistry;

    static {
        LoggerFactory.getLogger(ClientStateCollector.class.getName());
    }

    public ClientStateCollector(Context context, d_2 timeZoneProvider, e_2 store,
                                com.gimbal.internal.util.b permissionChecker, com.gimbal.internal.util.a notificationChecker, SystemServices systemServices,
                                com.gimbal.location.established.c_2 establishedLocations, q sdkChecker,
                                com.gimbal.internal.persistance.b preferences, com.gimbal.internal.push.c_2 pushRegistry, h_2 pushNotificationCollector, com.gimbal.internal.push.b pushIntegrator) {
        this.store = store;
        this.permissionChecker = permissionChecker;
        this.notificationChecker = notificationChecker;
        this.systemServices = systemServices;
        this.establishedLocations = establishedLocations;
        this.context = context;
        this.timeZoneProvider = timeZoneProvider;
        this.sdkChecker = sdkChecker;
        this.preferences = preferences;
        this.pushRegistry = pushRegistry;
    }

    private void collectLocationPermission(ClientStateInfo state) {
        // Records the boolean returned by permissionChecker.b for the fine-location permission
        // string.
        state.setLocationPermission(permissionChecker.b("android.permission.ACCESS_FINE_LOCATION"));
    }

    private void collectLocationProviders(ClientStateInfo clientStateInfo) {
        // Null when SystemServices withheld the manager; then none of the four provider flags are
        // written and any earlier values in the state object remain.
        LocationManager lm = getLocationManager();
        if (lm != null) {
            clientStateInfo.setNetworkLocationProviderEnabled(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            clientStateInfo.setGpsLocationProviderEnabled(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
            clientStateInfo.setPassiveLocationProviderEnabled(lm.isProviderEnabled(LocationManager.PASSIVE_PROVIDER));
            // FUSED_PROVIDER only exists from API 31, so this query is isolated; if it throws,
            // only the fused flag stays unset while the three flags above are kept.
            try {
                clientStateInfo.setFusedLocationProviderEnabled(lm.isProviderEnabled(LocationManager.FUSED_PROVIDER));
            } catch (Exception e) {
            }
        }
    }

    private static void collectLocationMode(ClientStateInfo state) {
        // Devices below KITKAT (API 19) get an explicit null mode; newer ones read the mode from
        // the ServiceRegistry singleton's locationSettings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            state.setLocationMode(ServiceRegistry.getInstance().locationSettings.getLocationMode());
        } else {
            state.setLocationMode(null);
        }
    }

    private void collectWifiState(ClientStateInfo state) {
        // Scan-always mode is recorded only when sdkChecker.c() is true, while the Wi-Fi state is
        // always set; the manager is not null-checked here, so a missing one throws into collect.
        if (sdkChecker.c()) {
            state.setLocationWifiScanModeEnabled(systemServices.getWifiManager().isScanAlwaysAvailable());
        }
        state.setWifiState(systemServices.getWifiManager().getWifiState());
    }

    private void collectBluetoothState(ClientStateInfo state) {
        // Each value comes from its own adapter lookup, and either may be null; the permission
        // field receives BluetoothAdapter.isEnabled(), not a permission check.
        state.setBluetoothState(readBluetoothState());
        state.setBluetoothPermission(readBluetoothPermission());
    }

    private void collectNotificationPermission(ClientStateInfo state) {
        state.setNotificationPermission(notificationChecker.a());
    }

    private void collectVersionInfo(ClientStateInfo state) {
        // All four setters share one try, so if getPackageInfo throws, the SDK and OS versions are
        // already set but the app version and device name are not.
        try {
            state.setGimbalVersion(UserAgentBuilder.getGimbalSDKReleaseVersion());
            state.setOsVersion(String.valueOf(android.os.Build.VERSION.RELEASE));
            // The integer versionCode is stored as its decimal string, e.g. 42 becomes "42".
            state.setAppVersion(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            state.setDeviceName(String.valueOf(android.os.Build.MODEL));
        } catch (Exception e) {
        }
    }

    private void collectTimeZone(ClientStateInfo clientStateInfo) {
        clientStateInfo.setTimeZoneOffset(timeZoneProvider.b().getOffset(timeZoneProvider.a()));
    }

    private void collectEstablishedLocationCount(ClientStateInfo clientStateInfo) {
        int count = establishedLocations.a();
        clientStateInfo.setEstablishLocationCount(count);
    }

    private void collectConfiguration(ClientStateInfo clientStateInfo) {
        // Stored configuration runs first, then the preference flags, then push availability; an
        // exception in an earlier group skips the later ones.
        collectConfigFlags(clientStateInfo);
        collectAllowedFlags(clientStateInfo);
        collectPushServices(clientStateInfo);
    }

    private void collectConfigFlags(ClientStateInfo clientStateInfo) {
        // The API key and three feature flags come from the persisted store, and the store's m(),
        // y() and r() results feed the registration, advertising and push helpers.
        clientStateInfo.setApiKey(store.j());
        clientStateInfo.setPlacesEnabled(store.u());
        clientStateInfo.setCommunicateEnabled(store.w());
        clientStateInfo.setEstablishedLocationsEnabled(store.v());

        collectRegistration(clientStateInfo, store.m());
        collectAdvertising(clientStateInfo, store.y());
        collectPushRegistration(clientStateInfo, store.r());
    }

    private void collectAllowedFlags(ClientStateInfo clientStateInfo) {
        // These allowed and override values come from preferences, not the store, so the snapshot
        // carries them beside the store-derived enabled flags from collectConfigFlags.
        clientStateInfo.setGeofencingAllowed(preferences.s());
        clientStateInfo.setProximityAllowed(preferences.u());
        clientStateInfo.setCommunicateAllowed(preferences.v());
        clientStateInfo.setEstablishedLocationsAllowed(preferences.t());
        clientStateInfo.setCollectIDFAAllowed(preferences.y());
        clientStateInfo.setGeofencingOverride(preferences.A());
        clientStateInfo.setProximityOverride(preferences.B());
        clientStateInfo.setEstablishedLocationsOverride(preferences.C());
        clientStateInfo.setCollectIDFAOverride(preferences.D());
        clientStateInfo.setBreadcrumbsEnabled(preferences.z());
    }

    private void collectPushServices(ClientStateInfo clientStateInfo) {
        clientStateInfo.setGooglePlayServicesAvailable(pushRegistry.a());
        // Firebase availability comes from a static call with true and does not consult
        // pushRegistry.
        clientStateInfo.setFirebaseMessagingAvailable(com.gimbal.internal.push.b.a(true));
    }

    /**
     * Fills the caller-owned state in place and returns nothing, so the caller reads results from
     * the object after the call.
     */
    final void collect(ClientStateInfo state) {
        // Steps run in a fixed order inside one try; the first exception ends the sequence,
        // leaving earlier fields set and later ones untouched, and nothing reaches the caller.
        try {
            collectLocationPermission(state);
            collectLocationProviders(state);
            collectLocationMode(state);
            collectWifiState(state);
            collectBluetoothState(state);
            collectNotificationPermission(state);
            collectVersionInfo(state);
            collectTimeZone(state);
            collectEstablishedLocationCount(state);
            collectConfiguration(state);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the boxed adapter state, or null when there is no adapter or any exception occurs,
     * so null means unknown rather than any real state.
     */
    private Integer readBluetoothState() {
        try {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.getState();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same null rules as readBluetoothState, but returns whether the adapter is enabled.
     */
    private Boolean readBluetoothPermission() {
        try {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.isEnabled();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Looked up anew on every call; null whenever SystemServices returns no BluetoothManager
     * because its SDK or permission gate failed.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter adapter = null;
        BluetoothManager bluetoothManager = systemServices.getBluetoothManager();
        if (bluetoothManager != null) {
            adapter = bluetoothManager.getAdapter();
        }
        return adapter;
    }

    private LocationManager getLocationManager() {
        // Only a non-null manager is cached; while SystemServices returns null the lookup is
        // retried on every call, so a later permission grant is picked up.
        if (locationManager == null) {
            locationManager = systemServices.getLocationManager();
        }
        return locationManager;
    }


    private void collectRegistration(ClientStateInfo clientStateInfo, RegistrationProperties registration) {
        // The timestamp is copied only when the store reports registered, but both identifiers are
        // copied regardless, so registration must be non-null even for an unregistered client.
        boolean registered = store.l();
        clientStateInfo.setRegistered(registered);
        if (registered) {
            clientStateInfo.setRegistrationTimestamp(registration.getRegistrationTimestamp());
        }
        clientStateInfo.setApplicationIdentifier(registration.getApplicationIdentifier());
        clientStateInfo.setApplicationInstanceIdentifier(registration.getApplicationInstanceIdentifier());
    }

    private void collectPushRegistration(ClientStateInfo clientStateInfo, PushProperties push) {
        clientStateInfo.setPushRegistrationId(h_2.e(push));
        clientStateInfo.setPushEnabled(store.z());
    }

    private static void collectAdvertising(ClientStateInfo state, AdvertisingIdentifierInfo advertising) {
        // A null advertising record writes null to both fields, clearing earlier values instead of
        // leaving them.
        String advertisingId = null;
        Boolean advertisingTrackingEnabled = null;
        if (advertising != null) {
            advertisingId = advertising.getAdvertisingIdentifier();
            advertisingTrackingEnabled = advertising.isAdvertisingTrackingEnabled();
        }
        state.setAdvertisingIdentifier(advertisingId);
        state.setAdvertisingTrackingEnabled(advertisingTrackingEnabled);
    }
}
