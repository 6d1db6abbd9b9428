package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.database.FeedbackAnswerStore;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Shows a list of events with either pending or completed feedback.
 */
public class FeedbackListFragment extends MasterListFragment {

    /**
     * Cached on first getTabType() call; arguments are read only once.
     */
    private FeedbackPagerFragment.TabType tabType;
    
    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    @Override
    public String getEmptySubtitle() {
        return null;
    }

    @Override
    public String getEmptyTitle() {
        // Empty-state title depends on the tab; anything other than COMPLETED uses the pending
        // text.
        return getTabType() == FeedbackPagerFragment.TabType.COMPLETED ? getString(StringResourceIds2.feedbacks_completed_empty) : getString(StringResourceIds2.feedbacks_pending_empty);
    }
    
    @Override
    public void onResume() {
        // Requery on every resume so answers given on another screen move events between tabs.
        super.onResume();
        
        // re query events
        reloadData();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public CharSequence getTitle() {
        return SemanticStrings.getFeedbackTitle();
    }
    
    /*-------------------------------------------------------------------------*
     * Abstracts                                                               *
     *-------------------------------------------------------------------------*/
    
    /**
     * Sets up the list with an event adapter.
     */
    @Override
    protected void setupContent() {
        super.setupContent();

        // replace with event adapter
        listAdapter2 = loadBanners();
        ((EventAdapter)listAdapter2).setFavoriteVisible(ConfigValues.showPendingFeedbackFavoriteIcon());
        getListView().setAdapter(listAdapter2);
        ((EventAdapter)listAdapter2).setTimeHeaders(true);
        
        // refresh contents       
        reloadData();
    }
    
    /**
     * When an item on the list has been clicked.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Ids of zero or below mean the row has no event tag and the click is ignored.
            long eventId = EventAdapter.getTagId2(v);
            
            // check
            if (eventId > 0) {
                // run task
                new Event2(eventId).queueBackgroundTask();
            }
        }
    };
    
    /**
     * Event bus callback; it only fires if the bus flags in BaseFragment are enabled by a
     * subclass.
     */
    @Subscribe
    public void onRequiredFeedbackChanged(FeedbackAnswerStore.FeedbackMarker marker) {
        reloadData();
    }
    
    /**
     * Override to create the event adapter.
     */
    protected EventAdapter loadBanners() {
        return EventAdapter.create2(getActivity(), null, itemClickListener, null);
    }
    
    /**
     * Gets the query for the list.
     */
    protected Loader<Cursor> createCursorLoader() {
        // true selects events with completed feedback, false selects pending ones.
        List<Long> eventIds = FeedbackAnswerStore.findEventIds(getTabType() == FeedbackPagerFragment.TabType.COMPLETED);
        Loader<Cursor> loader = Event2.createEventsLoader(getContext2(), eventIds);
        return loader;
    }
    
    /**
     * Gets the tab type, by default found in the arguments.
     */
    protected FeedbackPagerFragment.TabType getTabType() {
        // Missing or absent argument defaults to PENDING.
        if (tabType == null) {    
            // get bundle with arguments
            if (getArguments() != null && getArguments().containsKey(FeedbackPagerFragment.KEY_TAB_TYPE)) {
                tabType = (FeedbackPagerFragment.TabType)getArguments().getSerializable(FeedbackPagerFragment.KEY_TAB_TYPE);
            } else {
                // default to pending
                tabType = FeedbackPagerFragment.TabType.PENDING;
            }
        }
        
        return tabType;
    }
    
    /**
     * Reloads the data if changes occur.
     */
    protected void reloadData() {
        // reload data
        getLoaderManager().restartLoader(0, null, this);
    }
    
    /**
     * When we need to create our cursor loader.
     *
     * @param id
     * @param args
     * @return
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is served; reloadData uses the same id.
        switch (id) {
            case 0:
                return createCursorLoader();
        }

        return null;
    }
}
