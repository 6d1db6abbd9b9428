/*
 * Feeds the list with every event from the event query. With no sort it streams a flat list
 * through loadEvents. With a sort it streams sections, each led by a header, through
 * loadEventsForUser. Refresh checks use the same query's hasEvents result.
 */
package com.pritelor.multievent.view.list;

import app.theme.MultiEventComponents;
import app.eventsort.EventQuery;
import app.eventsort.SortType;

class AllEventsPresenter extends RefreshableListPresenter {

    private final EventQuery eventQuery;

    /**
     * Initialize the super
     */
    AllEventsPresenter(MultiEventComponents appComponent) {
        super(appComponent, appComponent.createConfig().getListStyle());
        eventQuery = appComponent.createEventQuery();
    }

    /**
     * Determines how the list will be sorted
     */
    @Override
    public void applyFilter(SortType filterType) {

        // The filter is null until the sort presenter first calls onSortChanged, so a refresh
        // before that loads the flat list.
        if (filterType == null) {
            // Load everything
            loadEvents(eventQuery.getAllEvents());

        } else {
            loadEventsForUser(eventQuery.getSectionedEvents(filterType));
        }
    }

    @Override
    protected io.reactivex.Single<Boolean> observeFilterChanges() {
        return eventQuery.hasEvents();
    }
}
