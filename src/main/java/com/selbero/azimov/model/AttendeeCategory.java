/*
 * Represents one attendee category, whose title is loaded through a shared row loader, and builds
 * the loader that lists active categories. The list query links categories to attendees through
 * attendee_category_links and can narrow them to one top filter. When Attendee.permissionsEnabled
 * is true, a category is listed only if a linked attendee has none of the permission links or one
 * of the user's permissions. hasMultipleCategories runs that query on the calling thread to tell
 * whether more than one category exists.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.util.List;

import net.sqlcipher.SQLException;

/**
 * Attendee category is a category of attendees.
 */
public class AttendeeCategory extends DataObject {

  public AttendeeCategory(long serial) {
    super(serial);
  }

  /**
   * Sets the name and marks the object loaded without reading the database.
   */
  public void setTitle(String name) {
    this.name = name;
    loaded = true;
  }

  @Override
  protected void load() {
    hydrator.loadInto(this);
  }

  /**
   * Equality is by serial and requires the exact AttendeeCategory class.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object == null || AttendeeCategory.class != object.getClass()) {
      return false;
    }

    DataObject that = (DataObject) object;

    return serial == that.serial;
  }

  @Override
  public String toString() {
    return name();
  }

  /**
   * Query all attendee categories in the database
   *
   * @param context {@link Context}
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryAllCategories(Context context) {
    return queryCategories(context, null);
  }

  /**
   * Queries attendee categories by top filter id
   *
   * @param context {@link Context}
   * @param topFilterId {@link String} uid of the top filter to filter by. Can be null to ignore
   *        top filter
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryCategories(Context context, String topFilterId) {

    // Unlike the Attendee queries, this returns null rather than an empty loader when the database
    // can't be attached; hasMultipleCategories checks for that.
    AttendeeApi api = AttendeeApi.getInstance();
    if (!api.attachDb())
      return null;

    QueryBuilder qb = new QueryBuilder();
    qb.append(
        "SELECT distinct ac.serial AS _id, ac.title, ac.picture_url "
        + "FROM attendees.attendee_category as ac "
        + "JOIN attendees.attendee_category_links AS acl on category = ac.serial");

    // The top filter is one bound value inside IN ( ? ), so a comma-separated string is matched as
    // a single uid.
    if (!TextUtils.isEmpty(topFilterId)) {
      // Join top filter id
      qb.append(" JOIN attendees.attendee AS a ON acl.attendee = a.serial"
          + " JOIN attendees.attendee_top_filter AS atf ON a.attendee_top_filter_ref = atf.uid"
          + " AND atf.uid IN ( ? ) COLLATE NOCASE");
      qb.addArg(topFilterId);

    }

    // Join permissions if sync is enabled
    boolean permissionsSync = Attendee.permissionsEnabled();
    if (permissionsSync) {
      // The permission joins use a separate attendee alias, at, independent of the top-filter
      // join's a alias.
      qb.append(" JOIN attendees.attendee AS at ON acl.attendee = at.serial");
      // Join the user permissions
      qb.append(" LEFT JOIN attendees.attendee_permission_links AS apl ON at.serial = apl.attendee ");
      qb.append(" LEFT JOIN attendees.permission AS p ON p.serial = apl.permission");
    }

    qb.append(" WHERE ac.active = 1");

    // Filter by sync permissions if the feature is enabled
    // note: attendees with one of the user's permissions or without any permission are counted
    if (permissionsSync) {
      // Placeholders are built as in Attendee.bindList. They are bound after the top-filter
      // argument, matching their position in the SQL.
      List<String> permissions = SyncPreferences.getUserPermissions();
      StringBuilder placeholders = new StringBuilder();
      for (String permission : permissions) {
        if (placeholders.length() > 0) placeholders.append(',');
        placeholders.append('?');
        qb.addArg(permission);
      }
      String whereStr = " AND (p.permission IN (" + placeholders
          + ") OR p.permission IS NULL)";
      qb.append(whereStr);
    }

    qb.append(" ORDER BY ac.sort_order, ac.title");

    CursorLoader cursorLoader = new CursorLoader(context, qb);

    return cursorLoader;
  }

  /**
   * A null loader, an exception while loading or a null cursor all give false; otherwise the
   * cursor is counted and then closed.
   */
  public static boolean hasMultipleCategories(Context context) {
    CursorLoader loader = AttendeeCategory.queryAllCategories(context);
    if (loader != null) {
      Cursor cursor = null;
      try {
        cursor = loader.loadInBackground();
      } catch (Exception e) {
        LogUtils.logError("AttendeeCategory", "atLeastTwoCategory", e);
      }
      if (cursor != null) {
        boolean twoCategories = cursor.getCount() > 1;
        cursor.close();
        return twoCategories;
      }
    }
    return false;
  }

  /*
   * Configuration
   */

  private static DataObject.RowLoader hydrator = new DataObject.RowLoader(
      "SELECT title FROM attendees.attendee_category WHERE serial = ?1") {
    @Override
    protected void readRow(DataObject object, Cursor cursor) throws SQLException {
      AttendeeCategory target = (AttendeeCategory) object;
      // The title becomes name, or null when the column is null.
      target.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
      close();
    }

    @Override
    protected String buildQuery(DataObject target) {
      return "hydrate( " + target.getSerial() + " )";
    }

  };

  @Override
  public String getType() {
    return "attendee_category";
  }

  @Override
  public String getDefaultTitle() {
    return "/attendees";
  }

  @Override
  public String getTableName() {
    return "attendees.attendee_category";
  }
}
