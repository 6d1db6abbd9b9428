// Stand-in for the Gimbal SDK's internals (used by app/events2): the sync job of the proximity settings; it talks to no server, so a run does nothing.
package app.core.internal.proximity.sync;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public class ProximitySync extends c_2 {
    public ProximitySync(b scheduler, d_2 clock, Object... services) {
        super(scheduler, clock, "ProximitySync");
    }

    @Override
    public void s() {
    }
}
