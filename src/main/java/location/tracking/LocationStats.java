/*
 * Holds a clock, a start time, and network and GPS time counters that start at zero; no code here
 * updates them.
 */
package location.tracking;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class LocationStats {
    static final Logger logger = LoggerFactory.getLogger(LocationStats.class.getName());
    long startTime;
    final com.gimbal.android.util.d_2 timer;
    long networkTime = 0;
    long gpsTime = 0;

    public LocationStats(com.gimbal.android.util.d_2 clock) {
        this.timer = clock;
    }
}
