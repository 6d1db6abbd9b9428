package com.pritelor.multievent.view.list;

import android.app.Activity;

import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.Row;

import app.core.common.mvp.DataView;

import java.util.List;

/**
 * Handle the interactions for the list view with multiple events
 */
public interface EventListView extends DataView<List<Row>> {

    /**
     * Append new items to the view
     */
    void showResults(List<Row> items);

    /**
     * Set the data source listener
     */
    void setDataListener(SectionedDataSource<List<Row>> listener);

    /**
     * Return the hosting activity
     */
    Activity getActivity();

    /**
     * Display the empty state
     */
    void showEmptyState();

}
