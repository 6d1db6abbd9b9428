// Stand-in for the Gimbal Android SDK: the clock under its obfuscated name; a() is the time in ms, b() the time zone.
package com.gimbal.android.util;

import java.util.TimeZone;

public interface d_2 extends Clock {
    long a();

    TimeZone b();

    @Override
    default long now() {
        return a();
    }

    @Override
    default TimeZone getTimeZone() {
        return b();
    }
}
