/*
 * Shows the user's saved notes as one list built from up to four cursor loaders, for events, event
 * types, venues and attendees, each feeding its own adapter inside a MergeAdapter. restartLoader
 * sets a bit in loadState for each loader it starts, and onLoadFinished swaps the cursor into the
 * matching adapter, clears that bit and records whether any rows came back. When loadState reaches
 * zero, the list is shown and content visibility is set from hasItems. setupContent builds the
 * adapters once, and later calls, resume and note-change bus events restart the loaders.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RegistrationEventAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.RegistrationHolder;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import androidx.loader.app.LoaderManager;

import com.squareup.otto.Subscribe;

/**
 * Fragment which displays the user's notes.
 */
public class NotesFragment extends EmptyViewLoginFragment {

    /**
     * Set in onCreate, and restartLoader uses it, so loaders can only be restarted after onCreate.
     */
    private LoaderManager loaderManager;

    /**
     * Loader ids map to adapters: 1 to notesAdapter, 2 to cursorAdapter, 4 to tagAdapter and 8 to
     * placeholderAdapter, which stays null until showLoginEmptyView creates it.
     */
    private EventAdapter notesAdapter;
    private EventTypeAdapter cursorAdapter;
    private VenueCursorAdapter tagAdapter;
    private AttendeeCursorAdapter placeholderAdapter;

    /**
     * The note type filter is read from the "type" argument and passed unchanged to every loader.
     */
    private String[] noteTypes = new String[0];

    // One bit per loader that has not finished yet
    private int loadState;
    /**
     * Becomes true once any loader in the current round returns at least one row.
     */
    private boolean hasItems;

    /**
     * Creates the attendee adapter at most once and appends it after the sections already in the
     * merge adapter, so listAdapter must already exist.
     */
    private void showLoginEmptyView() {
        if (placeholderAdapter == null) {
            placeholderAdapter = new AttendeeCursorAdapter(this.getActivity());
            placeholderAdapter.setFilter(SemanticStrings.getAttendeeListTitle());

            listAdapter.addAdapter(placeholderAdapter);
        }
    }

    @Override
    protected void restartLoader() {
        // Both are reset so results from the previous round do not carry into this one.
        this.hasItems = false;
        this.loadState = 0;

        // Loaders are started only when isAdded() is true; otherwise loadState stays 0.
        if (this.isAdded()) {
            this.loaderManager.restartLoader(1, null, this);
            // When attendee notes can be loaded the bits add up to 1|2|4|8 = 15, otherwise to 7.
            this.loadState |= 1;

            this.loaderManager.restartLoader(2, null, this);
            this.loadState |= 2;

            this.loaderManager.restartLoader(4, null, this);
            this.loadState |= 4;

            // This is checked on every restart, so the attendee loader joins any round in which
            // canLoadAttendeeNotes returns true.
            if (this.canLoadAttendeeNotes()) {
                this.loaderManager.restartLoader(8, null, this);
                this.loadState |= 8;
            }
        }
    }

