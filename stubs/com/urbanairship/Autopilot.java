// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the take-off hooks an app overrides.
package com.urbanairship;

import android.content.Context;

public class Autopilot implements UAirship.OnReadyCallback {
    @Override
    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
