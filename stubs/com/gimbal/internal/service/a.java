// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the service sync job; it talks to no server, so a run does nothing.
package com.gimbal.internal.service;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;

public class a extends c_2 {
    public a(b scheduler, d_2 clock, Object... services) {
        super(scheduler, clock, "a");
    }

    @Override
    public void s() {
    }
}
