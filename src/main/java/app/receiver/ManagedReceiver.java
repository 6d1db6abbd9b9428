/*
 * Base for broadcast receivers whose registration follows the settings. register subscribes to
 * changes of the Api_Key setting and calls refresh at once. refresh drops any current registration
 * and re-registers for every stored intent filter; when the settings hold a receiver permission,
 * senders must hold it. unregister removes the registration and ignores the error raised when none
 * exists.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.gimbal.internal.persistance.InternalSettings;
import com.gimbal.internal.persistance.SettingsChangeListener;

import app.core.context.MultiEventNavigator;
import org.slf4j.LoggerFactory;

public abstract class ManagedReceiver extends BroadcastReceiver implements MultiEventNavigator, SettingsChangeListener {
    private InternalSettings settings;
    private Context context;
    private IntentFilter[] filters;

    static {
        LoggerFactory.getLogger(ManagedReceiver.class.getName());
    }

    public ManagedReceiver(InternalSettings settings, Context context, IntentFilter ... filters) {
        this.settings = settings;
        this.context = context;

        this.filters = filters;

    }



    @Override
    public final void refresh(String key, Object value) {
        // Unregistering first keeps repeated refreshes from stacking registrations; the key and
        // value passed in are not consulted.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered yet
        }

        String permission = settings.getReceiverPermission();

        if ( null != permission ) {
            for (IntentFilter filter : this.filters) {
                // A null scheduler delivers broadcasts on the main thread.
                context.registerReceiver(this, filter, permission, null);
            }

        } else {
            for (IntentFilter filter : this.filters) {
                context.registerReceiver(this, filter);
            }
        }
    }


    /**
     * Listens for changes of the Api_Key setting and registers the receiver
     */
    @Override
    public final void register() {
        settings.addListener(this,"Api_Key");
        refresh("Api_Key", settings.getApiKey());

    }

    /**
     * Unregisters the receiver
     */
    @Override
    public final void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }

    }
}
