package app.eventsort;

import android.text.TextUtils;

import app.theme.MultiEventComponents;
import app.events.Event;

import f.a.h0.b;
import f.a.h_2;
import f.a.i0.i_2;
import f.a.m_2;

public class EventQueryImpl implements EventQuery {
    private final MultiEventComponents database;
    private final ComparatorFactory comparatorFactory;

    public EventQueryImpl(MultiEventComponents multiEventComponents) {
        this.database = multiEventComponents;
        // The comparator factory is fetched once, but the data source and sorter are created on
        // each call.
        this.comparatorFactory = multiEventComponents.createSelector();
    }

    @Override
    public h_2<Event> getAllEvents() {
        return this.database.createDataSource().getAllEvents();
    }

    @Override
    public f.a.z<Boolean> hasEvents() {
        return this.database.createDataSource().hasEvents();
    }

    @Override
    public h_2<b<SectionKey, Event>> getSectionedEvents(SortType sortType) {
        // Sorts before sectioning, so events keep their sort order inside each section.
        return getSortedEvents(sortType).a(this.database.createSorter().createSections(sortType));
    }

    public h_2<Event> getSortedEvents(SortType sortType) {
        return getAllEvents().a(this.comparatorFactory.comparatorFor(sortType));
    }

    @Override
    public m_2<Event> findById(final String str) {
        // Yields the first event whose id matches, or completes empty; a null id throws when an
        // event is tested.
        return this.database.createDataSource().getAllEvents().b((i_2<Event>) event -> {
            return str.equals(event.getId());
        }).b();
    }

    @Override
    public h_2<Event> findAllById(final String str) {
        // A null or empty id gives an empty stream before the data source is touched.
        if (TextUtils.isEmpty(str)) {
            return h_2.o();
        }
        return this.database.createDataSource().getAllEvents().b((i_2<Event>) event -> {
            return str.equals(event.getId());
        }).c().d();
    }
}
