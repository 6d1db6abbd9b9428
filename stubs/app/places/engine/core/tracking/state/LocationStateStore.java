// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the stored location state (nothing is kept between runs).
package app.places.engine.core.tracking.state;

import android.content.Context;

import app.core.internal.diagnostics.recording.DiagnosticsRecorder;

public class LocationStateStore {
    public LocationStateStore(Context context, com.gimbal.internal.persistance.e_2 cache, DiagnosticsRecorder diagnostics) {
    }

    public void initialize() {
    }
}
