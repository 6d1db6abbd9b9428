/*
 * Shows attendees in one list whose rows come either from a category cursor (loader 0) or from an
 * attendee cursor (loader 1), and both feed the inherited listAdapter. setupContent does its work
 * only for a logged-in user who may sync attendees and has a local attendee database. It reads the
 * category from navigation, builds both adapters, restarts the right loader and adds an optional
 * favorites deep-link header. selectedCategoryId, where -1 means no category, drives the loader
 * choice, the empty-view text, fast scroll, saved state and isActive. Login and database-ready bus
 * events rebuild the screen, and favorite changes refresh the header count.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.adapters.SingleLineCursorAdapter;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCategory;
import com.selbero.azimov.screens.AttendeeListView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

/**
 * Display the attendees as a flat list, or categories
 */
public class AttendeeListFragment2 extends AdListFragment {

    /**
     * Adapter for attendees
     */
    private AttendeeCursorAdapter attendeeAdapter;
    
    /**
     * Adapter for categories
     */
    private SingleLineCursorAdapter categoryAdapter;

    /**
     * Selected category ID
     */
    private long selectedCategoryId = -1;
    
    /**
     * Guards addDeepLinkHeader so the header is added at most once per view; onDestroyView resets
     * it because a newly created view needs its own header.
     */
    private boolean headerAdded;

	@Override
	public void onDestroyView() {
		// Clearing both lets the next view add its header again and stops updateHeaderCount from
		// writing into the destroyed view's TextView.
		headerAdded = false;
        countView = null;
		super.onDestroyView();
	}

	private void addDeepLinkHeader() {
		String deepLink = ConfigValues.getFavoritesAttendeesDeepLink();
		// The header is built only when a deep link is configured; an empty deep link means no
		// header at all.
		if (!headerAdded && AppUtils.isNotEmpty(deepLink)) {
            headerAdded = true;
			View view = LayoutInflater.from(requireContext()).inflate(LayoutIds.header_attendee_deep_link, null);
			TextView titleView = view.findViewById(ViewIds.txt_title);
			titleView.setText(SemanticStrings.getAttendeeDeepLinkTitle());
            countView = view.findViewById(ViewIds.txt_count);
            // The count is set before addHeaderView, so the header shows the current favorite
            // count from its first draw.
            updateHeaderCount();
			getListView().addHeaderView(view);
			// Tapping the header navigates to the configured deep link through the same dispatch
			// path that attendee rows use.
			view.setOnClickListener(clicked -> {
                Nav favNav = new Nav(Uri.parse(deepLink));
                ReplaceInfoUtil.dispatch(favNav);
            });
		}
	}

    /**
     * Count label inside the deep-link header; it is null whenever no header exists, which makes
     * updateHeaderCount do nothing.
     */
    private TextView countView;

    private void refreshContent() {
        View v = getView();
        if (v != null) {
            // setupEmptyView needs the root view, so it is skipped once the view is gone, while
            // setupContent still runs.
            setupEmptyView(v);
        }
        setupContent();
    } 

    private void updateHeaderCount() {
        if (countView != null) {
            // Favorites are counted afresh on each call, so every FavoriteChange event queries the
            // store again.
            long cnt = new AttendeeFavorites().countFavorites();
            countView.setText(String.valueOf(cnt));
        }
    }

    /**
     * Load attendee category ID
     */
    private long findCategoryId() {
        // Returns -1 when there is no navigation item or when its category does not parse to a
        // number.
        Nav navigation = readNavigationItem();
        if (navigation != null) {
            // The null default lets a missing or non-numeric category fall through to the -1
            // sentinel instead of becoming an id.
            Long categoryId = HashUtils.parseLong(navigation.getCategory(), (Long) null);
            if (categoryId != null) {
                return categoryId;
            }
        }

        return -1;
    }

    /**
     * Setup attendees list
     */
    private void setupAttendeeAdapter() {
        ListView listView = getListView();

        // Each row's tag carries the attendee id; an id of 0 or less opens nothing.
        attendeeAdapter = new AttendeeCursorAdapter(getActivity(), v -> {
            long id = ((Long) v.getTag());
            if (id > 0) {
                ReplaceInfoUtil.dispatch(new Attendee(id));
            }
        });

        if (selectedCategoryId != -1) {
            AttendeeCategory cat = new AttendeeCategory(selectedCategoryId);
            String name = cat.name();
            // Fast scroll is turned off only for a selected category whose name has zero or one
            // character, for example "A". A longer name, a null name or no category keeps it on.
            if (name != null && name.length() <= 1) {
                listView.setFastScrollEnabled(false);
            } else {
                listView.setFastScrollEnabled(true);
            }
        } else {
            listView.setFastScrollEnabled(true);
        }

        // The attendee adapter is added to the inherited composite adapter, which the category
        // adapter also joins.
        listAdapter.addAdapter(attendeeAdapter);
    }

