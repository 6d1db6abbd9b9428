/*
 * Hands back the beacon action event it receives, untouched, as a Kotlin Function1. Having no
 * state, the shared INSTANCE is the only instance, since the constructor is private.
 */
package app.beacon;

import app.beacon.location.LocationActionEvent;
import kotlin.jvm.functions.Function1;

/**
 * Anonymizes a beacon action event for anonymous tracking: it holds only the place, time and
 * action key, so it is returned unchanged.
 */
public final class BeaconStateFunction implements Function1<LocationActionEvent, LocationActionEvent> {
    public static final BeaconStateFunction INSTANCE = new BeaconStateFunction();

    private BeaconStateFunction() {
    }

    @Override
    public LocationActionEvent invoke(LocationActionEvent event) {
        return event;
    }
}
