/*
 * Orders place events newest first by comparing the second event's time to the first's, and treats
 * a null time as 0. For example, times 5 and 9 give 9.compareTo(5) > 0, so the event at 9 sorts
 * first.
 */
package app.location.composite;

import com.qsl.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

public final class EventTimeComparator implements Comparator
{

    @Override
    public int compare(final Object placeEvent1, final Object placeEvent2)
    {
        final BasePlaceEvent basePlaceEvent1 = (BasePlaceEvent) placeEvent1;
        final BasePlaceEvent basePlaceEvent2 = (BasePlaceEvent) placeEvent2;
        final Long value1 = (basePlaceEvent1.getTime() != null) ? basePlaceEvent1.getTime() : 0;
        final Long value2 = (basePlaceEvent2.getTime() != null) ? basePlaceEvent2.getTime() : 0;
        return value2.compareTo(value1);
    }
}
