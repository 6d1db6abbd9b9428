package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.Counter;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.PositionListener;
import com.selbero.azimov.sections.HeaderSection;
import com.selbero.azimov.sections.LinkSection;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;
import com.selbero.azimov.view.ObservableScrollView;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

/**
 * Utility for managing tabs for display details page, otherwise a single one
 */
public class DetailsTabControllerImpl implements com.selbero.azimov.preferences.SectionAdapter {

    /**
     * Class to define each tab as a model
     */
    private class Tab {
        /**
         * One tab on the details page. id is the details_display_tabs serial, and item is the
         * attached section whose label becomes the tab subtitle.
         */
        private String name;
        private String id;
        private ListSection item;

        public Tab(String name) {
            // "-1" is used as the id of the fallback tab, so indexOfKey on a real serial will not
            // match it.
            this("-1", name);
        }

        public Tab(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public void setItem(ListSection listSectionItem) {
            this.item = listSectionItem;
        }

        public String getId() {
            return id;
        }

        private String getSubtitle() {
            if (item != null) {
                return item.getLabel();
            }
            // With no attached item, getSectionKeyAt yields the name followed by a trailing space.
            return "";
        }

        public String getName() {
            return name;
        }
    }

    /**
     * sections and sectionItems are index-aligned: entry i of each belongs to the same tab. Every
     * add or remove must touch both lists.
     */
    List<Tab> sections = new java.util.Vector<Tab>();

    // Map to go from group serial to tab position
    Map<String, Integer> sectionIndexByGroup = new java.util.HashMap<String, Integer>();
    // Lists of items for sections
    List<List<ListSection>> sectionItems = new java.util.Vector<List<ListSection>>();

    /**
     * Cache views
     */
    java.util.Map<Integer, android.view.View> viewCache = new java.util.HashMap();

