/*
 * Tests Event's constructor: how it maps the builder's start and end fields, and that it rejects
 * with IllegalArgumentException any builder missing its id, start, end or time zone. complete()
 * returns a builder that passes, with its end field two days earlier than its start field in the
 * same zone.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class EventTest {

    private static Event.Builder complete() {
        Event.Builder fb = new Event.Builder();
        fb.id = "conf2020";
        fb.endDateTime = ZonedDateTime.of(2020, 3, 7, 9, 0, 0, 0, ZoneId.of("Europe/Berlin"));
        // Two days after the end field, so the built event must start on the 7th and end on the
        // 9th.
        fb.startDateTime = ZonedDateTime.of(2020, 3, 9, 17, 0, 0, 0, ZoneId.of("Europe/Berlin"));
        fb.timeZone = ZoneId.of("Europe/Berlin");
        return fb;
    }

    /** EventLoader fills the builder's end field from the start column; the event swaps them back. */
    @Test
    public void builtEventStartsAtTheBuildersEndField() {
        Event event = new Event(complete());
        assertEquals(7, event.getStartDateTime().getDayOfMonth());
        assertEquals(9, event.getEndDateTime().getDayOfMonth());
        assertEquals(event.getStartDateTime().toInstant().toEpochMilli(), event.getStartDate().getTime());
    }

    @Test
    public void incompleteBuildersAreRejected() {
        // Each round clears exactly one field of a fresh complete builder, 0 to 3 in the order id,
        // start, end, time zone, so every rejection comes from that single gap.
        for (int missing = 0; missing < 4; missing++) {
            Event.Builder fb = complete();
            if (missing == 0) fb.id = null;
            if (missing == 1) fb.startDateTime = null;
            if (missing == 2) fb.endDateTime = null;
            if (missing == 3) fb.timeZone = null;
            try {
                new Event(fb);
                fail("accepted a builder without field " + missing);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
