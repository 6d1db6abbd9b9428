// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the take-off hooks an app overrides.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Autopilot implements UAirship.OnReadyCallback {
    @Override
    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    /** Takes off with the Autopilot the app names in its manifest meta-data com.urbanairship.autopilot. */
    public static void automaticTakeOff(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta == null ? null : meta.getString("com.urbanairship.autopilot");
            if (name == null) {
                return;
            }
            Autopilot autopilot = (Autopilot) Class.forName(name).getDeclaredConstructor().newInstance();
            autopilot.createAirshipConfigOptions(context);
            // Unlike the SDK, no take-off runs: the options from the line above are dropped, and
            // this only posts onAirshipReady.
            UAirship.shared(autopilot);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
            android.util.Log.w("Autopilot", "no take-off: " + e);
        }
    }
}