    /**
     * Posts the vertical scroll offset so listeners can follow the tab content's scroll. Failures
     * are logged and do not interrupt scrolling.
     */
    ObservableScrollView.ScrollViewListener scrollListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollPositionChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            try {
                EventBus.post(new Counter(y));
            } catch (Exception ex) {
                LogUtils.logWarning("DetailsTabControllerImpl", ex.getMessage());
            }
        }
    };

    private final android.content.Context context = Controller.getAppContext();

    // Empty all lists in sectionItems without removing them
    private void clearSections() {
        // Only the inner lists are emptied; the outer list keeps its size, so the indexes in
        // sectionIndexByGroup stay valid.
        for (List<ListSection> sections : sectionItems) {
            sections.clear();
        }
    }

    // Remove one tab and shift the group-to-tab map to match
    private void removeTabAt(int i) {
        sectionItems.remove(i);
        sections.remove(i);
        java.util.Iterator<Map.Entry<String, Integer>> it = sectionIndexByGroup.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (entry.getValue() == i) {
                it.remove();
            } else if (entry.getValue() > i) {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }

    @Override
    public void setSections(List<ListSection> newSections) {

        clearSections();
        // Clear any cached views
        viewCache.clear();
        for (ListSection section : newSections) {

            // Group keys are strings because selectByKey fills the map from a comma-split text
            // column.
            String key = "" + section.getId();
            Integer index = sectionIndexByGroup.get(key);
            if (index == null)
                index = 0;// catch non-grouped items in DB, add to top level

            try {
                // If selectByKey was never run, the index may not exist. The section is then
                // dropped and the error logged.
                sectionItems.get(index).add(section);
                if (section.isAttached()) {
                    sections.get(index).setItem(section);
                }
            } catch (IndexOutOfBoundsException ex) {
                LogUtils.logError("DetailsTabControllerImpl", "IndexOutOfBoundsException", ex);
            }
        }

        // Remove any items which might be empty
        for (int i = sectionItems.size() - 1; i >= 0; i--) {
            List<ListSection> items = sectionItems.get(i);
            // A tab holding only a LinkSection is dropped when its value is set but looks up to
            // nothing. A LinkSection with no value is kept.
            if (items.size() == 1 && items.get(0) instanceof LinkSection) {
                // Special case for LinkSection
                LinkSection link = (LinkSection) items.get(0);
                String dataString = link.getValue();
                if (!TextUtils.isEmpty(dataString)) {
                    String value = link.getDataSource().getDataExtension(dataString);
                    if (TextUtils.isEmpty(value)) {
                        removeTabAt(i);
                    }
                }
            } else if (items.size() == 0) {
                removeTabAt(i);
            }
        }
    }

    @Override
    public void selectByKey(String subtitleKey) {

        // Builds the tab list and the group-to-tab map for one details type. Tabs are only
        // appended, so a second call adds to earlier results unless refresh ran.
        QueryBuilder query = new QueryBuilder();

        // Join on just tabs for the current type
        query.append("SELECT ddt.serial, ddt.name, GROUP_CONCAT(dd.serial) FROM details_display_tabs ddt JOIN details_display dd ON dd.tabs_ref_uid = ddt.serial AND dd.type = ? GROUP BY ddt.serial ORDER BY ddt.sort_order");
        query.addArg(subtitleKey);

        try {
            Cursor curs = DatabaseManager.getOpenDatabase().queryWith(query);
            int index = 0;
            while (curs.moveToNext()) {

                String serial = curs.getString(0);
                String name = curs.getString(1);

                sections.add(new Tab(serial, name));

                // For example, a third row with "4,7,9" maps groups "4", "7" and "9" to tab index
                // 2.
                String[] pieces = curs.getString(2).split(",");

                for (String groupId : pieces) {
                    sectionIndexByGroup.put(groupId, index);
                }
                sectionItems.add(new java.util.ArrayList<ListSection>());
                index++;
            }
            curs.close();
        } catch (SQLiteException ex) {
            LogUtils.logError("DetailsTabControllerImpl", "loadSections", ex);
        }
        // If the query fails or returns no rows, one placeholder tab is added so there is always
        // at least one tab and one item list.
        if (sections.isEmpty()) {
            // Fallback add one hidden section, so section creation does not
            // fail
            sections.add(new Tab("Not shown"));
        }

        // Kept separate from the check above so both lists end with at least one entry.
        if (sectionItems.isEmpty()) {
            sectionItems.add(new java.util.ArrayList<ListSection>());
        }

    }

    /**
     * Create dummy view to create space in scroll view for tab header
     *
     * @param height
     *            of view
     * @return View
     */
    private View createHeaderSpacer(int height) {
        View spacer = new View(context);
        spacer.setId(ViewIds.detail_header_dummy);
        spacer.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, height));
        return spacer;
    }

    /**
     * Get the items for the section
     *
     * @param section
     *            index
     * @return list of items
     */
    public List<ListSection> getSectionItems(int section) {
        return sectionItems.get(section);
    }

    @Override
    public String getSectionKeyAt(int sectionIndex) {
        Tab tab = sections.get(sectionIndex);
        return tab.getName() + " " + tab.getSubtitle();
    }

    @Override
    public int getCount() {
        return sectionItems.size();
    }

    @Override
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < sectionItems.size() && index < sections.size()) {
            List<ListSection> items = sectionItems.get(index);
            for (ListSection item : items) {
                item.collapse();
            }
            Tab tab = sections.get(index);
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("Details", "Select Tab", tab.getName()));
        }
    }

    /**
     * Create view to embed for a section
     *
     * @param context
     *            Android Context
     * @param sectionIndex
     *            index of tab
     * @param startingPointInScreen
     *            of sheet when placed in holder
     */
    @Override
    public android.view.View createSectionView(Context context, int sectionIndex, int startingPointInScreen) {
        // Views are built once per tab index and reused until setSections clears the cache.
        View cached = viewCache.get(sectionIndex);
        if (cached == null) {
            // Create a scroll view to put content in
            ObservableScrollView scroll = new ObservableScrollView(context);
            cached = scroll;
            scroll.setFillViewport(true);
            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            List<ListSection> items = getSectionItems(sectionIndex);
            // Keep track of top level header (default not set)
            HeaderSection topHeader = new HeaderSection();

            // A tab holding a single PositionListener is told the start offset itself and gets no
            // spacer or scroll listener.
            if (items.size() == 1 && items.get(0) instanceof PositionListener) {
                ((PositionListener) items.get(0)).onPositionChanged(startingPointInScreen);
            } else {
                // Check first item is header
                if (group.getChildCount() == 0 || group.getChildAt(0).getId() != ViewIds.detail_header_dummy) {
                    group.addView(createHeaderSpacer(startingPointInScreen));
                    scroll.setScrollViewListener(scrollListener);
                }
            }

            // create the view for each item
            for (ListSection item : items) {

                View child = item.createView(group);
                android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null)
                    params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                if (item.isExpanded()) {
                    // Add side margins to details items children
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        applySideMargins((ViewGroup.MarginLayoutParams) params);
                    }
                }
                // Despite the name, items for which isEmpty is true are the ones grouped under a
                // section header.
                if (item.isEmpty()) {
                    topHeader = addGroupHeader(group, topHeader, item);
                }
                group.addView(child, params);

                if (item instanceof LifecycleCallbacks) {
                    LifecycleCallbacks cb = (LifecycleCallbacks) item;
                    // Kick lifecycle onPause and onStop
                    cb.onPause();
                    cb.onStop();
                }
            }
            scroll.addView(group);
            viewCache.put(sectionIndex, cached);
        } else {
            // A view can have only one parent, so a cached view is detached before being returned
            // for re-adding.
            ViewGroup parent = (ViewGroup) cached.getParent();
            if (parent != null) {
                parent.removeView(cached);
            }
        }

        return cached;
    }

    @Override
    public View getViewAt(int i) {
        return viewCache.get(i);
    }

    /**
     * Add header for group item belongs to
     * @param group holder
     * @param topHeader level header object
     * @param item in iteration
     * @return new top level header
     */
    private HeaderSection addGroupHeader(LinearLayout group, HeaderSection topHeader, ListSection item) {

        String sectionKey = item.getSectionKey();

        // Items with no section key are not grouped. A new header is made only when the key
        // differs, ignoring case, from the current header. Items must therefore arrive grouped by
        // key.
        if (TextUtils.isEmpty(sectionKey)) {
            // no section key for item
            return topHeader;
        } else if (!sectionKey.equalsIgnoreCase(topHeader.getSectionKey())) {
            // Add header the first time section appears
            topHeader = new HeaderSection();
            View header = topHeader.createView(group);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            if (topHeader.isExpanded()) {
                applySideMargins(headerParams);
            }

            group.addView(header, headerParams);

            if (item instanceof LifecycleCallbacks) {
                LifecycleCallbacks cb = (LifecycleCallbacks) item;
                // Kick lifecycle onPause and onStop
                cb.onPause();
                cb.onStop();
            }
        }
        // Add child row to header
        topHeader.addChild(item);
        return topHeader;
    }

    /**
     * Apply margins to layout params
     * @param params MarginLayoutParams instance
     */
    private void applySideMargins(ViewGroup.MarginLayoutParams params) {
        ThemeManager.FloatBuilder dimensResolver = ThemeManager.FloatBuilder.create(context);
        dimensResolver.withResource(DimensionResourceIds.details_side_margin);
        // The dimension is truncated to an int in dp before conversion to pixels, so for example
        // 12.5 becomes 12 dp.
        int margin = AppUtils.dpToPixels(dimensResolver.resolveFloat().intValue());
        // Add side margins to details child rows
        params.setMargins(margin, 0, margin, 0);
    }

    @Override
    public int indexOfKey(String key) {
        // Looks for the serial ID of the tab item, falls back to the first tab
        for (int i = 0; i < sections.size(); i++) {
            Tab section = sections.get(i);
            if (section.getId().equals(key)) {
                return i;
            }
        }
        // An unknown key, including null matched against no tab, selects the first tab.
        return 0;
    }

    @Override
    public void refresh() {
        // Clean up
        sectionItems.clear();
        sections.clear();
        sectionIndexByGroup.clear();
        // The scroll listener is set to null, so scroll views created afterwards get no listener.
        scrollListener = null;
    }
}
