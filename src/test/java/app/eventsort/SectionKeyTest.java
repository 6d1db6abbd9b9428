/*
 * Checks how SectionKey orders and how SectionAppender groups. SectionKey compares by its number,
 * not its label, so Collections.sort yields 0 to 3 even when the label of order 0 sorts last
 * alphabetically. SectionAppender, used as an RxJava groupBy key function, maps every event to the
 * one key it was built with.
 */
package app.eventsort;

import static app.events.TestEvents.day;
import static app.events.TestEvents.event;
import static org.junit.Assert.assertEquals;

import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SectionKeyTest {

    @Test
    public void sectionsSortByTheirOrderWhateverTheLabel() {
        SectionKey past = new SectionKey("Past", 3);
        SectionKey featured = new SectionKey("Z featured", 0);
        SectionKey upcoming = new SectionKey("Upcoming", 2);
        SectionKey current = new SectionKey("Current", 1);
        List<SectionKey> keys = new ArrayList<>(Arrays.asList(past, featured, upcoming, current));

        Collections.sort(keys);

        assertEquals(Arrays.asList(featured, current, upcoming, past), keys);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appenderPutsEveryEventUnderItsOneSection() {
        SectionKey past = new SectionKey("Past", 3);
        Event first = event("1", "First", day(2019, 1, 1), day(2019, 1, 2));
        Event second = event("2", "Second", day(2018, 5, 1), day(2018, 5, 2));

        // groupBy with a single key yields one group, and its items keep the upstream order, first
        // then second, even though second is the older event.
        List<GroupedFlowable<SectionKey, Event>> groups = Flowable.just(first, second)
                .groupBy((Function<Event, SectionKey>) new SectionAppender(past)).toList().blockingGet();

        assertEquals(1, groups.size());
        assertEquals(past, groups.get(0).getKey());
        assertEquals(Arrays.asList(first, second), groups.get(0).toList().blockingGet());
    }
}
