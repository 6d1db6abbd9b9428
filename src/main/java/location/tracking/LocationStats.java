package location.tracking;

import logging.LogTag;
import logging.LogWriter;

/**
 * networkTime and gpsTime start at zero; startTime stays 0 until assigned.
 */
public class LocationStats {
    static final LogWriter logger = LogTag.getLogger(LocationStats.class.getName());
    long startTime;
    final com.gimbal.android.util.d_2 timer;
    long networkTime = 0;
    long gpsTime = 0;

    public LocationStats(com.gimbal.android.util.d_2 clock) {
        this.timer = clock;
    }
}
