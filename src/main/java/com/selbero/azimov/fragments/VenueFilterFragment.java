/*
 * Lets the user browse a venue category tree and pick which leaf categories, plus an optional
 * my-favorites flag, filter venues. selectCategory rebuilds the list for one level from headers, a
 * my-favorites row or an "all" row, and a CheckableCategoryAdapter whose cursor comes from loader
 * 0, restarted with that category's serial. The selected id set is loaded once, shared with the
 * adapter and saved through VenueCategory after each change. The favorites flag lives in user
 * preferences. Each change ends in applyFilters, which posts a FilterUpdatedEvent on the event bus
 * and refreshes the clear button and the selected count.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.CheckableCategoryAdapter;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;

import java.util.Locale;
import java.util.Set;

public class VenueFilterFragment extends BaseNavigationFragment2 {

    /**
     * A screen that follows the venue filter; it gets the event each time the filter changes.
     */
    public interface Listener {
        /**
         * Receives the event that applyFilters posts after each filter change.
         */
        void onVenueFilterUpdated(FilterUpdatedEvent event);

        /**
         * The concrete event posted on the bus; it carries no fields.
         */
        class FilterUpdatedEvent extends FilterEvents.FilterChangedEvent {
        }
    }

    public interface FilterEvents {
        /*
            Since this event does not have any parameters, this acts as a signal to consumers to
            re-apply the filters.
         */
        class FilterChangedEvent {
        }
    }

    /**
     * Replaced on each selectCategory call and fed by loader 0.
     */
    private CheckableCategoryAdapter venueAdapter;
    /**
     * Mirrors the preference read in addMyFavoritesRow, so the checkmark toggle can flip it.
     */
    private boolean myFavoritesOn = false;
    /**
     * Category currently shown; 0 and -1 both mean the top level.
     */
    private long categorySerial = 0L;
    /**
     * Loaded lazily by getSelectedIds and then changed in place, so the adapter, the click
     * listeners and the saved copy all work on one set.
     */
    private Set<Long> selectedIds;

    private void clearFilters() {
        // clear filters
        getSelectedIds().clear();
        VenueCategory.saveSelectedCategoryIds(getContext(), getSelectedIds());

        // my favorites
        myFavoritesOn = false;
        setMyFavoritesPref(false);

        // goes back to the top level
        selectCategory(-1);

        // notifies listeners and refreshes the filter views
        applyFilters();
    }

    /**
     * Reads the saved ids on first use only; later calls return the same instance.
     */
    private Set<Long> getSelectedIds() {
        if (selectedIds == null) {
            selectedIds = VenueCategory.getSelectedCategoryIds(getContext());
        }

        return selectedIds;
    }

    private void updateFilterViews() {
        View v = getView();
        // No view exists before onCreateView or after the view is destroyed, so nothing is updated
        // then.
        if (v == null) {
            return;
        }
        View clearBtn = v.findViewById(ViewIds.clear_btn);
        TextView categoriesCountView = getView().findViewById(ViewIds.selected_categories_count);

        // At the top level the count is hidden, and the clear button appears only while some
        // category or the favorites flag is active.
        if (this.categorySerial == 0 || this.categorySerial == -1) {
            // We are on top level filters
            categoriesCountView.setVisibility(View.GONE);
            if (getSelectedIds().size() > 0 || isMyFavoritesOn()) {
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clear filters
                        clearFilters();
                    }
                });
            } else {
                clearBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(null);
            }
        } else {
            // display currently selected categories
            clearBtn.setVisibility(View.GONE);
            clearBtn.setOnClickListener(null);

            // Count of selected ids within the current section, shown in the header text.
            int sectionSelectedCategoriesCount = AppUtils.intersect(
                    new VenueCategory(this.categorySerial).getLeafCategoryIds(getContext()),
                    getSelectedIds()).size();
            if (sectionSelectedCategoriesCount > 0) {
                categoriesCountView.setVisibility(View.VISIBLE);
                categoriesCountView.setText(getString(StringResourceIds2.filters_category_x_selected, sectionSelectedCategoriesCount));
            } else {
                categoriesCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same key that isMyFavoritesOn reads, which defaults to false when never written.
     */
    private static void setMyFavoritesPref(boolean value) {
        UserPreferences.getDefault().putBoolean("pref_map_filter_my_favorites_on", value);
    }

    public static boolean isMyFavoritesOn() {
        return UserPreferences.getDefault().getBoolean("pref_map_filter_my_favorites_on", false);
    }

    private void applyFilters() {
        // Listeners are told before the views refresh; the event has no fields, so it only signals
        // that filters must be re-applied.
        EventBus.getBus().post(new Listener.FilterUpdatedEvent());
        updateFilterViews();
    }

    @Override
    protected void setupContent() {
        // try go back to top
        selectCategory(-1);
    }

    private void restartLoader(long categorySerial) {
        Bundle args = new Bundle();
        args.putLong("venueCategorySerial", categorySerial);
        // restartLoader, unlike initLoader, makes the new args bundle take effect even though the
        // loader id stays 0.
        getLoaderManager().restartLoader(0, args, VenueFilterFragment.this);
    }

    public static Boolean canFilterMyFavorites(Context context) {
        // True only when map category filtering is configured and at least one venue category
        // exists; the favorites row itself depends on mapFilterFavorites in selectCategory.
        return ConfigValues.mapFilterCategories() && !VenueCategory.isEmpty(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.filters, container, false);

        // removes the progress view
        ProgressBar progress = view.findViewById(ViewIds.empty_progress);
        progress.setVisibility(View.GONE);

        return view;
    }

    private void addMyFavoritesRow(com.commonsware.cwac.merge.MergeAdapter concatAdapter) {

        // Inflated without a parent, since the row is handed to the merge adapter.
        View row = getActivity().getLayoutInflater().inflate(LayoutIds.row_1or2lines_checkable, null);
        TextView title = row.findViewById(ViewIds.title);

        // Set title
        title.setText(StringResourceIds2.placesfilters_my_favorites);

        // Set checkmark
        ImageButton checkmark = row.findViewById(ViewIds.checkmark);
        // Re-read from preferences each time the row is built, so the checkmark matches the saved
        // value.
        myFavoritesOn = VenueFilterFragment.isMyFavoritesOn();
        checkmark.setSelected(myFavoritesOn);
        checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alter checked state
                myFavoritesOn = !myFavoritesOn;
                // Persisted before posting, then applyFilters also shows or hides the clear
                // button.
                setMyFavoritesPref(myFavoritesOn);
                view.setSelected(myFavoritesOn);
                applyFilters();
            }
        });

        // adds row to adapter
        concatAdapter.addView(row);
    }

    /**
     * Rebuilds the whole list for the given category by recording it, building a fresh merge
     * adapter and restarting the loader. Rows are added in display order, so headers come before
     * the category adapter.
     */
    private void selectCategory(long categorySerial) {

        // Recorded before the view check, so the serial changes even when no view exists yet.
        this.categorySerial = categorySerial;
        com.commonsware.cwac.merge.MergeAdapter concatAdapter = new com.commonsware.cwac.merge.MergeAdapter();
        final View view = getView();
        if (view == null) {
            return;
        }

        View backBtn = view.findViewById(ViewIds.back);

        TextView categoriesCountView = getView().findViewById(ViewIds.selected_categories_count);
        categoriesCountView.setVisibility(View.GONE);

        View sectionTop = LayoutInflater.from(getActivity()).inflate(LayoutIds.row_1or2lines_checkable, null);
        // Leaf category ids under the shown category, captured by the "all" row and the adapter
        // click listener.
        final Set<Long> categoryIds = new VenueCategory(this.categorySerial).getLeafCategoryIds(getContext());

        if (this.categorySerial == 0 || this.categorySerial == -1) {

            backBtn.setVisibility(View.GONE);
            backBtn.setOnClickListener(null);

            // Add favorites section on top if necessary
            if (ConfigValues.mapFilterFavorites()) {
                concatAdapter.addView(ViewUtil.HeaderBuilder.create(getActivity(),
                        SemanticStrings.getFilterTitle()).build());

                // my favorites row
                addMyFavoritesRow(concatAdapter);
            }

            // add categories header
            concatAdapter.addView(ViewUtil.HeaderBuilder.create(getActivity(),
                    SemanticStrings.getFilterCategoriesTitle()).build());
        } else {

            // back button
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go back
                    selectCategory(VenueCategory.getParentRef(VenueFilterFragment.this.categorySerial));
                }
            });

            // set section title
            String sectionTitle = VenueCategory.getCategoryName(getActivity(), categorySerial);
            concatAdapter.addView(ViewUtil.HeaderBuilder
                    .create(getActivity(), sectionTitle)
                    .build());

            // hide arrow
            sectionTop.findViewById(ViewIds.arrow).setVisibility(View.GONE);

            // show select all this section checkbox
            ImageButton checkmark = sectionTop.findViewById(ViewIds.checkmark);
            checkmark.setImageDrawable(ThemeManager.getDrawable(getContext(), DrawableIds.btn_checkmark));

            // Set title
            TextView title = sectionTop.findViewById(ViewIds.title);
            title.setText(StringResourceIds2.all);

            // not using this fields
            sectionTop.findViewById(ViewIds.favorite).setVisibility(View.GONE);
            sectionTop.findViewById(ViewIds.thumbnail).setVisibility(View.GONE);

            // adds to adapter
            concatAdapter.addView(sectionTop);

            // The "all" row starts checked only when every leaf of the section is selected.
            // containsAll on an empty set is true, so a section with no leaves shows it checked.
            updateCheckmark(sectionTop, categoryIds);

            sectionTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View checkmark = v.findViewById(ViewIds.checkmark);
                    boolean on = !checkmark.isSelected();
                    checkmark.setSelected(on);
                    if (on) {
                        // add all this section category ids
                        getSelectedIds().addAll(categoryIds);
                    } else {
                        // remove them
                        getSelectedIds().removeAll(categoryIds);
                    }
                    // Each row's checked state comes from the selected ids built into the loader
                    // query, so the loader is restarted to redraw them.
                    restartLoader(VenueFilterFragment.this.categorySerial);

                    // save values
                    VenueCategory.saveSelectedCategoryIds(getContext(), getSelectedIds());

                    applyFilters();
                }
            });

        }

        // just create the adapter and restart the loader
        venueAdapter = new CheckableCategoryAdapter(getActivity(), "venue", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Rows are tagged with their category serial as a Long; a click on a row with any
                // other tag is ignored.
                if (tag == null || !(tag instanceof Long)) {
                    return;
                }

                long categorySerial = (long) tag;
                View checkmark = v.findViewById(ViewIds.checkmark);
                // A visible checkmark marks a selectable category that toggles in place; otherwise
                // the row opens that category as a new level.
                if (checkmark.getVisibility() == View.VISIBLE) {

                    boolean on = !checkmark.isSelected();
                    checkmark.setSelected(on);
                    if (on) {
                        getSelectedIds().add(categorySerial);
                    } else {
                        getSelectedIds().remove(categorySerial);
                    }

                    // Keeps the "all" row in step; selecting the section's last unselected leaf
                    // turns it on.
                    updateCheckmark(sectionTop, categoryIds);
                    VenueCategory.saveSelectedCategoryIds(getContext(), getSelectedIds());
                    applyFilters();

                } else {
                    // select this category
                    selectCategory(categorySerial);
                }
            }
        }, getSelectedIds());

        // adds to adapter
        concatAdapter.addAdapter(venueAdapter);

        // sets adapter
        setListAdapter(concatAdapter);

        // Loads the rows of the newly shown category.
        restartLoader(this.categorySerial);

        updateFilterViews();
    }

    private void updateCheckmark(View view, Set<Long> categoryIds) {
        if (view != null) {
            View checkmark = view.findViewById(ViewIds.checkmark);
            boolean checkmarkOn = getSelectedIds().containsAll(categoryIds);
            checkmark.setSelected(checkmarkOn);
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 0) {
            long serial = args.getLong("venueCategorySerial");
            // Selected ids travel as a comma-joined string, so {4, 7} gives "4,7" in the set's
            // iteration order.
            String selectedIds = TextUtils.join(",", getSelectedIds());
            return VenueCategory.createCategoryList(getActivity(), serial, selectedIds, false);
        } else {
            // Only loader 0 exists here, so any other id is rejected.
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "VenueFilter_F does not support loader with ID => %d", id));
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        if (loaderId == 0) {
            venueAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        int loaderId = loader.getId();
        // A null cursor drops the old data; the null check covers a reset before any adapter
        // exists.
        if (loaderId == 0 && venueAdapter != null) {
            venueAdapter.swapCursor(null);
        }
    }
}
