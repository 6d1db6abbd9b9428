/*
 * Orders start date-times with nulls first, and two nulls compare equal.
 */
package app.eventsort.comparator;

import org.threeten.bp.ZonedDateTime;

import java.util.Comparator;

/**
 * Nulls sort before any date-time, so an ascending sort puts them first.
 */
public class StartDateComparator implements Comparator<ZonedDateTime> {
    @Override
    public int compare(ZonedDateTime dateTime, ZonedDateTime dateTime2) {
        if (dateTime == null && dateTime2 == null) {
            return 0;
        }
        if (dateTime == null) {
            return -1;
        }
        if (dateTime2 == null) {
            return 1;
        }
        // ZonedDateTime compares by instant, then by local date-time and zone. So 10:00+01:00 and
        // 09:00Z, though the same instant, are not equal: the first sorts after the second.
        return dateTime.compareTo(dateTime2);
    }
}
