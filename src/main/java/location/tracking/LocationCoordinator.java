/*
 * Drives the place pipeline on one handler thread. start posts pipeline.start and the first timed
 * pass, each pass reposts itself after delay, and passive fixes are posted as extra passes. The
 * flags started, paused and cancelled are guarded by the object's lock and checked before a pass
 * runs or reschedules. Because stop clears started before posting pipeline.stop, a queued pass or
 * passive fix that runs later returns without calling the pipeline.
 */
package location.tracking;

import android.os.Handler;
import android.os.HandlerThread;

import app.location.LocationSampler;
import app.location.place.GeofenceManager;
import app.location.place.GeofenceTask;
import app.location.place.LocationFix;
import app.location.place.SubsystemType;
import app.location.place.battery.BatteryState;
import app.location.status.ServiceStatus;

import com.gimbal.android.util.d_2;

import location.provider.LocationListener;
import location.provider.LocationUpdatesHandler;
import system.services.SystemServices;

/**
 * Runs the place passes on a worker thread: one at start, then one each time the delay that the
 * handlers set runs out, and one for each passive fix. A scheduled pass starts from the newest
 * known fix when it moved at least the radius, else asks for a fresh one.
 */
public final class LocationCoordinator implements GeofenceTask, LocationListener {
    private final GeofenceManager pipeline;
    private final LocationUpdatesHandler passiveUpdates;
    private final ServiceStatus status;
    private final LocationSampler sampler;
    private final BatteryState batteryState;
    private Handler handler;
    private boolean started;
    private boolean paused;
    private boolean cancelled;
    private long delay;
    private double radius;
    private LocationFix lastFix;

    public LocationCoordinator(GeofenceManager pipeline, LocationUpdatesHandler passiveUpdates, ServiceStatus status,
            LocationSampler sampler, d_2 clock, BatteryState batteryState, SystemServices systemServices) {
        this.pipeline = pipeline;
        this.passiveUpdates = passiveUpdates;
        this.status = status;
        this.sampler = sampler;
        this.batteryState = batteryState;
    }

    /**
     * The worker thread is created lazily on first use and reused by every later call, including
     * calls made after stop.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("LocationCoordinator");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        cancelled = false;
        // Battery state gives seconds and delay is in milliseconds, so 300 s becomes 300000 ms;
        // the same value sets the passive update interval.
        delay = batteryState.timeSeconds() * 1000L;
        status.setRunning(SubsystemType.LOCATION, true);
        passiveUpdates.setListener(this);
        passiveUpdates.setInterval(delay);
        handler().post(new Runnable() {
            @Override
            public void run() {
                pipeline.start();
                // scheduleNext follows pipeline.start, so the first timed pass comes one delay
                // after the start pass.
                scheduleNext();
            }
        });
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // cancel removes the pending pass and sets cancelled, so no pass reschedules itself.
        cancel();
        status.setRunning(SubsystemType.LOCATION, false);
        handler().post(new Runnable() {
            @Override
            public void run() {
                pipeline.stop();
            }
        });
    }

    /** Holds the passes while the device's location is off. */
    public synchronized void pause() {
        paused = true;
        // This only removes the pending pass. A passive fix already posted still runs, because
        // onFix checks started but not paused.
        handler().removeCallbacks(this);
    }

    public synchronized void resume() {
        paused = false;
        if (started) {
            // schedule clears cancelled, so resume also restarts passes that a cancel had stopped.
            schedule();
        }
    }

    @Override
    public void run() {
        // The flags are checked under the lock, then sampling runs unlocked, so pause, setDelay
        // and cancel are not blocked while a fix is sought.
        synchronized (this) {
            if (!started || paused) {
                return;
            }
        }
        LocationFix fix = sampler.sample();
        // Example with a radius of 100 m: a fix 40 m from lastFix goes on as null, while one 150 m
        // away goes on and becomes lastFix. A null sample also goes on as null.
        if (fix != null && (lastFix == null || sampler.distance(lastFix, fix) >= radius)) {
            lastFix = fix;
            pipeline.handleFix(fix);
        } else {
            pipeline.handleFix(null);
        }
        // Rescheduling comes last, so the next pass is timed from the end of this one.
        scheduleNext();
    }

    @Override
    public void onFix(final LocationFix fix) {
        if (fix == null) {
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationCoordinator.this) {
                    if (!started) {
                        return;
                    }
                }
                // Passive fixes become lastFix without the radius check, so the next timed pass
                // measures its distance from them.
                lastFix = fix;
                pipeline.handleFix(fix);
            }
        });
    }

    private synchronized void scheduleNext() {
        if (started && !paused && !cancelled) {
            // postDelayed reads the current delay, so setDelay takes effect at the next
            // scheduling.
            handler().postDelayed(this, delay);
        }
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        handler().removeCallbacks(this);
    }

    @Override
    public synchronized void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public synchronized void setDelay(long delay) {
        // A zero or negative delay is ignored and the old delay is kept.
        if (delay > 0) {
            this.delay = delay;
        }
    }

    @Override
    public synchronized void schedule() {
        cancelled = false;
        // Removing the pending pass before posting leaves at most one queued copy.
        handler().removeCallbacks(this);
        if (started && !paused) {
            handler().postDelayed(this, delay);
        }
    }
}
