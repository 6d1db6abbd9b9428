package app.eventsort;

import app.events.Event;

import f.a.i0.g_2;

/**
 * Casts each item to Event and returns it unchanged, so the cast fails on anything that is not an
 * Event.
 */
public final class IdentityEventMapper implements g_2 {
    public static final IdentityEventMapper INSTANCE = new IdentityEventMapper();

    private IdentityEventMapper() {
    }

    @Override // f.a.i0.g_2
    public final Object apply(Object obj) throws Exception {
        return (Event) obj;
    }
}
