package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite.ConditionTask;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.QueryBuilder;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.SQLException;

/**
 * Data object representing the Category
 */
public class EventCategory extends CategoryBase {

    /**
     * Loads name, picture_url and top_filter_ref for one category by serial into the fields set in
     * readRow.
     */
    static final DataObject.RowLoader HYDRATOR = new RowLoader("SELECT name, picture_url, top_filter_ref FROM event_category WHERE serial = ?1") {
        @Override
        protected String buildQuery(DataObject object) {
            return "hydrate( " + object.getSerial() + " )";
        }

        @Override
        protected void readRow(DataObject object, Cursor cursor) throws SQLException {
            EventCategory category = (EventCategory) object;
            category.name = cursor.getString(0);
            // picture_url may be absent, in which case pictureBigUrl becomes null rather than an
            // empty string.
            category.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 1, null);
            category.topFilterRef3 = cursor.getInt(2);
        }
    };


    private int topFilterRef3;

    /**
     * Constructor
     *
     * @param serial the category serial
     */
    public EventCategory(final long serial) {
        super("event_category", serial);
    }


    @Override
    public boolean isHidden() {
        return false;
    }


    public static long getParentRef(long categoryId) {
        return CategoryBase.getParentRefById("event_category", categoryId);
    }

    /**
     * Obtains the preference per top filter
     *
     * @param topFilter the top filter ID
     * @return the key
     */
    public static String selectedKey(long topFilter) {
        // One preference key per top filter, e.g. top filter 7 gives
        // "com.selbero.azimov.model.EventCategory.SELECTED7".
        return "com.selbero.azimov.model.EventCategory.SELECTED" + topFilter;
    }

    public static void clearSelected(Context context){
        // Removes the saved selection for every top filter returned by TopFilter.getSerials(true).
        for (long topFilterId : TopFilter.getSerials(true)) {
             UserPreferences.getDefault().remove(selectedKey(topFilterId));
        }
    }
    /**
     * Gets the key for the currently selected filter as stored using the saveSelected method
     *
     * @param context the application context
     * @return the selected key
     */
    public static String getSelectedKey(Context context) {
        return selectedKey(TopFilter.getSelectedSerial(context));
    }


    /**
     * Gets the IDs for the currently selected filter
     *
     * @param context the application context
     * @return the selected IDs
     */
    public static Set<Long> getSelectedIds(Context context) {
        // Reads the comma-separated list written by saveSelected, e.g. "3,8,12" gives {3, 8, 12};
        // an empty or missing value gives an empty set.
        Set<Long> selection = new HashSet<Long>();
        String data = UserPreferences.getDefault().getString(getSelectedKey(context), "");

        if (data.length() > 0) {
            String[] values = data.split(",");

            for (String value : values) {
                // A non-numeric entry throws NumberFormatException, so the stored string must only
                // hold what saveSelected writes.
                selection.add(Long.valueOf(value));
            }
        }

        return selection;
    }

    @Override
    public void removeFromFavorites (Context context) {

    }

    @Override
    public void addToFavorites (Context context) {

    }

    /**
     * Checks if any categories exist
     *
     * @param context the application context
     * @return true if empty
     */
    public static boolean isEmpty(Context context) {
        // The result is cached under "EventCategoryisEmpty", so categories added later are not
        // seen until that cache entry is recomputed.
        return CachePreferences.getOrComputeBoolean("EventCategoryisEmpty", new ConditionTask() {
            @Override
            public boolean run() {
                return getDoubleSetting("SELECT COUNT(*) FROM event_category", 0D) == 0D;
            }
        });
    }

    /**
     * Obtains the category background color
     *
     * @return the color
     */
    public String getBackgroundColor() {
        return getRawField("background_color");
    }


    /**
     * Obtains the category text color
     *
     * @return the color
     */
    public String getTextColor() {
        return getRawField("text_color");
    }


    @Override
    protected final void load() {
        HYDRATOR.loadInto(this);
    }

    @Override
    public String getTableName() {
        return "event_category";
    }

    @Override
    public String getLinkPrefix() {
        return "ec";
    }

    @Override
    public String getPictureBigUrl() {
        return getRawField("picture_url");
    }

    /**
     * Saves the selected categories
     *
     * @param context the application context
     * @param ids     the selected IDs
     */
    public static void saveSelected(Context context, Set<Long> ids) {
        // An empty set stores "", which getSelectedIds reads back as no selection.
        String stringValue = TextUtils.join(",", ids);
        UserPreferences.getDefault().putString(getSelectedKey(context), stringValue);
    }

    private static QueryBuilder buildListQuery(
            final Context context,
            long topFilter,
            long parent,
            String category_where,
            boolean includeAllItem,
            String customWhere,
            String customJoin,
            boolean includeChildren,
            boolean includeEventCount) {
        String queryString;

        // Lets the join be concatenated below without printing "null" into the SQL.
        if (customJoin == null) {
            customJoin = "";
        }

        // Check whether the category/top filter link table exists
        boolean hasChildParent = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "event_category_top_filter_links");

        // A topFilter of -1 means no top filter restriction; with the link table present the
        // restriction is applied by this inner join instead of a WHERE term.
        String join = (topFilter == -1 || !hasChildParent) ?
                customJoin :
                customJoin + " JOIN event_category_top_filter_links ON event_category_top_filter_links.event_category = cat.serial AND event_category_top_filter_links.top_filter = " + topFilter;
        // Without the link table, filter on cat.top_filter_ref
        String filterTopFilter = (hasChildParent || topFilter == -1) ? "" : " AND (cat.top_filter_ref=" + topFilter + ") ";
        // Root level (-1) keeps categories that are never a child at depth > 0 in the closure
        // table; otherwise only direct children (depth 1) of parent are kept.
        String filterParent = (parent == -1) ? " AND cat.serial not in ( select child_ref from event_category_closure where depth > 0)" : " AND ecc.parent_ref=" + parent + " AND  ecc.depth = 1 ";
        // Synthetic "All" row with _id -1 and the total event count; its column count must match
        // categoriesQuery for the UNION to work.
        String allCategoriesRow = "SELECT -1 as _id, (SELECT COUNT(serial) FROM event), '" + context.getString(StringResourceIds2.all) + "' as name, '', -1, 0, ''";
        // category_where is pasted into an IN list as given, so it must already be a
        // comma-separated list of serials.
        String category_filter = TextUtils.isEmpty(category_where) ? "" : " AND links2.event_category IN (" + category_where + ") ";
        String childCountQuery = includeChildren ? "group_concat(child.serial) as children" : " 0";
        // Column 5 is IFNULL(sort_order, 0), which ORDER BY 5 uses to sort before falling back to
        // the name.
        String categoriesQuery = "SELECT cat.serial AS _id," + (includeEventCount ? " count(distinct(links.event)) as num_events," : "0 as num_events,") +
                " cat.name, cat.picture_url, IFNULL(cat.sort_order, 0)," +
                childCountQuery +
                (DatabaseHelper.hasColumn("event_category", "left_image_url") ? " , cat.left_image_url" : ", ''") +
                " FROM event_category AS cat " +
                (includeChildren ? " LEFT JOIN event_category AS child ON child.parent_ref = cat.serial " : "") +
                " LEFT JOIN event_category_closure AS ecc ON ecc.child_ref = cat.serial " +
                " LEFT JOIN event_category_closure AS ecc2 ON ecc2.parent_ref = ecc.child_ref " +
                " LEFT JOIN event_event_category_links AS links ON ecc2.child_ref = links.event_category " +
                (TextUtils.isEmpty(category_where) ? "" : " LEFT JOIN event_event_category_links AS links2 ON links2.event = links.event ") +
                (join != null ? join : "") +
                " WHERE 1 " + filterTopFilter + filterParent + customWhere + category_filter +
                " GROUP BY cat.serial " +
                "ORDER BY 5 ASC, cat.name ASC";
        // With the "All" row the ORDER BY applies to the whole UNION, so -1 sorts by its sort
        // column of -1 and normally comes first.
        queryString = includeAllItem ? allCategoriesRow + " UNION " + categoriesQuery : categoriesQuery;
        QueryBuilder builder = new QueryBuilder();
        builder.append(queryString);
        return builder;
    }

    public static String getFilterKey(long serial) {
        return getNameById("event_category", serial);
    }


    /**
     * Obtains a cursor loader for the categories
     *
     * @param context       the application context
     * @param topFilter     the selected top filter ID
     * @param parent        the parent category. Root categories have a parent ID of -1
     * @param category_where the category we want as the where clause -- separated by comma
     * @param includeAllItem true if the "All" item should be added.
     * @return the loader
     */

    public static CursorLoader queryCategories(final Context context,
                                               long topFilter,
                                               long parent,
                                               String category_where,
                                               boolean includeAllItem,
                                               String customJoin
    ) {

        String customWhere = "";

        if (DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "event_category", "show_in_list")) {
            customWhere = " AND cat.show_in_list = 1";
        }
        // Children are not concatenated here, but event counts are computed.
        return queryCategoriesInternal(context, topFilter, parent, category_where, includeAllItem, customWhere, customJoin, false, true);
    }

    /**
     * Obtains a cursor loader for the top filter categories
     *
     * @param context       the application context
     * @param topFilter     the selected top filter ID
     * @param parent        the parent category. Root categories have a parent ID of -1
     * @return the loader
     */

    public static CursorLoader queryTopFilterCategories(final Context context,
            long topFilter,
            long parent
    ) {
        String customJoin = "";
        String customWhere = "";

        if (DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "event_category", "show_in_filters")) {
            customWhere = " AND cat.show_in_filters = 1";
        }
        // Drops categories with a null or empty name from the filter list.
        customWhere += " AND cat.name is not NUll AND cat.name !=''";

        // Check whether the category/top filter link table exists
        boolean hasChildParent = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "event_category_top_filter_links");

        String join = (topFilter == -1 || !hasChildParent) ?
                customJoin :
                customJoin + " JOIN event_category_top_filter_links ON event_category_top_filter_links.event_category = cat.serial AND event_category_top_filter_links.top_filter = " + topFilter;
        // Without the link table, filter on cat.top_filter_ref
        String filterTopFilter = (hasChildParent || topFilter == -1) ? "" : " AND (cat.top_filter_ref=" + topFilter + ") ";
        // Unlike buildListQuery, a non-root parent is matched through cat.parent_ref directly
        // instead of the closure table.
        String filterParent = (parent == -1) ? " AND cat.serial not in ( select child_ref from event_category_closure where depth > 0)" : " AND cat.parent_ref = " + parent + " ";
        // DISTINCT is needed because the events join repeats each child once per linked event.
        String childCountQuery = "group_concat(DISTINCT child.serial) as children";
        // num_events is always 0 here; the events join only multiplies rows that GROUP BY
        // collapses.
        String categoriesQuery = "SELECT cat.serial AS _id, 0 as num_events, cat.name, cat.picture_url, IFNULL(cat.sort_order, 0)," +
                childCountQuery +
                (DatabaseHelper.hasColumn("event_category", "left_image_url") ? " , cat.left_image_url" : ", ''") +
                " FROM event_category AS cat " +
                " LEFT JOIN event_category AS child ON child.parent_ref = cat.serial " +
                " LEFT JOIN event_event_category_links AS links ON cat.serial = links.event_category " +
                (join != null ? join : "") +
                " WHERE 1 " + filterTopFilter + filterParent + customWhere +
                " GROUP BY cat.serial " +
                "ORDER BY 5 ASC, cat.name ASC";
        QueryBuilder builder = new QueryBuilder();
        builder.append(categoriesQuery);
        return new CursorLoader(context, builder);
    }

    private static CursorLoader queryCategoriesInternal(final Context context,
                                                        long topFilter,
                                                        long parent,
                                                        String category_where,
                                                        boolean includeAllItem,
                                                        String customWhere,
                                                        String customJoin,
                                                        boolean includeChildren,
                                                        boolean includeEventCount
    ) {
        QueryBuilder builder = buildListQuery(context, topFilter, parent, category_where, includeAllItem, customWhere, customJoin, includeChildren, includeEventCount);
        return new CursorLoader(context, builder);
    }

}
