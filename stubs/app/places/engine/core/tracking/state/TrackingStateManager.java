// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the tracking state of the running engine.
package app.places.engine.core.tracking.state;

import android.content.Context;

public class TrackingStateManager {
    public TrackingStateManager(com.gimbal.internal.persistance.e_2 cache, Context context) {
    }
}
