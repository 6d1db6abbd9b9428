/*
 * Represents one row of a category table whose name is passed in at construction, so the same code
 * serves any table with serial, parent_ref, name, picture_url, sort_order and top_filter_ref
 * columns. Fields are filled lazily: load builds the row loader on its first call and reuses it
 * afterwards. The static helpers and the instance queries build SQL against that table and follow
 * parent_ref links to count children and find leaf descendants up to three levels down.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.SQLException;

public class CategoryBase extends DataObject {

    public static String logTag = "Category";

    /**
     * Created by attachTabLayout on the first load and reused by every later load.
     */
    private DataObject.RowLoader hydrator;

    private int topFilterRef;
    private String tableName;
    private String sortOrder;

    public CategoryBase(String tableName, long serial) {
        super(serial);
        this.tableName = tableName;
    }

    public static String getNameById(String tableName, long categoryRef) {
        return getSettingOrEmpty("SELECT name FROM " + tableName + " WHERE serial=" + categoryRef, "");
    }

    public static long getParentRefById(String tableName, long categoryRef) {
        return getIntSetting("SELECT parent_ref FROM " + tableName + " WHERE serial=" + categoryRef, 0);
    }

    protected void attachTabLayout() {

        // The SELECT returns one row for a serial, and readRow reads its columns by position 0 to
        // 3, so the column list and the indexes below must change together.
        hydrator =
                new RowLoader("SELECT name, picture_url,  sort_order, top_filter_ref  FROM " + tableName + " WHERE serial = ?1") {
                    @Override
                    protected void readRow(DataObject o, Cursor cursor) throws SQLException {
                        final CategoryBase category = (CategoryBase) o;

                        category.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
                        category.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 1, null);
                        category.sortOrder = DatabaseHelper.getStringOrDefault(cursor, 2, null);
                        category.topFilterRef = DatabaseHelper.readInt(cursor, 3);
                        getSerial();
                    }

                    @Override
                    protected String buildQuery(DataObject dataObject) {
                        return "hydrate( " + dataObject.getSerial() + " )";
                    }
                };
    }

    /**
     * Returns serials of categories below this one that are not the parent of any filtered row.
     * Depth 1 covers direct children, 2 adds grandchildren, and anything above 2 adds
     * great-grandchildren. Each level binds one more copy of this serial, so depth 3 binds it
     * three times. Any failure is logged, and whatever was collected so far is returned, possibly
     * an empty set.
     */
    public Set<Long> getLeafCategoryIdsToDepth(Context context, final int depth) {

        final Set<Long> list = new HashSet<Long>();

        try {
            QueryBuilder qb = new QueryBuilder();

            // With a show_in_filters column, only rows where show_in_filters=1 count; without it
            // the clause is the always-true AND 1, so the SQL shape stays the same.
            final String filterSql = DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(),
                    getTableName(), "show_in_filters") ?
                    " AND show_in_filters=1" : "AND 1";

            qb.append(
                    "SELECT ec.serial FROM " + getTableName()
                            + " ec WHERE (   ec.parent_ref = ? ");
            final String tid = Long.toString(getSerial());

            qb.addArg(tid);

            // depth 2: grandchildren
            if (depth > 1) {
                qb.append(
                        "   OR ec.parent_ref IN (SELECT serial FROM " + getTableName()
                                + " WHERE parent_ref = ?)" + filterSql);
                qb.addArg(tid);
            }

            // depth 3: great-grandchildren
            if (depth > 2) {
                qb.append(
                        "   OR ec.parent_ref in (SELECT serial FROM " + getTableName()
                                + " WHERE parent_ref IN (SELECT serial FROM "
                                + getTableName() + " WHERE parent_ref = ?))");
                qb.addArg(tid);
            }

            // Excludes every category that appears as some row's parent_ref, so a child with
            // children of its own is dropped and only leaves remain.
            qb.append(
                    " ) AND ec.serial NOT IN (SELECT parent_ref FROM "
                            + getTableName() + " WHERE 1 " + filterSql + ")");

            final Cursor cursor = DatabaseManager.getOpenDatabase().queryWith(qb);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getLong(0));
                }
                cursor.close();
            }
        } catch (Throwable t) {
            LogUtils.logWarning(logTag, "getLeavesCategories", t);
        }

        return list;
    }

    @Override
    protected void load() {
        if (hydrator == null) {
            attachTabLayout();
        }
        hydrator.loadInto(this);
    }

    public Set<Long> getLeafCategoryIds(Context context) {
        return getLeafCategoryIdsToDepth(context, 2);
    }

    /**
     * COUNT(*) yields a single row, so the loop runs once; on any error false is returned.
     */
    public boolean hasChildren2(Context context) {
        boolean hasChildren = false;

        try {
            Cursor ids = DatabaseManager.getOpenDatabase().rawQuery(
                    "SELECT COUNT(*) FROM " + getTableName() + " WHERE parent_ref="
                            + getSerial());

            while (ids.moveToNext()) {
                hasChildren = ids.getInt(0) > 0;
            }

            ids.close();
        } catch (Throwable t) {
            LogUtils.logWarning(logTag, "hasChildren( " + getSerial() + " )", t);
        }

        return hasChildren;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
