/*
 * Wraps Context.getSystemService lookups for the location, power, Wi-Fi, alarm, notification and
 * Bluetooth managers. The location and Bluetooth getters are gated and return null when their
 * check fails or a SecurityException occurs, so callers must null-check them. The other four
 * return the service directly. The gates use the injected permission and SDK checkers and the
 * stored preferences.
 */
package system.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.gimbal.internal.util.b;
import com.gimbal.internal.util.q;
import org.slf4j.LoggerFactory;

public final class SystemServices {

    private Context context;
    private b permissionChecker;
    private q sdkChecker;
    private com.gimbal.internal.persistance.b preferences;

    static {
        // Registers a logger under the permission checker's class name.
        LoggerFactory.getLogger(b.class.getName());
    }

    public SystemServices(Context context, b permissionChecker, q sdkChecker, com.gimbal.internal.persistance.b preferences) {
        this.context = context;
        this.permissionChecker = permissionChecker;
        this.sdkChecker = sdkChecker;
        this.preferences = preferences;
    }

    public final LocationManager getLocationManager() {
        LocationManager locationManager = null;
        try {
            // Yields null unless permissionChecker.a accepts the fine-location permission string;
            // a SecurityException from the check or lookup also yields null.
            if (permissionChecker.a("android.permission.ACCESS_FINE_LOCATION")) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
        } catch (SecurityException e) {
        }
        return locationManager;
    }

    public final PowerManager getPowerManager() {
        // This getter and the next three are not gated; each returns whatever getSystemService
        // gives for the name, cast to the manager type.
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public final WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public final AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public final NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Depending on the SDK check, access requires the fine location permission or the stored setting.
    public final BluetoothManager getBluetoothManager() {
        BluetoothManager bluetoothManager = null;
        // The branches are exclusive: when g() is true the preference path is never tried, even if
        // the permission check fails, and only this branch catches SecurityException.
        if (sdkChecker.g()) {
            try {
                if (permissionChecker.a("android.permission.ACCESS_FINE_LOCATION")) {
                    bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                }
            } catch (SecurityException e) {
            }
        } else if (sdkChecker.a(preferences.o())) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return bluetoothManager;
    }
}
