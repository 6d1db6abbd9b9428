/*
 * Checks which ordering SortComparatorFactory.comparatorFor returns for each SortType code: 1 by
 * distance from a reference point, 2 by title, 3 by last access time and any other code by start
 * date. sortedIds sorts a mutable copy with the chosen comparator and returns the ids, so an order
 * can be compared as a list.
 */
package app.eventsort;

import static app.events.TestEvents.day;
import static app.events.TestEvents.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.events.Event;
import app.eventsort.comparator.StartDateComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SortComparatorFactoryTest {
    private final SortComparatorFactory factory = new SortComparatorFactory();

    private List<String> sortedIds(SortType sortType, Event... events) {
        List<Event> list = new ArrayList<>(Arrays.asList(events));
        list.sort(factory.comparatorFor(sortType));
        List<String> ids = new ArrayList<>();
        for (Event event : list) {
            ids.add(event.getId());
        }
        return ids;
    }

    /**
     * Only the coordinates differ between these events, so nothing else can affect the result.
     */
    private static Event at(String id, double latitude, double longitude) {
        return event(id, id, day(2020, 1, 1), day(2020, 1, 2), null, latitude, longitude, false);
    }

    private static Event accessed(String id, Date accessTimestamp) {
        return event(id, id, day(2020, 1, 1), day(2020, 1, 2), accessTimestamp, 0, 0, false);
    }

    @Test
    public void distanceSortPutsTheNearestEventFirst() {
        // reference point Paris; London ~340 km, Berlin ~880 km, New York ~5800 km
        Event newYork = at("newYork", 40.71, -74.01);
        Event berlin = at("berlin", 52.52, 13.40);
        Event london = at("london", 51.51, -0.13);

        assertEquals(Arrays.asList("london", "berlin", "newYork"),
                sortedIds(new DistanceSortType(48.86, 2.35), newYork, berlin, london));
    }

    @Test
    public void distanceSortWithoutCoordinatesIsRejected() {
        try {
            // Code 1 needs a DistanceSortType that carries coordinates; a bare SortType(1) must
            // throw as soon as its comparator is requested.
            factory.comparatorFor(new SortType(1));
            fail("a plain sort type 1 carries no reference point");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void titleSortIgnoresCaseAndPutsMissingTitlesFirst() {
        Event banana = event("b", "banana", day(2020, 1, 1), day(2020, 1, 1));
        Event apple = event("a", "Apple", day(2020, 1, 1), day(2020, 1, 1));
        Event untitled = event("n", null, day(2020, 1, 1), day(2020, 1, 1));
        Event cherry = event("c", "Cherry", day(2020, 1, 1), day(2020, 1, 1));

        // Case-insensitive: Apple, banana, Cherry, though plain String order would put uppercase C
        // before lowercase b; the null title comes ahead of all of them.
        assertEquals(Arrays.asList("n", "a", "b", "c"), sortedIds(new SortType(2), banana, apple, untitled, cherry));
    }

    @Test
    public void accessTimeSortPutsTheNewestFirstAndNeverOpenedLast() {
        Event old = accessed("old", new Date(1000));
        Event never = accessed("never", null);
        Event recent = accessed("recent", new Date(5000));

        // Newest first: 5000 ms before 1000 ms, with the null timestamp after both.
        assertEquals(Arrays.asList("recent", "old", "never"), sortedIds(new SortType(3), old, never, recent));
    }

    @Test
    public void otherSortCodesOrderByStartDate() {
        Event march = event("march", "z", day(2020, 3, 1), day(2020, 3, 2));
        // January's event ends after March's, so an end-date sort would differ; titles z, y, x run
        // backwards to rule out title order.
        Event january = event("january", "y", day(2020, 1, 1), day(2020, 4, 1));
        Event february = event("february", "x", day(2020, 2, 1), day(2020, 2, 2));

        assertEquals(Arrays.asList("january", "february", "march"), sortedIds(new SortType(0), march, january, february));
        assertEquals(Arrays.asList("january", "february", "march"), sortedIds(new SortType(7), march, january, february));
    }

    @Test
    public void startDateComparatorPutsNullsFirst() {
        StartDateComparator comparator = new StartDateComparator();

        // Compares ZonedDateTime values directly: a null start sorts before any date, and two
        // nulls are equal.
        assertTrue(comparator.compare(null, day(2020, 1, 1)) < 0);
        assertTrue(comparator.compare(day(2020, 1, 1), null) > 0);
        assertEquals(0, comparator.compare(null, null));
    }
}
