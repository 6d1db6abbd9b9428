package app.location.place;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.slf4j.LoggerFactory;
import location.provider.PassiveStatus;

import com.gimbal.internal.persistance.l_2;
import com.gimbal.internal.protocol.ServiceOverrideState;

/**
 * Base of the place services. Re-applies its state whenever it is started, stopped, refreshed
 * or one of the geofence settings changes.
 */
public abstract class AbstractPlaceService implements PlaceService, l_2
{
    static
    {
        LoggerFactory.getLogger(AbstractPlaceService.class.getName());
    }

    protected com.gimbal.internal.persistance.b settings;
    /**
     * Whether the service was started.
     *
     * @see #start()
     */
    private boolean enabled = false;
    private final ContentResolver contentResolver;

    /**
     * Listens for the two geofence setting keys so changes to them re-apply the state.
     */
    protected AbstractPlaceService(final Context context, final PassiveStatus fixSource, final com.gimbal.internal.persistance.b settings)
    {
        this.contentResolver = context.getContentResolver();
        this.settings = settings;
        // The keys here must match those checked in a(String, Object).
        settings.a(this, "allowGeofence");
        settings.a(this, "overrideGeofence");
    }

    @Override
    public final void start()
    {
        // The flag is set before applyState so subclasses see the new state.
        enabled = true;
        applyState();
    }

    @Override
    public final void stop()
    {
        enabled = false;
        applyState();
    }

    @Override
    public final void refresh()
    {
        applyState();
    }

    @Override
    public final boolean isActive()
    {
        return enabled;
    }

    /**
     * Also re-applies on any settings change, not only the two geofence keys.
     */
    @Override
    public final void onSettingsChanged()
    {
        applyState();
    }

    /**
     * The service is ON when the override forces it on, or when no override is set
     * and the service was started.
     */
    protected final boolean isServiceOn()
    {
        final ServiceOverrideState state = settings.A();
        return state == ServiceOverrideState.ON
                || (state == ServiceOverrideState.NOT_SET && enabled);
    }

    /**
     * Like isServiceOn, but without an override it uses the stored setting from s() instead of
     * whether start was called.
     */
    protected final boolean isServiceOnOrDefault()
    {
        final ServiceOverrideState state = settings.A();
        return state == ServiceOverrideState.ON
                || (state == ServiceOverrideState.NOT_SET && settings.s());
    }


    protected final boolean isAirplaneModeOff()
    {
        // A missing setting counts as 0, i.e. airplane mode off.
        return Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) == 0;
    }

    /**
     * Called for the registered keys; other keys are ignored.
     */
    @Override
    public void a(final String settingKey, final Object value)
    {
        if ("allowGeofence".equals(settingKey) || "overrideGeofence".equals(settingKey))
        {
            applyState();
        }
    }

    /**
     * Apply the state change to components. See {@link #start()} and {@link #stop()}.
     */
    protected abstract void applyState();

}
