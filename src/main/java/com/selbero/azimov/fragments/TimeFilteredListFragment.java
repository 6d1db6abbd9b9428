package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.SessionListView;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Loads a list of {@link com.selbero.azimov.model.Event2}s
 */
public class TimeFilteredListFragment extends ClickableListFragment {

    /**
     * The category id, -1 if none
     */
    protected long eventId = -1;

    /**
     * If set, used to filter by "top" date
     */
    protected long startTime = -1;

    /**
     * True if the data should only consist of leafs
     */
    private boolean filterBySerial;

    /**
     * The time filter for this instance
     */
    private Event2.TimeRelation timeFilter;

    /**
     * True if the level is "bottom"
     */
    private boolean sortBottom;

    /**
     * Whether child events are shown
     */
    private boolean favoritesOnly;

    /**
     * Shortcut
     */
    private boolean isSortByStartTime() {
        // Only an exact match with "time_start" counts as sorting by start time.
        return getSortField().equals("time_start");
    }

    /**
     * Gets the sort field
     *
     * @return
     */
    private String getSortField() {
        return ConfigValues.getEventListSortField();
    }

    /**
     * Post load event
     */
    @Override
    public void onResume() {
        super.onResume();
        postLoadEvent();
    }

    /**
     * Creates the default loader
     *
     * @param i      The ID whose loader is to be created.
     * @param bundle Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 0:
                EventQueryBuilder b = new EventQueryBuilder();
                b.setTimeFilter(timeFilter);
                b.setTopFilterRef(startTime);
                b.setOrderBy(getSortField());
                b.setParentOnly(sortBottom);
                b.setChildFilter(favoritesOnly);

                // -1 marks "no category", and in that case no category filter is applied.
                if (eventId != -1L) {
                    b.setCategoryIds(String.valueOf(eventId));

                    // With filterBySerial set, the direct category id filter is cleared and
                    // replaced by a parent reference. Events under child categories of eventId
                    // then match instead of eventId itself.
                    if (filterBySerial) {
                        b.setCategoryIds((String) null);
                        b.setCategoryParentRef(eventId);
                    }
                }
                return b.createQuery();
        }
        // Only loader id 0, the one startLoader uses, is served here. Any other id gets null.
        return null;
    }

    /**
     * Does the setup
     */
    @Override
    public void setupContent() {
        super.setupContent();
        Nav n = readNavigationItem();

        if (n != null) {
            // the event path if any
            String cat = n.getCategory();
            if (!TextUtils.isEmpty(cat)) {
                // Long.parseLong throws NumberFormatException if the category is not numeric.
                eventId = Long.parseLong(cat);
            }

            this.startTime = n.getTopFilter();
            this.filterBySerial = n.isAllLeaves();

            String timeFilterText = n.getSection();
            if (!TextUtils.isEmpty(timeFilterText)) {
                // The match ignores case. Any value other than "now" or "next" leaves timeFilter
                // null.
                if (timeFilterText.toLowerCase().equals("now")) {
                    this.timeFilter = Event2.TimeRelation.NOW;
                } else if (timeFilterText.toLowerCase().equals("next")) {
                    this.timeFilter = Event2.TimeRelation.FUTURE;
                }
            }

            String sortDirection = n.getLevel();
            // Only "bottom", in any case, turns sortBottom on. Any other value leaves it false.
            if (!TextUtils.isEmpty(sortDirection) && sortDirection.toLowerCase().equals("bottom")) {
                this.sortBottom = true;
            }

            this.favoritesOnly = n.isShowChildEvents();
        }

        // Banners are added before the adapter is set, because ListView header views must be in
        // place before setAdapter.
        loadBanners();

        final EventAdapter eventAdapter = EventAdapter.create2(getActivity(), null, itemClickListener, null);
        eventAdapter.setShortDate(true);
        // Alphabetic headers are requested only when the list is not sorted by start time.
        eventAdapter.setNameHeaders(ConfigValues.eventListEnableAlphaHeader(!this.isSortByStartTime()));
        eventAdapter.setUseEventName(isDescendingSort());

        this.listAdapter2 = eventAdapter;

        // set the proper adapter
        getListView().setAdapter(this.listAdapter2);

        // start the loader
        startLoader();
    }

    @Subscribe
    public void onFavoriteChanged(FavoriteChange change) {
        if (change.containsItemOfType(Event2.class)) {
            // update the cursor to show proper favorite status
            listAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Loads the banners
     */
    protected void loadBanners() {
        final String banner1;

        if (eventId != -1L) {
            banner1 = EventCategory.getFilterKey(eventId);
        } else {
            banner1 = getString(StringResourceIds2.all);
        }

        if (!TextUtils.isEmpty(banner1)) {
            // two line headers
            if (ConfigValues.isTwoLineListHeader()) {
                // The returned value is used as the parent id. 0 means there is no parent, and the
                // second header line is then null.
                long parentId = EventCategory.getParentRef(eventId);

                // find the parent category name
                String hostname = parentId != 0L ? EventCategory.getFilterKey(parentId) : null;
                getListView().addHeaderView(ViewUtil.createHeader2Lines(getActivity(), banner1, hostname));
            } else {
                getListView().addHeaderView(
                        ViewUtil.HeaderBuilder.create(getActivity(), banner1).build()
                );
            }
        }
    }

    /**
     * Starts the event loader
     */
    protected void startLoader() {
        // Id 0 matches the only case the loader callback handles.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Hook method that determines if the adapter should use the event names
     *
     * @return True if the event names are used.
     */
    protected Boolean isDescendingSort() {
        return ConfigValues.eventListEnableScrollAlphaIndexer(!this.isSortByStartTime());
    }

    /**
     * Posts the screen view event
     */
    protected void postLoadEvent() {
        // Tracking is skipped when there is no content or getContext() returns null.
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new SessionListView(getContent(), new WeakReference<>(getActivity())));
        }
    }
}
