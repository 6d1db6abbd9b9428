/*
 * Scheduled job that, on each run, asks the TimeZoneUpdater to compare and report the device time
 * zone; the updater decides whether anything is sent.
 */
package app.timezone;

import org.slf4j.LoggerFactory;

import com.gimbal.android.jobs.ScheduledJob;
import com.gimbal.android.util.Clock;
import com.gimbal.android.util.Scheduler;

public class TimeZoneChangeJob extends ScheduledJob {
    private TimeZoneUpdater updater;

    static {
        LoggerFactory.getLogger(TimeZoneChangeJob.class.getName());
    }

    public TimeZoneChangeJob(Scheduler scheduler, Clock clock, TimeZoneUpdater updater) {
        super(scheduler, clock, null);
        this.updater = updater;
    }

    @Override
    public final void execute() {
        updater.updateTimeZone();
    }

    @Override
    public final String getName() {
        return "TimeZoneChangeJob";
    }
}
