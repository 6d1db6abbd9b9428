// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): schedules the place monitor's checks on the SDK's job queue (the stand-in queue runs
// none on its own).
package app.places.engine.monitor;

public class PlaceMonitorScheduler {
    public final PlaceMonitor monitor;
    private boolean scheduled;

    public PlaceMonitorScheduler(PlaceMonitor monitor, com.gimbal.android.jobs.e_2 jobQueue,
            com.gimbal.internal.persistance.e_2 cache) {
        this.monitor = monitor;
    }

    public synchronized void schedule() {
        scheduled = true;
    }
}
