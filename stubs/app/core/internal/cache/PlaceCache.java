// Stand-in for the Gimbal SDK's internals (used by app/events2): the sync job of the cached places; it talks to no server, so a run does nothing.
package app.core.internal.cache;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public class PlaceCache extends c_2 {
    public PlaceCache(b scheduler, d_2 clock, Object... services) {
        super(scheduler, clock, "PlaceCache");
    }

    @Override
    public void s() {
    }
}
