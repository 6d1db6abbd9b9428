// Stand-in for the Gimbal SDK's internals (used by app/events2): the sync job of the geofences; it talks to no server, so a run does nothing.
package app.core.internal.clientstate;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public class FenceSync extends c_2 {
    public FenceSync(b scheduler, d_2 clock, Object... services) {
        super(scheduler, clock, "FenceSync");
    }

    @Override
    public void s() {
    }
}