    /**
     * Whether attendee notes can be loaded.
     */
    public boolean canLoadAttendeeNotes() {
        final AttendeeApi api = AttendeeApi.getInstance();
        return api.isDbReady() && api.canSyncAttendees();
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on resume only after setupContent has built the adapters.
        if (this.listAdapter != null) {
            this.restartLoader();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loaderManager = LoaderManager.getInstance(this);
    }

    @Override
    protected CursorLoader loadBanners() {
        return null;
    }

    @Override
    public void setupContent() {
        if (this.listAdapter == null) {
            final Bundle data = this.getArguments();

            if (data != null) {
                this.noteTypes = data.getStringArray("type");
            }

            this.onAfterLogin();

            // Child adapters appear in the order they are added: notes, event types, venues, then
            // attendees.
            this.listAdapter = new com.commonsware.cwac.merge.MergeAdapter();

            this.notesAdapter = RegistrationEventAdapter.create2(
                    this.getActivity(),
                    null,
                    view -> {
                        // The row's tag carries the id that is dispatched as an Event2.
                        long id = EventAdapter.getTagId2(view);
                        ReplaceInfoUtil.dispatch(new Event2(id));
                    }, null);
            this.notesAdapter.setTimeHeaders(true);
            this.notesAdapter.setShortDate(false);
            this.listAdapter.addAdapter(this.notesAdapter);

            this.cursorAdapter = new EventTypeAdapter(this.getActivity(), true, null);

            // Config chooses between one fixed header and automatic grouping with optional section
            // headers.
            if (ConfigValues.favNotesIndexUseDefaultHeader()) {
                this.cursorAdapter.setGroupByHeader(false);
                this.cursorAdapter.setGroupName(SemanticStrings.getSearchIndexHeaderM());
            } else {
                this.cursorAdapter.setGroupByHeader(ConfigValues.favoritesIndexShowAutoHeader());
                this.cursorAdapter.setShowSectionHeader(ConfigValues.favoritesIndexShowTierHeader());
            }
            this.listAdapter.addAdapter(cursorAdapter);

            this.tagAdapter = new VenueCursorAdapter(this, null);
            this.tagAdapter.setFilter(SemanticStrings.getSearchVenueHeaderM());
            this.listAdapter.addAdapter(this.tagAdapter);

            if (this.canLoadAttendeeNotes()) {
                this.showLoginEmptyView();
            }

            this.setListAdapter(this.listAdapter);
            // The list stays hidden until every started loader has reported back in
            // onLoadFinished.
            this.setListShown(false);
        }

        // Runs on every call, including calls where the adapters already exist.
        this.restartLoader();
    }

    @Subscribe
    public void onNoteChanged(NoteFavorites.NotesChangedEvent event) {
        this.restartLoader();
    }

    @Subscribe
    public void onRegistrationStateChanged(RegistrationHolder ignored) {
        if (this.notesAdapter != null) {
            // Only redraws the existing rows; no loader is restarted.
            this.notesAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onStatusChange(FavoriteChange event) {
        this.refreshData();
    }

    @Override
    public String getEmptySubtitle() {
        return this.getString(StringResourceIds2.no_notes_subtitle);
    }

    @Override
    public String getEmptyTitle() {
        return this.getString(StringResourceIds2.no_notes_title);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Ids match the bits set in restartLoader; any other id gets an empty loader.
        switch (id) {
            case 1:
                return NoteFavorites.getEventNotes(this.getActivity(), noteTypes);

            case 2:
                return NoteFavorites.getEventTypeNotes(this.getActivity(), noteTypes);

            case 4:
                return NoteFavorites.getVenueNotes(this.getActivity(), noteTypes);

            case 8:
                return NoteFavorites.getAttendeeNotes(this.getActivity(), noteTypes);

            default:
                return CursorLoader.createEmpty(this.getContext());
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        int id = loader.getId();

        switch (id) {
            case 1:
                this.notesAdapter.swapCursor(cursor);
                // XOR clears the bit set when this loader started: with loadState 7, finishing
                // loader 2 leaves 5.
                this.loadState ^= 1;
                break;

            case 2:
                this.cursorAdapter.swapCursor(cursor);
                this.loadState ^= 2;
                break;

            case 4:
                this.tagAdapter.swapCursor(cursor);
                this.loadState ^= 4;
                break;

            case 8:
                // If the attendee adapter was never created, it is created here before use.
                if (this.placeholderAdapter == null) {
                    this.showLoginEmptyView();
                }
                this.placeholderAdapter.swapCursor(cursor);
                this.loadState ^= 8;
                break;
        }

        // A null or empty cursor leaves hasItems unchanged, and once it is true it stays true for
        // the rest of the round.
        this.hasItems |= cursor != null && cursor.getCount() > 0;

        if (this.loadState == 0) {
            // The adapter is set again now that all started sections hold their cursors.
            this.setListAdapter(this.listAdapter);
            this.setListShown(true);

            // Content visibility follows whether any loader in the round returned rows.
            this.setContentVisible(this.hasItems);
        }
    }
}
