package com.selbero.azimov.eventbus;

/**
 * Static access to one shared MainThreadBus. Register and unregister swallow
 * IllegalArgumentException from the bus.
 */
public final class EventBus {

    private static final e.k.a.b bus = new MainThreadBus();

    public static e.k.a.b getBus() {
        return bus;
    }

    public static void register(Object obj) {
        try {
            bus.b(obj);
        } catch(IllegalArgumentException ex) {

        }
    }

    public static void unregister(Object obj) {
        try {
            bus.c(obj);
        } catch(IllegalArgumentException ex) {

        }
    }

    public static void post(Object obj) {
        bus.a(obj);
    }
}
