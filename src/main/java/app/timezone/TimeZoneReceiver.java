/*
 * Broadcast receiver registered, through ManagedReceiver, for the system time zone change
 * broadcast. On that action it triggers the shared TimeZoneUpdater from ServiceRegistry, and any
 * failure is only logged at debug level.
 */
package app.timezone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.events2.ServiceRegistry;
import app.receiver.ManagedReceiver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.gimbal.internal.persistance.InternalSettings;

public class TimeZoneReceiver extends ManagedReceiver {
    private static final Logger log = LoggerFactory.getLogger(TimeZoneReceiver.class.getName());

    public TimeZoneReceiver(InternalSettings settings, Context context) {
        super(settings, context, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            try {
                ServiceRegistry.getInstance().timeZoneUpdater.updateTimeZone();
            } catch (Exception e) {
                log.debug("User timezone failed: {}", e.getMessage());
            }
        }
    }
}
