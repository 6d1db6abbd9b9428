/*
 * Venue categories stored in venue_category, built on CategoryBase with that table fixed. Static
 * helpers build the category list query for a CursorLoader, optionally led by an All row and
 * limited to one map region. Other helpers save and restore the selected category ids as a comma
 * list per map region. Instances load their name, picture and top filter reference with their own
 * loader.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.QueryBuilder;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.SQLException;

public class VenueCategory extends CategoryBase {

    /**
     * Holds top_filter_ref for this subclass, because load fills its own fields rather than
     * CategoryBase's private topFilterRef.
     */
    private int topFilterRef2;

    public VenueCategory(long serial) {
        super("venue_category", serial);
    }
    
    /**
     * Both SELECTs return eight columns in the same order, as UNION requires: _id, venue count (-1
     * for categories), name, picture url, sort order, LEAF_COUNT, SELECTED_LEAF_COUNT and left
     * image url.
     */
    public static QueryBuilder buildCategoryQuery(Context context, long parentCategoryId, String categoryList, 
            boolean venuesForTopLevel, Long parentMapRegionId) {

        QueryBuilder qb = new QueryBuilder();

        if (venuesForTopLevel) {
            // Leading "All" row with the total venue count
            qb.append("SELECT -1 AS _id, (SELECT COUNT(serial) FROM venue), '" + context.getString(StringResourceIds2.all).replace("'", "''") + "', '', -1, 0, 0, '' UNION ");
        }

        qb.append("SELECT cat.serial AS _id, -1, cat.name, cat.picture_url, IFNULL(cat.sort_order, 0),");
        // Counts direct children that have no children of their own, plus every grandchild reached
        // through a child that has children. The string leaves the count's parenthesis open, so
        // the two uses below can close it differently.
        final String leafQuery = String.format("(select count(1) from  venue_category c1 where ((c1.parent_ref = cat.serial and c1.serial not in (select parent_ref from venue_category)) or (c1.parent_ref in (select serial from  venue_category c1 where c1.parent_ref = cat.serial and c1.serial in (select parent_ref from venue_category))))");
        qb.append(leafQuery  + ") AS LEAF_COUNT,");
        // The same count limited to categoryList, a comma list of serials inserted as given. A
        // null list becomes IN (), which matches nothing, so the count is 0.
        qb.appendFormat(leafQuery + " AND c1.serial IN (%s)) AS SELECTED_LEAF_COUNT", categoryList == null ? "" : categoryList);
        // When the column is missing, an empty string keeps the column count at eight.
        qb.append(DatabaseHelper.hasColumn("venue_category", "left_image_url") ? " , cat.left_image_url" : ", ''");
        qb.append(" FROM venue_category cat");

        // Restrict to categories with venues in the given map region
        if (parentMapRegionId != null) {
            // These joins repeat a category once per matching venue and subcategory; GROUP BY 1
            // below collapses them to one row per category.
            qb.append(" LEFT JOIN venue_category sub_cat ON sub_cat.parent_ref = cat.serial");
            qb.append(" JOIN venue v ON v.venue_category_ref=cat.serial OR v.venue_category_ref=sub_cat.serial");
            qb.append(" JOIN venue_map_region_links vmrl ON vmrl.venue=v.serial AND vmrl.map_region=" + parentMapRegionId);
        }

        qb.append(" WHERE 1 ");

        // -1 selects top-level categories, whose parent_ref is NULL or 0.
        if (parentCategoryId == -1) {
            qb.append(" AND (cat.parent_ref IS NULL OR cat.parent_ref=0)");
        } else {
            qb.append(" AND cat.parent_ref=" + parentCategoryId);
        }

        // The ORDER BY follows the UNION, so the All row is sorted together with the categories:
        // by name case-insensitively, then by the count column.
        qb.append(" GROUP BY 1 ORDER BY 3 COLLATE NOCASE,2 ASC");

        return qb;
    }


    /**
     * Reads the comma list written by saveSelectedCategoryIds for the current map region. An empty
     * string yields an empty set, and a non-numeric entry makes Long.valueOf throw.
     */
    public static Set<Long> getSelectedCategoryIds(Context context) {
        final Set<Long> list = new HashSet<Long>();

        final String ids = UserPreferences.getDefault().getString("com.selbero.azimov.model.VenueCategory.SELECTED" + MapRegion.getCurrentSerial(), "");
        if (ids.length() > 0) {
            final String[] split = ids.split(",");
            for (String t: split) {
                list.add(Long.valueOf(t));
            }
        }

        return list;
    }

    public static boolean isEmpty(Context context) {
        return countCategories(context)== 0;
    }

    public static int countCategories(Context context) {
        return DatabaseManager.getOpenDatabase().queryInteger("venue_category", "COUNT(*)",
                null, null, null, null,
                null, 0);
    }

    public String getPinPictureUrl() {
        return getRawField("pin_picture_url");
    }

    /**
     * Builds a new loader on each call and fills topFilterRef2 instead of using the loader
     * CategoryBase.load would create.
     */
    @Override
    protected final void load() {
        final VenueCategoryHydrator categoryCursorLoader = new VenueCategoryHydrator(
                "SELECT name, picture_url, top_filter_ref "
                        + "FROM venue_category "
                        + "WHERE serial = ?1");
        categoryCursorLoader.loadInto(this);
    }

    @Override
    public String getPictureBigUrl() {
        return getRawField("picture_url");
    }

    public static String getCategoryName(Context context, long categoryId) {
        return DatabaseManager.getOpenDatabase().queryStringOrDefault("venue_category", "name", "serial=" + categoryId, (String[])null, (String)null, (String)null, (String)null, (String)null);
    }

    public static long getParentRef(long subCategoryId) {
        return CategoryBase.getParentRefById("venue_category", subCategoryId);
    }


    private static class VenueCategoryHydrator extends RowLoader {

        protected VenueCategoryHydrator(String query) {
            super(query);
        }

        /**
         * Column indexes follow the SELECT in load: name, picture_url, top_filter_ref.
         */
        @Override
        protected void readRow(DataObject o, Cursor cursor) throws SQLException {
            final VenueCategory venueCategory = (VenueCategory) o;

            venueCategory.name = cursor.getString(0);
            venueCategory.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 1, null);
            venueCategory.topFilterRef2 = cursor.getInt(2);
        }

        @Override
        protected String buildQuery(DataObject dataObject) {
            return "hydrate( " + dataObject.getSerial() + " )";
        }
    }

    /**
     * Same list without the map-region joins.
     */
    public static com.selbero.azimov.util.CursorLoader createCategoryList(Context context, long parentCategoryId, String categoryList, boolean venuesForTopLevel) {
        return createCategoryListForRegion(context, parentCategoryId, categoryList, venuesForTopLevel, null);
    }

    public static com.selbero.azimov.util.CursorLoader createCategoryListForRegion(Context context, long parentCategoryId, String categoryList,
                                                                                       boolean venuesForTopLevel, Long parentMapRegionId) {
        QueryBuilder qb = buildCategoryQuery(context, parentCategoryId, categoryList, venuesForTopLevel, parentMapRegionId);
        return new com.selbero.azimov.util.CursorLoader(context, qb);
    }


    /**
     * An empty set is stored as the empty string, which getSelectedCategoryIds reads back as an
     * empty set.
     */
    public static void saveSelectedCategoryIds(Context context, Set<Long> list) {
        // Selection is stored under a key per map region.
        UserPreferences.getDefault()
            .putString("com.selbero.azimov.model.VenueCategory.SELECTED" + MapRegion.getCurrentSerial(), TextUtils.join(",", list));
    }

    @Override
    public String getLinkPrefix() {
        return "vc";
    }
}
