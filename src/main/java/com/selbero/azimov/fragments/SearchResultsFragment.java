/*
 * Search screen that merges result sections into one list and runs one cursor loader per section.
 * populateAdapter builds the sections from configuration and sets the sessionTypes and entityTypes
 * arrays that onSearchRequested and the loader callbacks index, so it must run before a search.
 * Loader ids map to sections: 100 plus the session group index, 200 for venues, 300 plus the
 * entity group index and 400 for attendees. onLoadFinished fills the matching adapter, puts the
 * result count in its header and logs the search. Query text and registration changes arrive over
 * the event bus while the fragment is started.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.SearchLoaders;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.RegistrationHolder;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.voting.VotingSettings;
import analytics.AnalyticsComponent;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link SearchFragment2} implementation that shows the results per category (sessions, venues, entities and
 * attendees), with the number of returned values in each section title.
 */
public class SearchResultsFragment extends SearchFragment2 {

    private String[] sessionTypes;
    /**
     * True only when real session group names exist; with the single fallback header the session
     * loader gets no type filter.
     */
    private boolean sessionTypesGrouped;
    protected String[] entityTypes;
    private AttendeeCursorAdapter attendeeAdapter;

    protected List<EventTypeAdapter> entityAdapters;
    private List<EventAdapter> sessionAdapters = null;
    protected VenueCursorAdapter venueAdapter = null;

