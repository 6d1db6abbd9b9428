/*
 * Reads place-event options from a Properties object and falls back to defaults when a key is
 * missing.
 */
package app.location.util;

import java.util.Properties;

public final class FaarConfig
{
    public Properties properties;

    public FaarConfig()
    {
        this(new Properties());
    }

    private FaarConfig(final Properties properties)
    {
        super();
        this.properties = properties;
    }

    public boolean isAllowLiberalPlaceEventsWhenWifiOff()
    {
        // Only a case-insensitive "true" turns this on; any other value reads as false.
        return Boolean.parseBoolean(properties.getProperty("allow.liberal.place.events.when.wifi.off", "false"));
    }

    public long getExtraExitDelay()
    {
        final String prop = properties.getProperty("extra.exit.delay", "900");
        try
        {
            // A value that is not a plain decimal long, such as "15m", also falls back to 900.
            return Long.valueOf(prop).longValue();
        }
        catch (final NumberFormatException e)
        {
            return 900;
        }
    }

}
