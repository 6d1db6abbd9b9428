// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the established locations sync job; it talks to no server, so a run does nothing.
package com.gimbal.location.established;

import com.gimbal.android.jobs.c_2;
import com.gimbal.android.util.b;

public class d_2 extends c_2 {
    public d_2(b scheduler, com.gimbal.android.util.d_2 clock, Object... services) {
        super(scheduler, clock, "d_2");
    }

    @Override
    public void s() {
    }
}
