package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
/**
 * A {@link SwipeRefreshLayout} containing a {@link ListView}
 */
public class SwipeRefreshListView extends SwipeRefreshLayout {
    /**
     * All list calls are forwarded to this inner ListView, which lives inside the inflated layout.
     */
    private ListView listView;
    private RelativeLayout rootLayout;
    private FrameLayout emptyContainer;
    private ProgressBar progressBar;
    private boolean disabled = false;

    /**
     * Constructor
     * 
     * @param context the {@link Context} to use
     */
    public SwipeRefreshListView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor
     *
     * @param context the {@link Context} to use
     * @param attrs the {@link AttributeSet} to use
     */
    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Set whether the progress view is visible or not
     *
     * @param isVisible the visibility to set
     */
    private void setProgressVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(visibility);
    }
    /**
     * Inflates and retrieves all child views
     */
    private void initViews() {
        // Inflated with a null parent and added manually afterwards, so this layout is the only
        // child of the refresh layout.
        rootLayout = (RelativeLayout)RelativeLayout.inflate(getContext(), LayoutIds.refreshable_list_view, null);
        listView = (ListView)rootLayout.findViewById(ViewIds.refresh_list_view);
        emptyContainer = (FrameLayout)rootLayout.findViewById(ViewIds.empty_view);
        progressBar = (ProgressBar)rootLayout.findViewById(ViewIds.pb_refresh_list);

        // The list shows emptyContainer when it has no items; views passed to setEmptyView are
        // added into this container.
        getListView().setEmptyView(emptyContainer);

        // Added last, after every field has been looked up, so the getters are usable as soon as
        // the constructor returns.
        addView(rootLayout);
    }

    /**
     * Initializes the child views and the refreshing colors
     */
    private void init() {
        initViews();

        // Configure the refreshing colors
        setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * @return the current {@link ListAdapter} set in the {@link ListView}
     */
    public Adapter getAdapter() {
        return listView.getAdapter();
    }
    /**
     * @return the current count of elements in the list
     */
    public int getCount() {
        return listView.getCount();
    }

    /**
     * @return the first visible position of the list allowing access to the first visible item,
     * will return 0 if no items are visible or the list is empty
     */
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * @return the {@link ListView} in the layout
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Sets the list adapter
     * @param adapter the {@link ListAdapter} to set
     */
    public void setAdapter(ListAdapter adapter) {
        try {
            // The progress bar is hidden once any adapter is set, including a null one.
            setProgressVisible(false);
            listView.setAdapter(adapter);
        }
        catch (IllegalStateException ex) {
            // can't do anything about these
        }
    }

    /**
     * Sets whether the refresh functionality is disabled or not
     * @param disabled the {@link Boolean} with whether the functionality is disabled or not
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sets an empty view to show when the list is empty
     * @param v the {@link View} to use
     */
    public void setEmptyView(View v) {
        // Views accumulate in the container; calling this twice shows both views.
        emptyContainer.addView(v);
    }

    /**
     * Sets a click listener that is invoked when an item of the list is clicked
     * @param listener the {@link AdapterView.OnItemClickListener} to attach
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * Sets the selected item based on position of the item in the list
     *
     * @param position the position to select
     */
    public void setSelection(int position) {
        this.listView.setSelection(position);
    }

    /**
     * Overriding this allows control over scrolling to avoid issues passing through to children.
     *
     * @return true if the child view list can still scroll up, false otherwise
     */
    @Override
    public boolean canChildScrollUp() {
        if(disabled) {
            return true;
        }
        // Scrollable up if the first visible row is past position 0, or row 0 is partly hidden
        // above the top padding; an empty list counts as at the top.
        return listView.getChildCount() > 0
                && (listView.getFirstVisiblePosition() > 0
                || listView.getChildAt(0).getTop() < listView.getPaddingTop());
    }
}
