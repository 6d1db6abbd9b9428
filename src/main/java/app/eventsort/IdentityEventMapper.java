/*
 * A shared, stateless mapper that returns each item unchanged after casting it to Event, so an
 * input that is not an Event throws ClassCastException.
 */
package app.eventsort;

import app.events.Event;

import io.reactivex.functions.Function;

public final class IdentityEventMapper implements Function {
    public static final IdentityEventMapper INSTANCE = new IdentityEventMapper();

    private IdentityEventMapper() {
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        return (Event) obj;
    }
}
