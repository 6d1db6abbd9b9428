/*
 * Supplies the transformer that splits an event stream into keyed groups for a SortType.
 */
package app.eventsort;

import app.events.Event;

import io.reactivex.FlowableTransformer;
import io.reactivex.flowables.GroupedFlowable;

public interface SectionFactory {
    FlowableTransformer<Event, GroupedFlowable<SectionKey, Event>> createSections(SortType sortType);
}
