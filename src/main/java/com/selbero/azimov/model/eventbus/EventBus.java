/*
 * Exposes one static Otto bus so any caller can register, post to and unregister from the same
 * instance without passing a bus reference around.
 */
package com.selbero.azimov.model.eventbus;

import com.selbero.azimov.eventbus.MainThreadBus;

/**
 * Static access to one shared MainThreadBus. Register and unregister swallow
 * IllegalArgumentException from the bus.
 */
public final class EventBus {

    /**
     * Created once when the class loads; every method here delegates to it.
     */
    private static final com.squareup.otto.Bus bus = new MainThreadBus();

    public static com.squareup.otto.Bus getBus() {
        return bus;
    }

    public static void register(Object obj) {
        try {
            bus.register(obj);
        } catch(IllegalArgumentException ex) {

        }
    }

    public static void unregister(Object obj) {
        try {
            // Otto throws here for an object that is not registered, so a second or early
            // unregister is ignored.
            bus.unregister(obj);
        } catch(IllegalArgumentException ex) {

        }
    }

    public static void post(Object obj) {
        bus.post(obj);
    }
}
