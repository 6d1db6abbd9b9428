package app.location.util;

import java.util.TimeZone;

/**
 * Implementaion of {@link com.gimbal.android.util.d_2} that use {@link System#currentTimeMillis()} and {@link
 * TimeZone#getDefault()}.
 *
 */
public final class SystemClock implements com.gimbal.android.util.d_2
{

    public SystemClock()
    {
        super();
    }

    /**
     * Current time in milliseconds since the epoch.
     */
    @Override
    public long a()
    {
        return System.currentTimeMillis();
    }

    @Override
    public TimeZone b()
    {
        // The device's default time zone, read on each call.
        return TimeZone.getDefault();
    }

}
