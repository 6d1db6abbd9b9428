// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a named job with a clock; run() runs execute().
package com.gimbal.android.jobs;

import com.gimbal.android.util.Clock;
import com.gimbal.android.util.Scheduler;

public abstract class ScheduledJob extends d_2 {
    protected final Scheduler scheduler;
    protected final Clock clock;
    private final String name;

    protected ScheduledJob(Scheduler scheduler, Clock clock, String name) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.name = name;
    }

    @Override
    public void run() throws Exception {
        execute();
    }

    public void execute() {
    }

    /** Runs the job once, off the caller's thread; a failure ends that run. */
    public void schedule() {
        new Thread(() -> {
            try {
                run();
            } catch (Exception e) {
                android.util.Log.w(name, "job failed", e);
            }
        }, name).start();
    }

    public String getName() {
        return name;
    }
}
