package app.eventsort;

import app.events.Event;

import f.a.h0.b;
import f.a.l_2;

/**
 * Builds the stream transformer that groups events into sections for a given sort type.
 */
public interface SectionFactory {
    l_2<Event, b<SectionKey, Event>> createSections(SortType sortType);
}
