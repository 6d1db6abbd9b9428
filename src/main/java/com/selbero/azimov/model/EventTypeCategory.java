/*
 * Represents one event type category and builds the list query for the categories under a parent.
 * Each row carries a count of event type links gathered from its leaf descendants.
 */
package com.selbero.azimov.model;

import android.content.Context;

import app.config.ConfigValues;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.QueryBuilder;

public class EventTypeCategory extends CategoryBase {

  public EventTypeCategory(long serial) {
    super("event_type_category", serial);
  }

  public String getBackgroundColor() {
    return getStringField("background_color", null);
  }

  public String getTextColor() {
    return getStringField("text_color", null);
  }

  /**
   * parentSerial -1 selects root categories, whose parent_ref is null, 0 or empty; any other value
   * selects its direct children. searchTerm is appended verbatim after the parent condition, so it
   * must be null or a SQL fragment starting with AND.
   */
  public static CursorLoader queryCategories(Context context, long topFilterSerial, long parentSerial, boolean allCategories, String searchTerm) {
    final String parentSubstmt = parentSerial == -1 ?
        " AND (cat.parent_ref IS NULL OR cat.parent_ref=0 OR cat.parent_ref = '')" :
        " AND cat.parent_ref=" + parentSerial;

    final String allCategoryStmt = "SELECT -1 as _id, (SELECT COUNT(serial) FROM event), '" +
            context.getString(StringResourceIds2.all) + "' as name, '', -1";
    // The synthetic "all" row, with _id -1 and the total event count, is added through UNION only
    // when allCategories is true and topFilterSerial is 0 or less.
    boolean displayAllCategory = topFilterSerial > 0 ? false : allCategories;

    // With the distinct setting, an event type linked to several leaves of one category counts
    // once; otherwise every link counts.
    String sqlStmt = ConfigValues.indexCategoryCountChildrenDistinct() ?
        "SELECT cat.serial AS _id, COUNT(" +
            "DISTINCT" :
        "SELECT cat.serial AS _id, COUNT(";
    // A closure child counts as a leaf when it never appears as a parent_ref at depth > 0. ORDER
    // BY 5 refers to IFNULL(cat.sort_order, 0), so categories without a sort order sort as 0.
    sqlStmt += " links.event_type), cat.name, cat.picture_url, IFNULL(cat.sort_order, 0)" +
        " FROM event_type_category AS cat " +
        // Links only point to leaf categories, so each category counts the links of its leaf descendants
        " LEFT JOIN event_type_event_type_category_links AS links ON links.event_type_category IN (SELECT child_ref FROM event_type_category_closure WHERE parent_ref = cat.serial AND child_ref NOT IN (SELECT parent_ref FROM event_type_category_closure WHERE depth >0))" +
        " WHERE 1" +
        (topFilterSerial > 0 ? (" AND (cat.top_filter_ref=" + topFilterSerial + " ) ") : "") +
        parentSubstmt + (searchTerm == null ? "" : searchTerm) +
        " GROUP BY cat.serial ORDER BY 5 ASC, cat.name ASC";
    QueryBuilder qb = new QueryBuilder();
    String stmt = displayAllCategory ? (allCategoryStmt + " UNION " + sqlStmt) : sqlStmt;
    qb.append(stmt);
    return new CursorLoader(context, qb);
  }
  
  @Override
  public String getTableName() {
    return "event_type_category";
  }

  @Override
  public String getLinkPrefix() {
    return "etc";
  }

  public static String getCategoryName(long serial) {
    return DataObject.getSettingOrEmpty("SELECT name FROM event_type_category WHERE serial=" + serial, "");
  }

  /**
   * getLongSetting receives 0 as its default, a value the root test in queryCategories also treats
   * as no parent.
   */
  public static long getParentRef(long serial) {
    return DataObject.getLongSetting("SELECT parent_ref FROM event_type_category WHERE serial=" + serial, 0L);
  }
}
