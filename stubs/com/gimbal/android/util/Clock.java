// Stand-in for the Gimbal Android SDK: the clock the SDK reads; app.location.util.SystemClock is the real one, a test may fake it.
package com.gimbal.android.util;

import java.util.TimeZone;

public interface Clock {
    long now();

    TimeZone getTimeZone();

    default long currentTimeMillis() {
        return now();
    }
}
