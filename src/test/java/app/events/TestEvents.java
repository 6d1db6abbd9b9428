/*
 * Shared helper that builds Event objects for tests through the package-only Event.Builder, always
 * in UTC. The short event overload passes the full one no access time, zero coordinates and not
 * featured.
 */
package app.events;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.Date;

/** Builds events as EventLoader does (its builder is package-only). */
public final class TestEvents {
    public static final ZoneId UTC = ZoneId.of("UTC");

    private TestEvents() {
    }

    /**
     * Always at 09:00 UTC; for example, day(2020, 1, 1) is 1 January 2020 at 09:00 UTC.
     */
    public static ZonedDateTime day(int year, int month, int day) {
        return ZonedDateTime.of(year, month, day, 9, 0, 0, 0, UTC);
    }

    public static Event event(String id, String title, ZonedDateTime start, ZonedDateTime end) {
        return event(id, title, start, end, null, 0, 0, false);
    }

    public static Event event(String id, String title, ZonedDateTime start, ZonedDateTime end,
                              Date accessTimestamp, double latitude, double longitude, boolean featured) {
        Event.Builder fb = new Event.Builder();
        fb.id = id;
        fb.title = title;
        // EventLoader fills the builder's end field from the start column and the other way round
        fb.endDateTime = start;
        fb.startDateTime = end;
        fb.timeZone = UTC;
        // May be null; the access-time sort tests use null for an event that was never opened.
        fb.accessTimestamp = accessTimestamp;
        fb.latitude = latitude;
        fb.longitude = longitude;
        fb.featured = featured;
        return new Event(fb);
    }
}
