/*
 * Reports whether device location is enabled and notifies LocationModeListeners when the location
 * mode changes. On API 19 and newer it reads the location_mode secure setting and treats 0 as off.
 * While active on those versions, it keeps a receiver for MODE_CHANGED broadcasts that pushes the
 * new state to each listener. Older versions read location_providers_allowed instead, where any
 * non-empty value means on. A missing setting yields null rather than true or false.
 */
package location.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import app.common.ClassLoaderInit;
import app.receiver.ManagedReceiver;
import com.gimbal.internal.persistance.ManagedListenerSet;
import com.gimbal.internal.persistance.Preferences;

import java.util.Iterator;

public class LocationModeMonitor extends ManagedListenerSet<LocationModeListener>
{
    private ManagedReceiver delegate;
    private Preferences persistence;
    private Context context;
    
    public LocationModeMonitor(Preferences persistence, Context context)
    {
        this.persistence = persistence;
        this.context = context;
    }
    
    /**
     * A non-static inner class, so iterator() walks the enclosing monitor's listeners.
     */
    final class ProviderChangeReceiver
            extends ManagedReceiver
    {
        public ProviderChangeReceiver(Preferences persistence, Context context)
        {
            super(persistence, context, new IntentFilter("android.location.MODE_CHANGED"));
        }
        
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if ("android.location.MODE_CHANGED".equals(intent.getAction()))
            {
                // Reads the setting afresh on each broadcast instead of taking the state from the
                // intent.
                Integer mode = getLocationMode();
                Boolean enabled = locationModeToBoolean(mode);
                Iterator<LocationModeListener> iterator = iterator();
                while (iterator.hasNext()) {
                    iterator.next().onLocationModeChanged(enabled);
                }
            }
        }
    }
    
    public final Boolean isLocationEnabled()
    {
        if (Build.VERSION.SDK_INT >= 19) {
            return locationModeToBoolean(getLocationMode());
        }
        return isLocationEnabledLegacy();
    }
    
    @Override
    public final void onDeactivate()
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            // Unregisters and clears the receiver, so the next onActivate creates a new one.
            ManagedReceiver delegate = this.delegate;
            if (delegate != null) {
                delegate.unregister();
            }
            this.delegate = null;
        }
    }
    
    @Override
    public final void onActivate()
    {
        // Below API 19 no receiver is registered, so listeners get no callbacks there.
        if (Build.VERSION.SDK_INT >= 19)
        {
            delegate = new ProviderChangeReceiver(persistence, context);
            delegate.register();
        }
    }
    
    private Boolean isLocationEnabledLegacy()
    {
        String providers = getLocationProvidersAllowed();
        if (providers == null) {
            return null;
        }
        // A null setting gives null, an empty string gives false, and any other value gives true.
        return !providers.isEmpty();
    }
    
    private String getLocationProvidersAllowed()
    {
        ContentResolver contentResolver = context.getContentResolver();
        return Settings.Secure.getString(contentResolver, "location_providers_allowed");
    }
    
    public final Integer getLocationMode()
    {
        // A missing setting is swallowed and null is returned.
        try
        {
            ContentResolver contentResolver = context.getContentResolver();
            return Settings.Secure.getInt(contentResolver, "location_mode");
        }
        catch (Settings.SettingNotFoundException ex)
        {
            Object[] args = new Object[1];
            args[0] = ex;
        }
        return null;
    }
    
    private static Boolean locationModeToBoolean(Integer mode)
    {
        if (mode != null) {
            // Any nonzero mode counts as enabled.
            return mode != 0;
        }
        return null;
    }

	static {
		ClassLoaderInit.init(LocationModeMonitor.class.getName());
	}

}
