/*
 * Reads events straight from the data source, without the recent-access filter that the feed
 * applies. Sorting uses a comparator factory kept from construction, while sectioning asks the
 * components for a new section factory on each call. Both id lookups filter the full event stream.
 */
package app.eventsort;

import android.text.TextUtils;

import app.theme.MultiEventComponents;
import app.events.Event;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Predicate;

public class EventQueryImpl implements EventQuery {
    private final MultiEventComponents database;
    private final ComparatorFactory comparatorFactory;

    public EventQueryImpl(MultiEventComponents multiEventComponents) {
        this.database = multiEventComponents;
        this.comparatorFactory = multiEventComponents.createComparatorFactory();
    }

    @Override
    public Flowable<Event> getAllEvents() {
        return this.database.createDataSource().getEvents();
    }

    @Override
    public Single<Boolean> hasEvents() {
        return this.database.createDataSource().clearCache();
    }

    @Override
    public Flowable<GroupedFlowable<SectionKey, Event>> getSectionedEvents(SortType sortType) {
        return getSortedEvents(sortType).compose(this.database.createSectionFactory().createSections(sortType));
    }

    public Flowable<Event> getSortedEvents(SortType sortType) {
        // sorted buffers the whole stream before emitting anything, so getEvents has to complete
        // before a single event comes out.
        return getAllEvents().sorted(this.comparatorFactory.comparatorFor(sortType));
    }

    @Override
    public Maybe<Event> findById(final String id) {
        return this.database.createDataSource().getEvents().filter((Predicate<Event>) event -> {
            // Only the first matching event is kept, and with no match the Maybe completes empty.
            return id.equals(event.getId());
        }).firstElement();
    }

    @Override
    public Flowable<Event> findAllById(final String id) {
        // Null or empty ids return an empty stream without touching the data source; otherwise
        // every event carrying the id is emitted, duplicates included.
        if (TextUtils.isEmpty(id)) {
            return Flowable.empty();
        }
        return this.database.createDataSource().getEvents().filter((Predicate<Event>) event -> {
            return id.equals(event.getId());
        });
    }
}
