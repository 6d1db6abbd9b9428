// Stand-in for the Gimbal SDK's internal service registry (copied into app/events2 under this name): the clients
// of the SDK's own server, which is not reached in this build, the device's location mode, the time zone
// report and the client state report.
package app.events2;

import android.content.Context;

import app.timezone.TimeZoneUpdater;
import app.timezone.UpdateThrottle;
import client.state.ClientStateCollector;
import client.state.ClientStateReporter;
import com.gimbal.internal.rest.context.EndpointResolver;
import com.gimbal.internal.rest.context.RestClient;
import com.selbero.azimov.Controller;
import location.provider.LocationModeMonitor;
import system.services.SystemServices;

public final class ServiceRegistry {

    private static ServiceRegistry instance;

    public final LocationModeMonitor locationSettings;
    public final TimeZoneUpdater timeZoneUpdater;
    public final ClientStateReporter serviceClient;
    public final com.gimbal.internal.location.services.a stateEventClient = new com.gimbal.internal.location.services.a();
    public final place.job.PlaceEventStore stateSyncClient = (events, callback) -> callback.onSuccess(null);
    public final com.gimbal.internal.communication.a communicationStore = new com.gimbal.internal.communication.a();
    public final RestClient communicationClient = new RestClient();
    public final RestClient locationsClient = communicationClient;
    public final RestClient beaconClient = communicationClient;
    public final RestClient placeClient = communicationClient;
    public final RestClient placeSyncClient = communicationClient;

    private ServiceRegistry(Context context) {
        Sdk.init(context);
        Sdk sdk = Sdk.getInstance();
        this.locationSettings = new LocationModeMonitor(sdk.cache, context);
        this.timeZoneUpdater = new TimeZoneUpdater(communicationClient, new EndpointResolver(""), sdk.cache, sdk.clock,
                new UpdateThrottle(sdk.cache, sdk.clock));
        com.gimbal.internal.util.q sdkChecker = new com.gimbal.internal.util.q();
        this.serviceClient = new ClientStateReporter(new ClientStateCollector(context, sdk.clock, sdk.cache, sdk.utils,
                new com.gimbal.internal.util.a(context), new SystemServices(context, sdk.utils, sdkChecker, sdk.persistence),
                new com.gimbal.location.established.c_2(), sdkChecker, sdk.persistence, sdk.pushConfig,
                new com.gimbal.internal.push.h_2(), new com.gimbal.internal.push.b()));
    }

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry(context.getApplicationContext());
        }
    }

    /** The registry, started on first use with the application's context. */
    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            start(Controller.getAppContext());
        }
        return instance;
    }
}