    /**
     * Setup category list
     */
    private void setupCategoryAdapter() {
        categoryAdapter = new SingleLineCursorAdapter(getActivity(), v -> {
            // Each row's tag carries the category id. Picking an id above 0 stores it and reruns
            // setupContent, which then loads attendees (loader 1) for that category. If navigation
            // names a category, findCategoryId applies that one over the tap.
            long categoryId = (Long) v.getTag();
            if (categoryId > 0) {
                selectedCategoryId = categoryId;
                setupContent();
            }
        });
        listAdapter.addAdapter(categoryAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen refreshes it only while the empty view is showing, for example
        // after logging in elsewhere.
        refreshIfVisible();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onViewCreated under the same key; -1 is saved when no category
        // is selected.
        outState.putLong("SAVE_CATEGORY_SERIAL", selectedCategoryId);
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        final AttendeeApi api = AttendeeApi.getInstance();
        
        // only initialize for logged in users that have a DB
        if (api.hasAttendeeLogin() && api.canSyncAttendees() && api.isDbPresent()) {
            // A category in navigation overrides a selected or restored one; without one, the
            // current selectedCategoryId is kept.
            long cid = findCategoryId();
            if (cid != -1) {
                selectedCategoryId = cid;
            }

            setupAttendeeAdapter();
            setupCategoryAdapter();
            loadBanners();
            addDeepLinkHeader();
        } else {
            hideEmpty();
        }
    }

    @Override
    protected View.OnClickListener getAdClickListener() {
        final AttendeeApi api = AttendeeApi.getInstance();

        if (!api.hasAttendeeLogin()) {
            // Uses the same three checks, in the same order, as getLoginText, so the button's text
            // matches its action: log in, log in again and rebuild on success, or open settings
            // when syncing is off.
            return v -> AttendeeApi.getInstance().checkLogin(getActivity(), (AttendeeApi.LoginListener) null);
        } else if (api.requiresRelogin()) {
            return v -> AttendeeApi.getInstance().checkLogin((Activity) getActivity(), isLoggedin -> {
                // isLoggedin is a Boolean, and null counts as not logged in.
                if (isLoggedin != null && isLoggedin) {
                    setupContent();
                }
            });
        } else if (!api.canSyncAttendees()) {
            return v -> ReplaceInfoUtil.dispatch(new Nav("/settings"));
        }
        return super.getAdClickListener();
    }

    @Override
    protected String getLoginText() {
        final AttendeeApi api = AttendeeApi.getInstance();
        if (!api.hasAttendeeLogin()) {
            return getString(StringResourceIds2.login);
        } else if (api.requiresRelogin()) {
            return getString(StringResourceIds2.btn_link_badge);
        } else if (!api.canSyncAttendees()) {
            return getString(StringResourceIds2.attendee_my_profile_settings);
        }

        return super.getLoginText();
    }

    @Override
    public Drawable getEmptyIcon() {
        final AttendeeApi api = AttendeeApi.getInstance();
        // The login illustration shows only while the user is logged out or may not sync;
        // otherwise no icon is returned.
        if (!api.hasAttendeeLogin() || !api.canSyncAttendees()) {
            return ContextCompat.getDrawable(requireContext(), DrawableIds.attendee_list_login);
        }
        return null;
    }

    @Subscribe
    public void onAttendeeDbReady(AttendeeApi.ChangelistAppliedEvent event) {
        refreshContent();
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        refreshContent();
    }

	@Subscribe
	public void onFavoriteChange(FavoriteChange ev) {
		updateHeaderCount();
	}
	
    @Override
    public String getEmptySubtitle() {
        final AttendeeApi api = AttendeeApi.getInstance();
        // The checks run in order and the first failing one picks the text. For example, a
        // logged-in user without the attendee_list feature gets the no-permission text even if
        // syncing is also off.
        if (!api.hasAttendeeLogin()) {
            return SemanticStrings.getAttendeeLoginButtonTitle();
        } else if (api.requiresRelogin()) {
            return SemanticStrings.getAttendeeListNoBadge();
        } else if (!FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_list)) {
            return SemanticStrings.getNoPermissionAttendeeList();
        } else if (!api.canSyncAttendees()) {
            return SemanticStrings.getAttendeesPermissionSubtitle();
        } else if (!api.isDbPresent()) {
            // Logged in and allowed, but with no database yet, there is no subtitle.
            return null;
        }
        // With everything in place, the subtitle only says the list is empty, worded for a
        // category when one is selected.
        return getString(selectedCategoryId == -1 ? StringResourceIds2.no_attendees : StringResourceIds2.no_attendees_for_category);
    }

