// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a repeating job; run() runs s(), a() is its interval, i() its first delay, j() the next run time.
package com.gimbal.android.jobs;

import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public abstract class c_2 extends ScheduledJob {
    private final long interval;
    private long lastRun;
    private boolean runSoon;

    protected c_2(b scheduler, d_2 clock, String name) {
        this(scheduler, clock, name, 24L * 60 * 60 * 1000);
    }

    protected c_2(b scheduler, d_2 clock, String name, long interval) {
        super(scheduler, clock, name);
        this.interval = interval;
    }

    public abstract void s() throws Exception;

    @Override
    public final void run() throws Exception {
        runSoon = false;
        lastRun = clock.now();
        s();
    }

    public long a() {
        return interval;
    }

    public long i() {
        return 0L;
    }

    public long j() {
        return runSoon ? clock.now() : lastRun == 0L ? clock.now() + i() : lastRun + a();
    }

    public void o() {
        runSoon = true;
    }
}
