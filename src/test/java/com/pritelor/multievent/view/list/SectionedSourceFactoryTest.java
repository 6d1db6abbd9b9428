/*
 * Tests SectionedSourceFactory. For SortType(2) it returns a SectionedDataSource that indexes rows
 * by the first letter of their title, with '#' for titles that do not start with a letter. Other
 * sort types and null give no source. event builds an EventViewModel with fixed UTC times, and a
 * header row is mixed into the list.
 */
package com.pritelor.multievent.view.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.EventHeaderViewModel;
import com.pritelor.multievent.view.EventViewModel;
import com.pritelor.multievent.view.Row;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.eventsort.SortType;

@RunWith(RobolectricTestRunner.class)
public class SectionedSourceFactoryTest {

    private static Row event(String title) {
        ZoneId zone = ZoneId.of("UTC");
        ZonedDateTime start = ZonedDateTime.of(2024, 5, 1, 9, 0, 0, 0, zone);
        return new EventViewModel(title, title, null, start, start.plusHours(1), zone, null, null, true, false);
    }

    @Test
    public void alphabeticalSortSectionsRowsByTitleLetter() {
        SectionedSourceFactory factory = new SectionedSourceFactory();
        SectionedDataSource<List<Row>> source = factory.createSectionSource(new SortType(2));
        // The positions are 0 "42 Summit", 1 the header "Berlin", 2 "berlin Expo" and 3 "Cologne
        // Fair".
        source.setItems(Arrays.asList(event("42 Summit"), new EventHeaderViewModel("Berlin"),
                event("berlin Expo"), event("Cologne Fair")));

        // '#' is section 0, 'A' 1, 'B' 2, 'C' 3
        assertEquals(0, source.getSectionForPosition(0));
        assertEquals(2, source.getSectionForPosition(2));
        assertEquals(3, source.getSectionForPosition(3));
        // The first B position is the header at 1, so header rows are indexed by their own text.
        // The lowercase "berlin Expo" falls in B as well.
        assertEquals(1, source.getPositionForSection(2));
        assertEquals(3, source.getPositionForSection(3));
    }

    @Test
    public void otherSortsHaveNoSections() {
        SectionedSourceFactory factory = new SectionedSourceFactory();
        assertNull(factory.createSectionSource(new SortType(1)));
        // A null sort type returns null instead of throwing.
        assertNull(factory.createSectionSource(null));
    }
}