    @Override
    public String getEmptyTitle() {
        final AttendeeApi api = AttendeeApi.getInstance();
        if (!api.hasAttendeeLogin() || api.requiresRelogin() || 
        		!FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_list) ||
        		!api.canSyncAttendees()) {
        	return SemanticStrings.getEmptyViewNoResultsTitle();
        }

        // Every blocked state above gets the no-results title; only a missing database yields no
        // title.
        if (!api.isDbPresent()) {
            return null;
        }
        return SemanticStrings.getEmptyViewNoResultsTitle();
    }

    @Override
    protected boolean shouldShowLogin() {
        final AttendeeApi api = AttendeeApi.getInstance();
        return !api.hasAttendeeLogin() ||
                api.requiresRelogin() ||
                !api.canSyncAttendees();
    }

    /**
     * Load categories when no category is selected and there are several, else the attendees
     */
    protected void loadBanners() {
        // Starts as true so that a selected category goes straight to loader 1 without querying
        // the categories.
        boolean hasCategories = true;
        if (selectedCategoryId == -1) {
            hasCategories = AttendeeCategory.hasMultipleCategories(getContext2());
        }

        // Example: with no category selected and hasMultipleCategories true, loader 0 lists
        // categories. Otherwise loader 1 lists attendees for selectedCategoryId, which may still
        // be -1.
        if (selectedCategoryId == -1 && hasCategories) {
            // restartLoader replaces any earlier loader with the same id, so a changed category or
            // filter takes effect.
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(1, null, this);
        }
    }

    /**
     * Refresh the list if visible
     */
    protected void refreshIfVisible() {

        // ensure you refresh if visible not logged in
        FrameLayout emptyView = getEmptyView();
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            refreshContent();
        }

        if (getContent() != null && getContext() != null) {
            // The screen view is recorded only while navigation content and a context exist.
            ScreenViewTracker.trackScreenEvent(new AttendeeListView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onViewCreated, so anything it triggers sees the saved
            // category; the default is -1.
            selectedCategoryId = savedInstanceState.getLong("SAVE_CATEGORY_SERIAL", -1);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isActive() {
        // if currently viewing a category and nav no longer includes it then 
        // clear the categoryId and reload banners
        if (selectedCategoryId > -1) {
            // do we have a category?
            long categoryId = findCategoryId();
            
            // Navigation no longer names a category, so the list goes back to its unfiltered view,
            // and returning true skips the base-class check.
            if (categoryId == -1) {
                // nope, reset and reload
                selectedCategoryId = -1;
                loadBanners();
                return true;
            } 
        }

        return super.isActive();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String filter = null;
        Nav navigation = readNavigationItem();
        if (navigation != null) {
            // A top filter of -1 or less means no filter; any other value is passed as its decimal
            // string, so 3 becomes "3".
            int topFilter = navigation.getTopFilter();
            if (topFilter > -1) {
                filter = Integer.toString(topFilter);
            }
        }

        switch (id) {
            case 0:
                return AttendeeCategory.queryCategories(getActivity(), filter);
            case 1:
                return Attendee.queryByCategoryAndFilter(getActivity(), selectedCategoryId, filter);
        }

        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // pick the right adapter to swap the cursor into
        switch (loader.getId()) {
            // category
            case 0:
                // The other adapter is emptied so the composite list shows only the rows of the
                // loader that just finished.
                categoryAdapter.swapCursor(data);
                attendeeAdapter.swapCursor(null);
                listAdapter.notifyDataSetChanged();
                break;
            // attendees
            case 1:
                attendeeAdapter.swapCursor(data);
                categoryAdapter.swapCursor(null);
                listAdapter.notifyDataSetChanged();
                break;
        }

        // Display data to the user using superclass
        setContentVisible(true);

        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            // category
            case 0:
                // The adapters are null until setupContent has built them, so a reset before then
                // is ignored.
                if (categoryAdapter != null) {
                    categoryAdapter.swapCursor(null);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            // attendee
            case 1:
                if (attendeeAdapter != null) {
                    attendeeAdapter.swapCursor(null);
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected boolean shouldTrackEvents() {
        return true;
    }
}
