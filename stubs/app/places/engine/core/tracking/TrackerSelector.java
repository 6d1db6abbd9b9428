// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): what chooses between the fused and the legacy tracker.
package app.places.engine.core.tracking;

import app.events2.Sdk;

public class TrackerSelector {
    public final com.gimbal.internal.push.c_2 pushConfig;
    public final Sdk.DeviceInfo deviceInfo;

    public TrackerSelector(com.gimbal.internal.push.c_2 pushConfig, Sdk.DeviceInfo deviceInfo) {
        this.pushConfig = pushConfig;
        this.deviceInfo = deviceInfo;
    }
}
