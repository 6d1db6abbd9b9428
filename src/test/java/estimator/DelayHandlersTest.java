package estimator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

import app.location.place.GeofenceTask;
import app.location.place.LocationFix;
import app.location.place.battery.BatteryState;
import location.power.PowerConsumption;
import location.provider.LocationRequestHandler;

public class DelayHandlersTest {
    private static final long NOW = 10_000_000L;
    private final com.gimbal.android.util.d_2 clock = new com.gimbal.android.util.d_2() {
        @Override
        public long a() {
            return NOW;
        }

        @Override
        public TimeZone b() {
            return TimeZone.getTimeZone("UTC");
        }
    };
    /**
     * Stays -1 unless setDelay is called, which lets a test tell that no delay was set.
     */
    private long delay = -1;
    private final GeofenceTask task = new GeofenceTask() {
        @Override public void run() { }
        @Override public void cancel() { }
        @Override public void setRadius(double r) { }
        @Override public void setDelay(long d) { delay = d; }
        @Override public void schedule() { }
    };
    private final BatteryState battery = new BatteryState() {
        @Override public PowerConsumption getPowerConsumption() { return null; }
        @Override public long timeSeconds() { return 600; }
        @Override public double getAtPlacePenalty() { return 0; }
    };
    private int score;
    private final LocationRequestHandler scorer = new LocationRequestHandler() {
        @Override public int evaluate(BatteryState b) { return score; }
        @Override public void onFix(LocationFix fix) { }
        @Override public void refresh() { }
    };

    @Test
    public void stationaryDeviceWaitsTheScanIntervalLessTheTimeSinceTheLastFix() {
        // distance in metres is the difference in latitude
        LocationHistory history = new LocationHistory(clock, (a, b) -> (float) Math.abs(a.latitude - b.latitude));
        StationaryHandler handler = new StationaryHandler(history);
        handler.callback = task;
        history.onFix(new LocationFix(0, 0, 10f, "gps", NOW - 130_000L));
        history.onFix(new LocationFix(100, 0, 10f, "gps", NOW - 120_000L));
        // The last two fixes are 100 m apart, so the device counts as moving and no delay is set.
        handler.onEnter(battery);
        assertEquals(-1, delay);
        // This fix is 40 m from the one before it and has the same timestamp, so the last fix is
        // still 120 s old.
        history.onFix(new LocationFix(140, 0, 10f, "gps", NOW - 120_000L));
        handler.onEnter(battery);
        // The device is now stationary: 600 s of scan interval - 120 s since the last fix = 480 s,
        // given as 480_000 ms.
        assertEquals(480_000L, delay);
    }

    @Test
    public void timeDelayTakesTheScoreAsSecondsAndIgnoresZero() {
        TimeDelayHandler handler = new TimeDelayHandler(scorer);
        handler.callback = task;
        score = 0;
        handler.onEnter(battery);
        // A score of 0 sets no delay.
        assertEquals(-1, delay);
        score = 45;
        handler.onExit(battery);
        // A score of 45 is taken as seconds and sets 45_000 ms, on exit just as on enter.
        assertEquals(45_000L, delay);
    }
}
