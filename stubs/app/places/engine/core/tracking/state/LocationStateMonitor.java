// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): the location providers whose state is watched.
package app.places.engine.core.tracking.state;

import location.provider.LocationProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationStateMonitor {
    private final List<LocationProvider> providers = new CopyOnWriteArrayList<>();

    public void addProvider(LocationProvider provider) {
        providers.add(provider);
    }
}
