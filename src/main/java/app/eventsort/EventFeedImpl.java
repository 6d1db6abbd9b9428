/*
 * Builds the feed from the cached events. getFutureEvents keeps only events whose access timestamp
 * falls inside the configured recent window, then sorts them with the comparator chosen for the
 * SortType. The sectioned variant passes that sorted stream through the section transformer for
 * the same SortType, so both stages read one code. The comparator and section factories are
 * created once in the constructor from the components object and reused on every call.
 */
package app.eventsort;

import app.theme.MultiEventComponents;
import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Predicate;

import java.util.Calendar;
import java.util.Date;

public class EventFeedImpl implements EventFeed {
    private final MultiEventComponents database;
    private final Calendar calendar;
    private final ComparatorFactory comparatorFactory;
    private final SectionFactory sectionFactory;

    public EventFeedImpl(MultiEventComponents multiEventComponents, Calendar calendar) {
        this.database = multiEventComponents;
        this.calendar = calendar;
        this.comparatorFactory = multiEventComponents.createComparatorFactory();
        this.sectionFactory = multiEventComponents.createSectionFactory();
    }

    @Override
    public Flowable<Event> getUpcomingEvents() {
        // Code 3 selects the access-timestamp comparator, so the most recently accessed events
        // come first.
        return getFutureEvents(new SortType(3));
    }

    @Override
    public Single<Boolean> hasEvents() {
        return this.database.createDataSource().clearCache();
    }

    public Flowable<Event> getFutureEvents(SortType sortType) {
        long longValue = this.database.createConfig().getRecentLimitMillis();
        // The cutoff is fixed from the calendar's time when this method runs, not when the result
        // is subscribed. Example: a time of 1,000,000 ms and a limit of 600,000 give a cutoff of
        // 400,000; an access at 400,000 is dropped because after() is strict, while 400,001 is
        // kept.
        long timeInMillis = this.calendar.getTimeInMillis() - longValue;
        final Date date = new Date(timeInMillis);
        return this.database.createDataSource().getCachedEvents().filter((Predicate<Event>) event -> {
            Date accessTimestamp = event.getAccessTimestamp();
            // Events with no access timestamp are dropped, so the comparator never sees a null
            // timestamp.
            return accessTimestamp != null && accessTimestamp.after(date);
        }).sorted(this.comparatorFactory.comparatorFor(sortType));
    }

    @Override
    public Flowable<GroupedFlowable<SectionKey, Event>> getSectionedUpcomingEvents(SortType sortType) {
        return getFutureEvents(sortType).compose(this.sectionFactory.createSections(sortType));
    }
}
