/*
 * Maps each SortType code to an event comparator. Code 1 orders by distance from the sort's
 * reference point, 2 by title, and 3 by access timestamp with the newest first. Every other code,
 * 0 included, orders by start date through StartDateComparator. Each call builds a new comparator.
 */
package app.eventsort;

import app.events.Event;
import app.eventsort.comparator.DateComparator;
import app.eventsort.comparator.DistanceComparator;
import app.eventsort.comparator.StartDateComparator;
import app.eventsort.comparator.TitleComparator;

import java.util.Comparator;
import java.util.Date;

public class SortComparatorFactory implements ComparatorFactory {
    private Comparator<Event> distanceComparator(SortType sortType) {
        if (sortType instanceof DistanceSortType) {
            DistanceSortType distanceSort = (DistanceSortType) sortType;
            return new DistanceComparator(distanceSort.latitude, distanceSort.longitude);
        }
        // Code 1 needs the coordinates, so a plain SortType(1) fails here instead of being sorted.
        throw new IllegalArgumentException("DistanceComparator expects DistanceEventSort");
    }

    private Comparator<Event> startDateComparator() {
        final StartDateComparator startDateComparator = new StartDateComparator();
        return new Comparator<Event>() {
            @Override
            public int compare(Event event, Event event2) {
                return startDateComparator.compare(event.getStartDateTime(), event2.getStartDateTime());
            }
        };
    }

    @Override
    public Comparator<Event> comparatorFor(SortType sortType) {
        int type = sortType.getType();
        if (type == 1) {
            return distanceComparator(sortType);
        }
        if (type != 2) {
            return type != 3 ? startDateComparator() : dateComparator();
        }
        return titleComparator();
    }

    private Comparator<Event> titleComparator() {
        final TitleComparator comparator = new TitleComparator();
        return new Comparator<Event>() {
            @Override
            public int compare(Event event, Event event2) {
                return comparator.compare(event.getTitle(), event2.getTitle());
            }
        };
    }

    private Comparator<Event> dateComparator() {
        final DateComparator dateComparator = new DateComparator();
        return new Comparator<Event>() {
            @Override
            public int compare(Event event, Event event2) {
                Date accessTimestamp = event.getAccessTimestamp();
                // Swapping the arguments reverses DateComparator, which puts nulls first, so here
                // the newest timestamp leads and missing timestamps go last. Example: an undated
                // event against a dated one gives 1, placing the undated event after.
                return dateComparator.compare(event2.getAccessTimestamp(), accessTimestamp);
            }
        };
    }
}
