/*
 * Supplies the event Comparator that matches a given SortType's code.
 */
package app.eventsort;

import app.events.Event;

import java.util.Comparator;

public interface ComparatorFactory {
    Comparator<Event> comparatorFor(SortType sortType);
}
