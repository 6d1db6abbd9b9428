// Stand-in for the Gimbal SDK's internal service registry (copied into app/events2 under this name): the clients
// of the SDK's own server, which is not reached in this build, and the device's location settings.
package app.events2;

import android.content.Context;
import android.provider.Settings;

public final class ServiceRegistry {

    private static ServiceRegistry instance;

    /** The device's location mode, as Settings.Secure holds it. */
    public static final class LocationSettings {
        private final Context context;

        LocationSettings(Context context) {
            this.context = context;
        }

        public Integer getLocationMode() {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                return null;
            }
        }
    }

    public final LocationSettings locationSettings;
    public final com.gimbal.internal.location.services.a stateEventClient = new com.gimbal.internal.location.services.a();
    public final place.job.PlaceEventStore stateSyncClient = (events, callback) -> callback.onSuccess(null);
    public final Object communicationClient = new Object();
    public final com.gimbal.internal.communication.a communicationStore = new com.gimbal.internal.communication.a();
    public final Object locationsClient = new Object();
    public final Object beaconClient = new Object();
    public final Object placeClient = new Object();
    public final Object placeSyncClient = new Object();
    /** The reporter of the client state; none reaches the SDK's server in this build. */
    public client.state.ClientStateReporter serviceClient;

    private ServiceRegistry(Context context) {
        this.locationSettings = new LocationSettings(context);
    }

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry(context.getApplicationContext());
        }
    }

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ServiceRegistry.start has not run");
        }
        return instance;
    }
}
