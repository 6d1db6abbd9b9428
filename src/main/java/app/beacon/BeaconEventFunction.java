/*
 * Hands back the location event it receives, untouched, as a Kotlin Function1. It keeps no state,
 * so the one shared INSTANCE serves every caller, and the private constructor allows no other
 * instance.
 */
package app.beacon;

import app.beacon.location.BaseLocationEvent;
import kotlin.jvm.functions.Function1;

/**
 * Anonymizes a location event for anonymous tracking: it holds only the place id and time, so it
 * is returned unchanged.
 */
public final class BeaconEventFunction implements Function1<BaseLocationEvent, BaseLocationEvent> {
    public static final BeaconEventFunction INSTANCE = new BeaconEventFunction();

    private BeaconEventFunction() {
    }

    @Override
    public BaseLocationEvent invoke(BaseLocationEvent event) {
        return event;
    }
}
