/*
 * Keeps at most one pending departure check on a lazily created daemon Timer. reschedule takes the
 * earlier of the manager's next departure time and visitChecker.c(). It arms that time, or cancels
 * the timer when the manager is stopped or nothing is due. When the check runs, it marks as
 * departed each stored Gimbal visit that has gone unseen longer than its interval. It removes
 * those visits from the store and from activeTransmitters, then notifies departureNotifier and
 * calls visitChecker.d(). Finally it always reschedules. checkTask and nextCheckTime are guarded
 * by this object's monitor, and a running check takes that monitor before the visitStore lock.
 */
package proximity.departure;

import com.gimbal.android.util.d_2;
import com.gimbal.internal.ibeacon.j_2;
import com.gimbal.proximity.impl.InternalBeaconFenceVisit;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class DepartureScheduler implements DepartureTrigger {
    
    private d_2 clock;
    /**
     * Time of the pending check, in the units of clock.a(); 0 when nothing is pending.
     */
    long nextCheckTime;
    final VisitManager proximityManager;
    j_2 visitChecker;
    private final String timerName;
    Timer timer;
    TimerTask checkTask;

    static {
        LoggerFactory.getLogger(VisitManager.class.getName());
    }

    public DepartureScheduler(
            d_2 clock,
            VisitManager proximityManager,
            j_2 visitChecker,
            String timerName)
    {
        this.clock = clock;
        this.proximityManager = proximityManager;
        this.visitChecker = visitChecker;
        this.timerName = timerName;
        // Arms the first check at construction if the manager is already running.
        this.reschedule();
    }
    
    private synchronized void scheduleCheck(long scheduledTime) {
        // a check already pending within 5 seconds of this time is kept
        if (Math.abs(scheduledTime - nextCheckTime) <= 5000L) {
            return;
        }
        // Cancelling the old task keeps only one check pending.
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
            Date nextCheck = new Date(nextCheckTime);
        }
        checkTask = new TimerTask() {
            @Override
            public final void run() {
                synchronized (DepartureScheduler.this) {
                    // this task is no longer pending once it runs
                    if (this == checkTask) {
                        checkTask = null;
                        nextCheckTime = 0L;
                    }

                    try {
                        VisitManager manager = proximityManager;
                        VisitManager.logger.debug("checking for gimbal visit depart events");
                        List<InternalBeaconFenceVisit> departed = new ArrayList<InternalBeaconFenceVisit>();
                        // The visit list and the removals happen under the store lock, so no other
                        // holder of that lock sees a half-removed set.
                        synchronized (manager.visitStore) {
                            for (InternalBeaconFenceVisit visit : manager.visitStore.getGimbalVisits()) {
                                Long sinceLastSighting = VisitManager.timeSinceLastSighting(visit);
                                long departureInterval = manager.getDepartureInterval(visit);
                                // interval is in seconds
                                if (sinceLastSighting > departureInterval * 1000L) {
                                    // The departure is dated at the last sighting, not at the time
                                    // of the check.
                                    visit.setDepartureDate(visit.getDateOfLastSighting());
                                    manager.activeTransmitters.remove(visit.getTransmitterIdentifier());
                                    departed.add(visit);
                                }
                            }
                            manager.visitStore.removeVisits(departed);
                        }
                        if (manager.departureNotifier != null) {
                            manager.departureNotifier.notifyDeparted(departed);
                        }
                        visitChecker.d();
                    } finally {
                        // The finally block rearms the timer even when the check throws.
                        reschedule();
                    }
                }
            }
        };
        nextCheckTime = scheduledTime;
        if (timer == null) {
            // A daemon timer does not keep the JVM alive.
            timer = new Timer(timerName, true);
        }
        // A time already past gives a negative delay, which is raised to 5 ms so the check fires
        // almost at once.
        long delay = scheduledTime - clock.a();
        timer.schedule(checkTask, Math.max(5L, delay));
        Date nextCheck = new Date(nextCheckTime);
    }

    @Override
    public final void refresh() {
        this.reschedule();
    }

    final synchronized void reschedule() {
        if (proximityManager.running.get()) {
            long nextOfVisitCheckOrPush = Math.min(proximityManager.nextDepartureCheckTime(), visitChecker.c());
            // Long.MAX_VALUE from both sources means nothing is due, so the code falls through to
            // the cancel.
            if (nextOfVisitCheckOrPush < Long.MAX_VALUE) {
                scheduleCheck(nextOfVisitCheckOrPush);
                return;
            }
        }
        
        if (timer != null) {
            // A cancelled Timer cannot be reused, so it is dropped and a new one is built on the
            // next schedule.
            timer.cancel();
            timer = null;
            checkTask = null;
            nextCheckTime = 0L;
        }
    }

    @Override
    public final void start() {
        this.reschedule();
    }
}
