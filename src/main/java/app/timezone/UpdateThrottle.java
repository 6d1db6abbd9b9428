package app.timezone;

import org.slf4j.LoggerFactory;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.InternalSettings;

import java.util.List;

public class UpdateThrottle {
    /*
        Every call records a time zone change. A change may be
        reported only while at most three recorded changes,
        including this one, lie within intervalMillis.
        Rejected changes are recorded as well, so a fourth change
        has to wait until an older record falls off the list.
     */

    private InternalSettings store;
    private Clock clock;
    private List<Long> timestamps;

    /**
     * Six hours: 1000 * 60 * 60 * 6 = 21,600,000 ms.
     */
    public static long intervalMillis = 1000 * 60 * 60 * 6;

    static {
        LoggerFactory.getLogger(UpdateThrottle.class.getName());
    }

    private long currentTime() {
        return clock.currentTimeMillis();
    }

    public UpdateThrottle(InternalSettings store, Clock clock) {
        this.store = store;
        this.clock = clock;
        this.timestamps = this.store.getTimeZoneChangeTimes();
    }


    /*
    Return whether a time zone change can be reported to the endpoint
     */
    public final boolean allowUpdate() {
        // The new time is added before pruning, so a rejected change still occupies a slot.
        timestamps.add(clock.currentTimeMillis());

        // Keeps at most four entries and drops those older than the interval from the front; this
        // assumes the list is in ascending time order.
        while (timestamps.size() > 4 ||
                (timestamps.size() > 0 && timestamps.get(0) < currentTime() - intervalMillis)) {
            timestamps.remove(0);
        }

        // Persisted on every call, so the limit holds across restarts.
        store.setTimeZoneChangeTimes(timestamps);

        return timestamps.size() <= 3;
    }
}
