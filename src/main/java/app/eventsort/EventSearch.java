/*
 * Turns a stream of search text into a stream of matching events.
 */
package app.eventsort;

import app.events.Event;

import io.reactivex.FlowableTransformer;

public interface EventSearch extends FlowableTransformer<String, Event> {
}
