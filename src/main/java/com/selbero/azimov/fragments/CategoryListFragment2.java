/*
 * Shows a list of categories for one category key, either the top level or the children of a
 * category named by the navigation content, inside an ad-capable list view. initContent builds a
 * MergeAdapter in display order: an optional section header, an optional "All" row for the chosen
 * parent, then a cursor adapter whose rows are filled by loader 0. Optional filter tabs change
 * selectedCategoryId, which decides whether the top "All" row is shown as a list header and is
 * passed to the loader on each restart. Every row click ends in onTimestampChanged, which
 * dispatches navigation either to another category list or to the destination screen. Subclasses
 * supply the category key, the "All" drawable, the two target classes and the loader.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.CategoryCursorAdapter;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.CategoryBase;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.preferences.TimestampListener;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.FontManager;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.FilterTabStrip;

import com.commonsware.cwac.merge.MergeAdapter;

public abstract class CategoryListFragment2 extends BaseNavigationFragment implements LoaderManager.LoaderCallbacks<Cursor>, TimestampListener {
    /**
     * Set to this fragment in onViewCreated, after initContent has run, so the click handlers
     * check it for null.
     */
    protected TimestampListener categoryListener;
   
    // Array holding (list) adapters
    protected MergeAdapter mergeAdapter;
    // Adapter used to map Cursor to list
    protected CategoryCursorAdapter cursorAdapter;
    // Listview to render
    private AzimovAdListView adListView;

    /**
     * Category named by the navigation content; stays null when the content names no numeric
     * category, which selects the top-level layout with the plain "All" row.
     */
    protected CategoryBase categoryQuery;

    // The "All" item for the top
    private View allItemRow;
    private FilterTabStrip filterTabStrip;

    // Click listener for category rows
    protected View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each category row must carry its category id as a Long tag; the config flag decides
            // whether the click asks for the category's leaves directly.
            if (categoryListener != null) {
                Long categoryId = (Long) v.getTag();
                categoryListener.onTimestampChanged(categoryId.longValue(), ConfigValues.indexCategoryShowAllInParent());
            }
        }
    };
    /**
     * Category chosen by the filter tabs; NO_CATEGORY means no tab filter, and it is the category
     * argument of every loader built in onCreateLoader.
     */
    private long selectedCategoryId = NO_CATEGORY;
    private static final long NO_CATEGORY = -1;
    private int selectedTabIndex = 0;

    private View createEmptyView() {
        // Starts hidden; setupAdapter hands it to the list view as its empty view.
        final View v = LayoutInflater.from(getContext2()).inflate(LayoutIds.empty_message, null, false);
        v.setVisibility(View.GONE);

        // Setup the title empty view
        String emptyTitle = getEmptyTitle();
        final TextView emptyTitleView = (TextView) v.findViewById(ViewIds.empty_title);
        ViewUtil.setTextOrHide(emptyTitleView, emptyTitle);

        // Setup the subtitle empty view
        String emptySubtitle = getEmptySubtitle();
        final TextView emptySubTitleView = (TextView) v.findViewById(ViewIds.empty_subtitle);
        ViewUtil.setTextOrHide(emptySubTitleView, emptySubtitle);

        // Setup the picture
        Drawable drawable = getEmptyPicture();
        final ImageView emptyPic = (ImageView) v.findViewById(ViewIds.empty_picture);
        // Without a drawable the image view is removed from the layout rather than left blank.
        if (drawable != null) {
            emptyPic.setImageDrawable(drawable);
        } else {
            emptyPic.setVisibility(View.GONE);
        }
        return v;
    }

    private void setupAdapter() {
        // Binds the full merged adapter; onLoadFinished may later replace it with an empty one
        // when the cursor has no rows.
        adListView.setAdapter(mergeAdapter);
        adListView.setEmptyView(createEmptyView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // adListView stays null when setupListView ran without a view, so ads are only driven once
        // the list exists.
        if (adListView != null) {
            adListView.resumeAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adListView != null) {
            adListView.pauseAds();
        }
    }

    protected String getListTitle() {
        return SemanticStrings.getCategoryAllCellText();
    }

    public Drawable getEmptyPicture() {
        final ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getContext2());
        drawableBuilder.withResource(DrawableIds.megaphone);
        return drawableBuilder.build();
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds2.tba_subtitle);
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds2.tba_title);
    }

    public void initContent() {
        View v = getView();
        mergeAdapter = new MergeAdapter();
        // Must run before the rows are built, because addAllRow and addAllCategoryRow add the
        // "All" row to adListView as a header.
        setupListView(v);
        long currentCategory = NO_CATEGORY;
        if (getContent() != null) {
            final Nav nav = getContent();
            // The id may arrive as the category field or, when that is empty, as the serial; e.g.
            // category "" with serial "42" gives currentCategory 42, while "abc" fails to parse
            // and leaves NO_CATEGORY.
            String category = nav.getCategory();
            if (TextUtils.isEmpty(category)) {
                category = nav.getSerial();
            }
            if (!TextUtils.isEmpty(category)) {
                final Long categoryId = HashUtils.parseLong(category, (Long) null);
                if (categoryId != null) {
                    currentCategory = categoryId.longValue();
                    categoryQuery = new CategoryBase(getCategoryKey(), currentCategory);
                }
            }
        }
        // All category
        if (categoryQuery == null) {
            // No parsed category means the top level, with the plain "All" row and the generic
            // categories header.
            addAllRow();
            currentCategory = NO_CATEGORY;
        }
        // Create the header
        addCategorySection(mergeAdapter, currentCategory, categoryQuery);
        // With a category selected, add its "All" row
        if (currentCategory != NO_CATEGORY) {
            // categoryQuery is non-null on this path, so addAllCategoryRow can read its name,
            // picture and serial.
            addAllCategoryRow(categoryQuery);
        }
        // Hook for subclasses to add views after the headers and before publish appends the cursor
        // adapter; the loader is started only after the adapter is bound.
        onListReady();
        // Setup and publish the list
        publish(mergeAdapter);

        // Bind the data
        setupAdapter();

        final String key = getCategoryKey();
        // Filter tabs appear only when the config enables them for this category key and at least
        // one top filter exists.
        if (ConfigValues.enableTopFilterFor(key)) {
            if (!TopFilter.hasNoTopFilters()) {
                setupFilterTabs(v);
            }

        }
        // Load the content
        loadCategories();
    }

    protected void onListReady() {
        // to be overriden.
    }

    protected void addAllRow() {
        boolean hideAllCell = ConfigValues.categoryListHideAllCell();
        // Built only when the config does not hide the top-level "All" cell.
        if (!hideAllCell) {
            // show all cell
            allItemRow = getActivity().getLayoutInflater().inflate(LayoutIds.row_1line, null, false);
            final TextView primaryTextView = (TextView) allItemRow.findViewById(ViewIds.title);

            final ImageView thumbnailImage = (ImageView) allItemRow.findViewById(ViewIds.thumbnail);
            final boolean showThumb = ConfigValues.showCategoryRowThumbnail() && ConfigValues.showCategoryRowAllThumbnail();
            if (showThumb) {
                thumbnailImage.setVisibility(View.VISIBLE);
                thumbnailImage.setImageDrawable(getAllDrawable());

            } else {
                thumbnailImage.setVisibility(View.GONE);
            }
            // Set the default size for the header
            final View divider = allItemRow.findViewById(ViewIds.divider);

           // The divider takes the themed section header height so the row lines up with the
           // section headers.
           final ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();

            final ThemeManager.FloatBuilder heightBuilder = ThemeManager.FloatBuilder.create(Controller.getAppContext());
            heightBuilder.withResource(DimensionResourceIds.section_header_height);
            final Integer headerHeight = heightBuilder.getInt();
            layoutParams.height = headerHeight;

            final String allText = getListTitle();
            primaryTextView.setText(allText);
            applyTextStyle(primaryTextView);

            // Choosing the top "All" row passes NO_CATEGORY without leaves, so onTimestampChanged
            // decides the target from newCategoryQuery(-1).
            allItemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null)
                        categoryListener.onTimestampChanged(NO_CATEGORY, false);
                }
            });
            // selectedCategoryId is NO_CATEGORY unless a tab has already chosen a category, so
            // here the row is normally added as a list header.
            updateHeaderVisibility();
        }
    }

    protected void loadCategories() {
        // mark empty state to loading
        adListView.setEmptyState(1);
        // restartLoader drops the current loader 0 and calls onCreateLoader again, so a changed
        // selectedCategoryId takes effect.
        getLoaderManager().restartLoader(0, null, this);
    }

    protected void setupFilterTabs(final View v) {
        if (v == null) {
            return;
        }
        // Needs getContent() to be non-null, since the top filter is read from it below.
        filterTabStrip = (FilterTabStrip) v.findViewById(ViewIds.tab_strip);
        filterTabStrip.setVisibility(View.VISIBLE);

        selectedTabIndex = 0;
        final int topFilterSerial = getContent().getTopFilter();
        long[] serials = TopFilter.getSerials(true);

        // Picks the tab whose serial matches the content's top filter; e.g. serials [5, 9, 12]
        // with top filter 9 give index 1, no match keeps 0, and a repeated serial selects its last
        // position.
        for (int i = 0; i < serials.length; i++) {
            long serial = serials[i];
            if (serial == topFilterSerial) {
                selectedTabIndex = i;
            }
        }
        filterTabStrip.setOnFilterChangeListener(new FilterTabStrip.OnFilterChangeListener() {
            @Override
            public void onFilterChange(final long categoryId, final int tabIndex) {
                // The tab's category becomes the loader's category argument and, when it is not
                // NO_CATEGORY, removes the top "All" header.
                selectedCategoryId = categoryId;
                selectedTabIndex = tabIndex;
                updateHeaderVisibility();
                loadCategories();
            }
        });

        // Posted to the strip's message queue so the selection is applied after this setup
        // returns, not while the strip is still being configured.
        filterTabStrip.post(new Runnable() {
            @Override
            public void run() {
                filterTabStrip.setCurrentItem(selectedTabIndex);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupListView(View v) {

        if (v == null) {
            return;
        }

        // The ad tag comes from the content's ad page when content exists, and ads start at once.
        adListView = (AzimovAdListView) v.findViewById(ViewIds.list);
        if (getContent() != null) {
            adListView.setAdTag(getContent().getAdPage());
        }
        adListView.resumeAds();
    }

    protected abstract String getCategoryKey();

    protected abstract Drawable getAllDrawable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_category_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContent();

        try {
            categoryListener = this;
        } catch (Exception e) {
            throw new ClassCastException(getHost().toString() + " must implement OnCategorySelectedListener");
        }
    }

    protected abstract Class getActivityClass();

    protected abstract Class getDestinationClass();

    /**
     * Add the category header section
     */
    protected void addCategorySection(MergeAdapter adapter, long currentCategory, CategoryBase category) {
        final boolean enableCategoryListHeaders = ConfigValues.enableCategoryListHeaders();
        if (!enableCategoryListHeaders) {
            return;
        }

        // Callers pass a non-null category whenever currentCategory is not NO_CATEGORY, as
        // initContent does.
        if (currentCategory == NO_CATEGORY) {
            // view for detault headers
            ViewUtil.HeaderBuilder builder = ViewUtil.HeaderBuilder.create((getActivity()), SemanticStrings.getEventHeaderCategories());
            adapter.addView(builder.build());
        } else {
            final String mainCategoryName = category.name();
            // view for detault headers
            final boolean enableSubcategoryListHeaders = ConfigValues.enableSubcategoryListHeaders();
            if (!enableSubcategoryListHeaders) {
                ViewUtil.HeaderBuilder builder = ViewUtil.HeaderBuilder.create((getActivity()), mainCategoryName);
                adapter.addView(builder.build());
            } else {
                final long parentRef = CategoryBase.getParentRefById(getCategoryKey(), currentCategory);
                String parentName = null;
                // A parent reference of 0 means no parent, so the two-line header gets a null
                // second name.
                if (parentRef != 0) {
                    parentName = CategoryBase.getNameById(getCategoryKey(), parentRef);
                }
                final View header2Lines = ViewUtil.createHeader2Lines(getActivity(), mainCategoryName, parentName);
                adapter.addView(header2Lines);
            }
        }
    }

    protected void addAllCategoryRow(final CategoryBase category) {
        // Reads the subcategory variant of the hide flag; the top-level row uses
        // categoryListHideAllCell instead.
        boolean hideAllCell = ((ConfigValues) null).subCategoryListHideAllCell();
        if (!hideAllCell) {
            // show all cell
            allItemRow = getActivity().getLayoutInflater().inflate(LayoutIds.row_1line, null, false);
            final TextView primaryTextView = (TextView) allItemRow.findViewById(ViewIds.title);

            final ImageView thumbnailImage = (ImageView) allItemRow.findViewById(ViewIds.thumbnail);
            final boolean showThumb = ((ConfigValues) null).showCategoryRowThumbnail() && ((ConfigValues) null).showCategoryRowAllThumbnail();
            if (showThumb) {
                thumbnailImage.setVisibility(View.VISIBLE);
                // The row shows the category's own big picture, with the "All" drawable as
                // placeholder.
                final ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(thumbnailImage, category.getPictureBigUrl());
                imageLoader.setPlaceholder(getAllDrawable());
                imageLoader.load();
            } else {
                thumbnailImage.setVisibility(View.GONE);
            }

            final String allString = getString(StringResourceIds2.category_all_item_prefix);
            final String name = category.name();

            // An empty name leaves just the prefix; otherwise the prefix and name are joined by a
            // space, e.g. "All" and "Drinks" give "All Drinks".
            final String allText = TextUtils.isEmpty(name) ? allString : allString + " " + name;
            primaryTextView.setText(allText);
            applyTextStyle(primaryTextView);

            allItemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryListener != null)
                        categoryListener.onTimestampChanged(category.getSerial(), true);
                }
            });
            updateHeaderVisibility();
        }
    }

    private void applyTextStyle(TextView primaryTextView) {
        final Context context = getContext2();
        final FontManager fontManager = FontManager.getInstance(context);
        int defaultStyle = IntResourceIds.category_list_all_textStyle;
        // Looks the style up by name in the theme, passing the resource value as the default.
        int textStyle = ThemeManager.getThemeIntegerByName(context, "category_list_all_textStyle", defaultStyle);
        fontManager.applyStyle2(primaryTextView, textStyle);
    }

    private void updateHeaderVisibility() {
        if (allItemRow != null) {
            // The top "All" row is only shown without a tab filter: it is removed when a tab
            // selects a category and added back when NO_CATEGORY returns.
            if (selectedCategoryId == NO_CATEGORY) {
                adListView.addHeader(allItemRow);
            } else {
                adListView.removeHeader(allItemRow);
            }
        }
    }

    protected void publish(MergeAdapter adapters) {
        // merge
        cursorAdapter = new CategoryCursorAdapter(getActivity(), null, rowClickListener, getCategoryKey());
        adapters.addAdapter(cursorAdapter);
    }

    protected CategoryBase newCategoryQuery(long category) {
        return new CategoryBase(getCategoryKey(), category);
    }

    // LOADERS
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader 0 is handled; any other id yields null.
        switch (id) {
        case 0:
            // The parent is read from the navigation content the same way as in initContent, while
            // the category is the tab selection; no title filter and no child rows are requested.
            long parentId = NO_CATEGORY;
            final Nav nav = getContent();
            if (nav != null) {
                String categoryIdQ = nav.getCategory();
                if (TextUtils.isEmpty(categoryIdQ)) {
                    categoryIdQ = nav.getSerial();
                }

                if (!TextUtils.isEmpty(categoryIdQ)) {
                    // Non-numeric text leaves the list unfiltered.
                    final Long parsedId = HashUtils.parseLong(categoryIdQ, (Long) null);
                    if (parsedId != null) {
                        parentId = parsedId.longValue();
                    }
                }
            }

            return createItemsLoader(selectedCategoryId, parentId, null, false);
        }
        return null;
    }

    protected abstract CursorLoader createItemsLoader(long category, long parent, String filterByTitle, boolean includeChild);

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (cursorLoader.getId() == 0) {
            // With no rows the list gets an empty MergeAdapter, so the headers and "All" rows
            // disappear too; the cursor is still swapped in below, and the next load with rows
            // restores mergeAdapter.
            if (!cursor.moveToFirst()) {
                adListView.setAdapter(new MergeAdapter());
            } else {
                adListView.setAdapter(mergeAdapter);
            }
            cursorAdapter.swapCursor(cursor);

            // mark empty state to loaded
            adListView.setEmptyState(0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the cursor the loader is about to make unavailable.
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
    }

    @Override
    public void onTimestampChanged(long categoryId, boolean includeChildrens) {
        // A category with children opens another list unless the caller asked for its leaves; e.g.
        // category 7 with children and includeChildrens false goes to getActivityClass, while the
        // same id with true goes to getDestinationClass with all leaves set.
        boolean withSubcategories = newCategoryQuery(categoryId).hasChildren2(getContext2()) && !includeChildrens;

        Nav nav = Nav.forClass(withSubcategories ? getActivityClass() : getDestinationClass());
        // The id is passed as its decimal string, the form initContent and onCreateLoader parse
        // back.
        nav.setCategory("" + categoryId);
        if (includeChildrens) {
            nav.setAllLeaves(true);
        }
        ReplaceInfoUtil.dispatch(nav);
    }
}
