// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): tells of location state changes kept in the state store.
package app.places.engine.core.events;

import app.places.engine.core.tracking.state.LocationStateStore;

public class StateChangeNotifier {
    private final LocationStateStore store;

    public StateChangeNotifier(LocationStateStore store) {
        this.store = store;
    }
}
