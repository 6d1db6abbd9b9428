// Stand-in for the Gimbal SDK's internals (used by app/events2): the sync job of the registered beacons; it talks to no server, so a run does nothing.
package app.core.beacons;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public class BeaconRegistry extends c_2 {
    public BeaconRegistry(Object beaconClient, Object persistence, Object cache, b scheduler, d_2 clock, Object... services) {
        super(scheduler, clock, "BeaconRegistry");
    }

    @Override
    public void s() {
    }
}
