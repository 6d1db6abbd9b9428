/*
 * Shows the event types of one category as a list, optionally preceded by a description header and
 * a category banner, with a loading row that is hidden once the cursor arrives. onActivityCreated
 * reads the category serial, top filter and all-leaves flag from the navigation item. setupContent
 * then builds the header, banner and adapters in that order and starts loader 0, whose query uses
 * those three fields. The fragment registers on the event bus in onActivityCreated and unregisters
 * in onDestroyView.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import app.config.ConfigValues;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.StaticViewAdapter;
import com.selbero.azimov.screens.EntityListView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.EventTypeCategory;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Lists the event types of a category
 */
public class CategoryListFragment extends MasterListFragment {

    /**
     * Display name of the category, filled by loadCategoryName and used as the banner title.
     */
    protected String categoryName;
    /**
     * -1 means no category was given or it could not be parsed; it skips the description header in
     * setupContent.
     */
    protected long categorySerial = -1;
    /**
     * Top filter from the navigation item, passed to the event type loader.
     */
    protected long listId = -1;
    /**
     * All-leaves flag from the navigation item, passed to the loader as showAll.
     */
    private boolean showAll = false;
    /**
     * Row showing the loading text, kept in a field so onLoadFinished can hide it.
     */
    private StaticViewAdapter loadingView;

    private void loadCategoryName() {
        categoryName = EventTypeCategory.getCategoryName(categorySerial);

        // Falls back to the localized "all" label when the lookup gives null or an empty name.
        if (categoryName == null || categoryName.length() == 0) {
            categoryName = getString(StringResourceIds2.all);
        }
    }

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.MASTER;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated; an IllegalArgumentException from
        // unregister is only logged, so teardown still reaches super.
        try {
            EventBus.getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            LogUtils.logVerbose(this, "onDestroyView", e);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        postPageOpened();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Nav navigationItem = readNavigationItem();
        if (navigationItem != null) {
            listId = navigationItem.getTopFilter();

            // A non-numeric category string is logged and leaves categorySerial at -1 rather than
            // failing the fragment.
            try {
                String categoryValue = navigationItem.getCategory();
                if (!TextUtils.isEmpty(categoryValue)) {
                    categorySerial = Long.parseLong(categoryValue);
                }
            } catch (NumberFormatException e) {
                LogUtils.logWtf("IndexList_Fragment", "invalid category serial", e);
            }
            showAll = navigationItem.isAllLeaves();

        }
        super.onActivityCreated(savedInstanceState);
        EventBus.getBus().register(this);
    }

    @Override
    public void setupContent() {
        super.setupContent();

        final View header;

        if (ConfigValues.alphabeticalListHeaderEnabled()) {

            // Only a real serial gets a header: the value of the configured data extension key
            // becomes a show-more text with the configured line limit, padded 10 dp on every side.
            if (categorySerial != -1) {
                DataObject category = new EventTypeCategory((int) categorySerial);
                requireContext();
                final String key = ConfigValues.alphabeticalListHeaderDataExtKey();
                final String value = category.getDataExtension(key);
                if (!TextUtils.isEmpty(value)) {
                    String description = value;
                    header = ViewUtil.createShowMore(getActivity(), description, ConfigValues.alphabeticalListHeaderMaxLines());
                    int padding = AppUtils.dpToPixels(10);
                    header.setPadding(padding, padding, padding, padding);
                    listAdapter.addView(header);
                }
            }

        }

        // The name must be loaded before loadBanners, which uses it as the header title.
        loadCategoryName();
        initEmptyState();
        loadBanners();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag holds its event type serial as a Long; non-positive serials are
                // ignored.
                long categorySerial = (Long) v.getTag();
                if (categorySerial > 0) {
                    selectedIndex = getListView().getPositionForView(v);
                    // The list position counts header views, so they are subtracted: position 3
                    // with one header view gives selectedIndex 2.
                    selectedIndex -= getListView().getHeaderViewsCount();
                    ReplaceInfoUtil.dispatch(new EventType(categorySerial));
                }
            }
        };

        listAdapter2 = new EventTypeAdapter(getActivity(), clickListener, null);
        listAdapter.addAdapter(listAdapter2);

        // Added after the event type adapter, so the loading row sits below the items until
        // onLoadFinished hides it.
        loadingView = new StaticViewAdapter(requireContext());
        loadingView.addViewAndRefresh(
                ViewUtil.RowBuilder.create(requireContext(),
                        getString(StringResourceIds2.loading) + "...")
                        .build());
        listAdapter.addAdapter(loadingView);


        // Runs last so every adapter exists before results come back.
        startLoader();
    }

    private void initEmptyState() {
    }

    protected void loadBanners() {
        if (ConfigValues.enableCategoryListHeaders()) {

            if (ConfigValues.enableSubcategoryListHeaders()) {

                // A parent ref of 0 leaves parentName null, so the two-line header is built
                // without a parent name.
                long parentId = EventTypeCategory.getParentRef(categorySerial);
                String parentName = null;
                if (parentId != 0) {
                    parentName = EventTypeCategory.getCategoryName(parentId);
                }
                View categoryHeader = ViewUtil.createHeader2Lines(getActivity(), categoryName, parentName);
                listAdapter.addView(categoryHeader);

            } else {
                View header = ViewUtil.HeaderBuilder.create(getActivity(), categoryName).build();
                listAdapter.addView(header);
            }
        }
    }

    protected void postPageOpened() {
        // Screen views are tracked only when content and a context are present; the activity is
        // passed through a WeakReference.
        if (null != this.getContent()
                && getContext() != null
        ) {
            // Track screen view
            ScreenViewTracker.trackScreenEvent(
                    new EntityListView(
                            this.getContent(),
                            new WeakReference<>(getActivity())
                    )
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0, the one startLoader uses, is handled; rows sort by sort_order, then
        // name_index, then name_last and name ignoring case; any other id gets null.
        switch (id) {
            case 0:
                return EventType.createEventTypesLoader(getActivity(), categorySerial, listId, showAll, "sort_order", "name_index", "name_last COLLATE NOCASE", "name COLLATE NOCASE");
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the loading row before the base class handles the cursor.
        if (this.loadingView != null) {
            loadingView.hide();
        }
        super.onLoadFinished(loader, data);
    }

    private void startLoader() {
        getLoaderManager().initLoader(0, null, this);
    }
}
