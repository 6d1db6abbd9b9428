// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the tracker for devices that would use Play's fused location; it runs the same place
// engine as the legacy tracker.
package app.places.engine.core.tracking.fused;

import android.content.Context;

import app.core.internal.diagnostics.recording.DiagnosticsRecorder;
import app.places.engine.core.config.TrackingConfig;
import app.places.engine.core.fences.FenceManager;
import app.places.engine.core.tracking.legacy.LegacyTracker;

public class FusedTracker extends LegacyTracker {
    public FusedTracker(Context context, TrackingConfig config, FenceManager fenceManager,
            com.gimbal.internal.persistance.e_2 cache, com.gimbal.internal.persistance.b persistence,
            com.gimbal.internal.util.b utils, DiagnosticsRecorder diagnostics, com.gimbal.internal.util.e_2 systemInfo) {
        super(context, config, null, fenceManager, null, cache, persistence, utils, diagnostics, systemInfo);
    }
}