    /**
     * Event id passed to the session and entity loaders; -1 when none was given.
     */
    private Long eventId = -1L;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read back from the arguments so the id set in newInstance survives recreation, where
            // the field would start at -1 again.
            eventId = getArguments().getLong("eventId", -1L);
        }
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Adds the enabled search sections to the given adapter.
     *
     * @param adp The adapter to configure.
     */
    @Override
    protected void populateAdapter(MergeAdapter adp) {
        // Sections appear in the merged list in this order: sessions, entities, venues, attendees.
        if (ConfigValues.enableEventSearch()) {
            addSessionSections(adp);
        }
        if (ConfigValues.enableIndexSearch()) {
            addEntitySections(adp);
        }
        if (ConfigValues.enableVenueSearch()) {
            addVenueSection(adp);
        }
        if (shouldShowAttendees()) {
            addAttendeeSection(adp);
        }
    }

    protected void addEntitySections(MergeAdapter adp) {
        if (ConfigValues.searchShowEventTypeCategory()) {
            entityTypes = EventType.groupNames();
        } else {
            entityTypes = null;
        }

        // When grouping is off or no groups exist, one section with the generic header is used, so
        // entityTypes always has at least one entry.
        if (entityTypes == null || entityTypes.length == 0) {
            entityTypes = new String[]{SemanticStrings.getSearchIndexHeaderM()};
        }

        entityAdapters = new ArrayList<>(entityTypes.length);
        for (int i = 0; i < entityTypes.length; i++) {
            // Each group gets its own inactive adapter; its index in entityAdapters matches its
            // index in entityTypes and loader id 300 plus that index.
            EventTypeAdapter eventTypeListAdapter = new EventTypeAdapter(getActivity(), true, null);
            eventTypeListAdapter.setActive(false);
            entityAdapters.add(eventTypeListAdapter);
            adp.addAdapter(eventTypeListAdapter);
        }
    }

    protected void addVenueSection(MergeAdapter adp) {
        venueAdapter = new VenueCursorAdapter(SearchResultsFragment.this, null);
        venueAdapter.setActive(false);
        adp.addAdapter(venueAdapter);
    }

    private void addSessionSections(MergeAdapter adp) {
        if (ConfigValues.searchShowEventCategory()) {
            sessionTypes = Event2.getGroupNames(getActivity());
        } else {
            sessionTypes = null;
        }

        // Computed before the fallback is applied, so e.g. three group names give three filtered
        // sections while none gives one unfiltered section.
        sessionTypesGrouped = sessionTypes != null && sessionTypes.length > 0;
        if (sessionTypes == null || sessionTypes.length == 0) {
            sessionTypes = new String[]{SemanticStrings.getSearchEventHeaderM()};
        }

        sessionAdapters = new ArrayList<>(sessionTypes.length);
        for (int i = 0; i < sessionTypes.length; i++) {
            EventAdapter eventListAdapter = EventAdapter.create2(getActivity(), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a session row reads the event id from the row view and
                            // queues that event's background task.
                            long eventId = EventAdapter.getTagId2(v);
                            new Event2(eventId).queueBackgroundTask();
                        }
                    }, null);

            eventListAdapter.setShortDate(true);
            eventListAdapter.setHeaderVisible(true);
            eventListAdapter.setActive(false);
            sessionAdapters.add(eventListAdapter);
            adp.addAdapter(eventListAdapter);
        }
    }

    private void addAttendeeSection(MergeAdapter adp) {
        attendeeAdapter = new AttendeeCursorAdapter(getActivity());
        adp.addAdapter(attendeeAdapter);
    }

    private boolean shouldShowAttendees() {
        // Attendees are searched only when enabled in configuration and the attendee database
        // exists.
        return ConfigValues.enableAttendeeSearch() && AttendeeApi.getInstance().isDbPresent();
    }

    @Override
    protected int getMinQueryLength() {
        return ConfigValues.searchMinChar();
    }

    @Override
    protected void onSearchRequested(Bundle args) {
        if (ConfigValues.enableEventSearch()) { // Events
            // Relies on sessionTypes from populateAdapter; one loader per section, e.g. ids 100 to
            // 102 for three groups.
            for (int i = 0; i < sessionTypes.length; i++) {
                getLoaderManager().restartLoader(100 + i, args, SearchResultsFragment.this);
            }
        }

        if (ConfigValues.enableVenueSearch()) { // Venues
            getLoaderManager().restartLoader(200, args, SearchResultsFragment.this);
        }

        if (ConfigValues.enableIndexSearch()) { // Entities
            for (int i = 0; i < entityTypes.length; i++) {
                getLoaderManager().restartLoader(300 + i, args, SearchResultsFragment.this);
            }
        }

        // The null check keeps the attendee loader from starting when the section was never added.
        if (shouldShowAttendees() && attendeeAdapter != null) {
            getLoaderManager().restartLoader(400, args, SearchResultsFragment.this);
        }
    }

    @Override
    protected CursorLoader createSearchLoader(int loaderId, String query) {
        // An empty query yields an empty cursor instead of running a search.
        if (TextUtils.isEmpty(query))
            return CursorLoader.createEmpty(getContext());

        if (loaderId >= 100 && loaderId < 200) {
            String sessionType = null;
            if (sessionTypesGrouped) {
                sessionType = sessionTypes[loaderId - 100];
            }
            return SearchLoaders.eventsLoader(getActivity(), query, eventId,
                    sessionType);
        } else if (loaderId == 200) {
            return SearchLoaders.venuesLoader(getActivity(), "", "", query);
        } else if (loaderId == 400) {
            return Attendee.queryBySearchTerms(getContext(), query);
        } else if (loaderId >= 300) {
            // Reached for ids of 300 and above other than 400, which is handled first; the group
            // is looked up only when grouping is enabled, so the single fallback section runs
            // unfiltered.
            String eventTypeGroup = null;
            if (ConfigValues.searchShowEventTypeCategory()) {
                eventTypeGroup = entityTypes[loaderId - 300];
            }
            String[] excludedTypes = null;
            // Logged-out users get the configured exclusions; logged-in users get none unless
            // voting applies below.
            if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
                // User is not logged in, so use the configured types for that case
                excludedTypes = ConfigValues.excludedIndexDisplayTypesNonLoggedIn();
            }

            VotingSettings votingSettings = new VotingSettings();
            // When voting is on, the exclusions become only the voting key, replacing the
            // logged-out list.
            if (votingSettings.isVotingEnabled()) {
                excludedTypes = new String[]{votingSettings.getVotingKey()};
            }

            return SearchLoaders.eventTypesLoader(getActivity(), query,
                    eventId, eventTypeGroup, excludedTypes);
        }

        // Ids below 100 match no section and produce no loader.
        return null;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // Results arriving for a detached fragment are dropped; a null cursor leaves the section
        // as it was.
        if (!isAdded()) {
            return;
        }

        if (data != null) {
            if (loader.getId() >= 100 && loader.getId() < 200) {
                int loaderIndex = loader.getId() - 100;
                // The header shows the result count with the group name, e.g. loader 101 titles
                // group sessionTypes[1].
                sessionAdapters.get(loaderIndex).setHeaderText(
                        buildResultsTitle(data.getCount(), sessionTypes[loaderIndex]));
                sessionAdapters.get(loaderIndex).setLoading(false);
                sessionAdapters.get(loaderIndex).swapCursor(data);
                logSearch("session", data.getCount());
            } else if (loader.getId() == 200) {
                venueAdapter.setFilter(
                        buildResultsTitle(data.getCount(), SemanticStrings.getSearchVenueHeaderM()));
                venueAdapter.setLoading(false);
                venueAdapter.swapCursor(data);
                logSearch("venue", data.getCount());
            } else if (loader.getId() == 400) {
                attendeeAdapter.setFilter(
                        buildResultsTitle(data.getCount(), SemanticStrings.getAttendeeSearchHeader()));
                attendeeAdapter.swapCursor(data);
                logSearch("attendee", data.getCount());
            } else if (loader.getId() >= 300) {
                int loaderIndex = loader.getId() - 300;
                // Entity sections start collapsed after each new result.
                entityAdapters
                        .get(loaderIndex).setExpanded(false);
                entityAdapters
                        .get(loaderIndex)
                        .setGroupName(buildResultsTitle(data.getCount(), entityTypes[loaderIndex]));
                entityAdapters.get(loaderIndex).setLoading(false);
                entityAdapters.get(loaderIndex).swapCursor(data);

                logSearch("entity", data.getCount());
            }

        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Swapping in null lets each adapter let go of the old cursor when its loader is reset.
        if (loader.getId() >= 100 && loader.getId() < 200) {
            EventAdapter adapter = sessionAdapters.get(loader.getId() - 100);
            if (adapter != null)
                adapter.swapCursor(null);
        } else if (loader.getId() == 200 && venueAdapter != null) {
            venueAdapter.swapCursor(null);
        } else if (loader.getId() == 400 && attendeeAdapter != null) {
            attendeeAdapter.swapCursor(null);
        } else if (loader.getId() >= 300) {
            EventTypeAdapter adapter = entityAdapters.get(loader.getId() - 300);
            if (adapter != null)
                adapter.swapCursor(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so bus events are not delivered to a stopped fragment.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSearchTextAvailable(SearchQuery event) {
        setQuery(event);
    }

    @Subscribe
    public void onRegistrationStateChanged(RegistrationHolder event) {
        // Registration state changed. Update the session lists.
        if (sessionAdapters != null && !sessionAdapters.isEmpty()) {
            for (BaseAdapter adp : sessionAdapters) {
                adp.notifyDataSetChanged();
            }
        }
    }

    protected void logSearch(String type, int result) {
        // Logs only queries strictly longer than the minimum; with a minimum of 3, "abc" is not
        // tracked and "abcd" is.
        if (currentQuery.length() > getMinQueryLength()) {
            ProductBase.getInstance()
                    .getComponent(AnalyticsComponent.class)
                    .getEventTracker()
                    .track(new app.search.events.SearchEvent(currentQuery, type, result),
                            SessionFunction.INSTANCE);
        }
    }

    /**
     * Stores eventId in the arguments, so it is kept when the system recreates the fragment.
     */
    public static SearchResultsFragment newInstance(long eventId) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        // The field is set for immediate use and the argument for recreation, where onViewCreated
        // reads it back.
        fragment.eventId = eventId;
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }
}
