package app.eventsort;

import app.events.Event;

import f.a.l_2;

/**
 * Transforms a stream of query strings into a stream of matching events.
 */
public interface EventSearch extends l_2<String, Event> {
}
