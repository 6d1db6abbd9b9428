// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the platform geofencing client (nothing is registered with Play services).
package app.places.engine.core.fences.geo.platform;

import android.content.Context;

public class GeofenceClient {
    public GeofenceClient(Context context) {
    }
}
