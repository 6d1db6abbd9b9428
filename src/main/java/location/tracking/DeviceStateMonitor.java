/*
 * Reports whether the device location setting is on. On API 28 and later it asks LocationManager;
 * on older versions it reads the secure location-mode setting.
 */
package location.tracking;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads the device's location switch.
 */
public class DeviceStateMonitor {
    private final Context context;

    public DeviceStateMonitor(Context context) {
        this.context = context;
    }

    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing manager counts as off.
            return manager != null && manager.isLocationEnabled();
        }
        // A missing setting defaults to off; any other mode counts as on.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }
}
