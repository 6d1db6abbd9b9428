/*
 * Feeds the list from the event feed's upcoming events instead of the full event query. The list
 * is flat without a sort and sectioned with one, and refresh checks use the feed's hasEvents
 * result.
 */
package com.pritelor.multievent.view.list;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.eventsort.EventFeed;
import app.eventsort.SortType;

/**
 * A presenter for viewing a list of recent events
 */
class RecentEventsPresenter extends RefreshableListPresenter {

    private final EventFeed recentEventsQuery;

    RecentEventsPresenter(MultiEventComponents appComponent) {
        super(appComponent, appComponent.createConfig().getListStyle());
        recentEventsQuery = appComponent.createEventFeed();
    }

    /**
     * Replaces the default empty state with texts specific to recent events and no button. Because
     * pull-to-refresh is also disabled in the empty state, an empty recent list offers no way to
     * reload from the screen.
     */
    @Override
    public void configureEmptyView(EmptyView emptyView) {
        MultiEventStrings strings = appComponent.createStrings();

        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        builder.setImageIcon(DrawableIds.multievent_list_empty);
        builder.setTitle(strings.getRecentEmptyTitle());
        builder.setSubtitle(strings.getRecentEmptySubtitle());
        builder.build();
    }

    @Override
    public void applyFilter(SortType filterType) {

        // Null means no sort has been chosen yet, so upcoming events load as a flat list.
        if (filterType == null) {
            // Load everything
            loadEvents(recentEventsQuery.getUpcomingEvents());

        } else {
            loadEventsForUser(recentEventsQuery.getSectionedUpcomingEvents(filterType));
        }
    }

    @Override
    protected io.reactivex.Single<Boolean> observeFilterChanges() {
        return recentEventsQuery.hasEvents();
    }
}
