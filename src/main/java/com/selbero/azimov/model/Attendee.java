/*
 * Wraps one row of the attendees.attendee table, identified by its serial, and builds the cursor
 * loaders that list attendees. Names and the picture URL are read lazily through the shared
 * HYDRATOR row loader, but only once the attendees database is attached. Data extensions can come
 * from three places: the attendees schema, the aux_attendee_data table in the user data store, or
 * SyncPreferences values for the attendee whose serial equals the API's db version. The static
 * list queries all follow one pattern. They return an empty loader when the database can't be
 * attached and drop inactive or unnamed rows. When both permission tables are up to date, they
 * keep only attendees with none of the permission links or one of the user's permissions.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeSync;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.Preloader;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attendee is a wrapper around attendee database queries
 */
public class Attendee extends DataObject {

  /**
   * Filled by HYDRATOR.readRow and read through the getters, which call ensureLoaded first.
   */
  String firstName;
  String lastName;

  /** Column positions of the attendee list queries (queryBySearch and the others). */
  public static final int COL_ID = 0;
  public static final int COL_FIRST_NAME = 1;
  public static final int COL_LAST_NAME = 2;
  public static final int COL_THUMBNAIL = 3;
  /**
   * In the list queries built below, position 4 is filled by the subtitle column.
   */
  public static final int COL_BADGE = 4;

  public static int TYPE_NONE = 0;
  public static int TYPE_ONE = 1;
  public static int TYPE_TWO = 2;
  public static int TYPE_THREE = 3;
  public static int TYPE_FOUR = 4;

  /**
   * Attaches the attendees database on construction so later loads and queries can reference the
   * attendees schema; the result is ignored here, and load checks it again.
   */
  public Attendee(long serial) {
    super(serial);
    AttendeeApi.getInstance().attachDb();
  }

  public String getFirstName() {
    ensureLoaded();
    return firstName;
  }

  public String getLastName() {
    ensureLoaded();
    return lastName;
  }

  /**
   * Finds the label for a data-extension key in the options JSON of the matching details_display
   * row. It uses subtitle_txt, then title_txt, then the key itself. With key "org" and options
   * {"title_txt":"Company"} it returns "Company"; a missing row, empty options or unparsable JSON
   * returns "org".
   */
  private String getDisplayTitle(String pKey) {
    QueryBuilder qb = new QueryBuilder();
    qb.append("SELECT options FROM details_display WHERE type='a' AND data_extension_key = ?");
    qb.addArg(pKey);
    Cursor cursor = DatabaseManager.getOpenDatabase().queryWith(qb);
    final String defaultDisplayText = pKey;
    String displayText = defaultDisplayText;

    // Only the first matching row is consulted.
    if (cursor.moveToFirst()) {
      String optionsStr = cursor.getString(0);
      if (!TextUtils.isEmpty(optionsStr)) {
        JSONObject options = null;
        try {
          options = new JSONObject(optionsStr);
          displayText = options.optString("subtitle_txt");

          if (TextUtils.isEmpty(displayText)) {
            displayText = options.optString("title_txt");
            if (TextUtils.isEmpty(displayText)) {
              displayText = defaultDisplayText;
            }
          }
        } catch (JSONException e) {
          displayText = defaultDisplayText;
          LogUtils.logVerbose("Attendee", e.getMessage());
        }
      }
    }
    // The JSON error is caught above, so the cursor is closed on every path that reaches here.
    cursor.close();
    return displayText;
  }

  public static long findSerialByUid(String uid) {
    return lookupSerial("attendee", uid);
  }

  /**
   * True only when AttendeeApi reports both attendee_permission_links and permission as updated;
   * the && skips the second check when the first fails. Every query here calls this before
   * deciding whether to join the permission tables.
   */
  public static boolean permissionsEnabled() {
    Context context = Controller.getAppContext();
    AttendeeApi api = AttendeeApi.getInstance();
    return api.updateAttendeeDb(context, "attendees", "attendee_permission_links")
        && api.updateAttendeeDb(context, "attendees", "permission");
  }

  /**
   * Returns original_serial for the given serial through getSettingOrEmpty, with null passed as
   * its default.
   */
  public static String getOriginalSerial(long serial) {
    return getSettingOrEmpty("SELECT original_serial FROM attendee WHERE serial = '" + serial + "'",
        null);
  }

  public static void preload(long serial) {
    Preloader.preload(new Attendee(serial));
  }

  /**
   * Returns one '?' per value, comma-separated, and appends each value to qb in the same order.
   * Callers must splice the result into the SQL where those arguments fall in the argument
   * sequence. Values ["x","y"] give "?,?"; an empty list gives "".
   */
  private static String bindList(QueryBuilder qb, List<String> values) {
    StringBuilder sb = new StringBuilder();
    for (String value : values) {
      if (sb.length() > 0) sb.append(',');
      sb.append('?');
      qb.addArg(value);
    }
    return sb.toString();
  }

  @Override
  protected QueryBuilder buildDataExtensionQuery(String pKey) {
    QueryBuilder qb = new QueryBuilder();
    qb.append(
        "SELECT sort_order as _id, value, title, subtitle, link, picture_url, 'a', serial_ref, -1 FROM attendees.data_extensions WHERE key = ? AND serial_ref = ? ORDER BY sort_order"
    );
    qb.addArg(pKey);
    qb.addArg(Long.toString(getSerial()));
    return qb;
  }

  /**
   * Same nine-column shape, read from aux_attendee_data. Rows must have table_name equal to
   * getLinkPrefix ("a"), so only attendee rows for this serial come back.
   */
  protected QueryBuilder buildAuxDataExtensionQuery(String pKey) {
    QueryBuilder qb = new QueryBuilder();
    qb.append(
        "SELECT sort_order as _id, value, title, subtitle, link, picture_url, table_name, serial_ref, serial "
				+ "FROM aux_attendee_data WHERE "
				+ "key = ? AND table_name = ? AND serial_ref = ? ORDER BY sort_order"
    );
    qb.addArg(pKey);
    qb.addArg(getLinkPrefix());
    qb.addArg(Long.toString(getSerial()));
    return qb;
  }

  /**
   * Prefers the picture_big_url data extension; when that is null or empty it falls back to
   * getDefaultPictureUrl.
   */
  public String getPictureUrl2() {
    String detailsUrl = getDataExtension("picture_big_url");
    return TextUtils.isEmpty(detailsUrl) ? getDefaultPictureUrl() : detailsUrl;
  }

  /**
   * Calls the superclass getter directly, bypassing the override below that substitutes the
   * current attendee's credential picture.
   */
  public String getDefaultPictureUrl() {
    return super.getPictureBigUrl();
  }

  /**
   * Shared by all Attendee instances: the serial is bound to ?1 and the row's first name, last
   * name and picture_url are copied into the target.
   */
  private static DataObject.RowLoader HYDRATOR = new DataObject.RowLoader(
      "SELECT first_name, last_name, picture_url FROM attendees.attendee WHERE serial = ?1") {
    @Override
    protected void readRow(DataObject object, Cursor cursor) throws SQLException {
      Attendee target = (Attendee) object;

      target.firstName = DatabaseHelper.getStringOrDefault(cursor, 0, null);
      target.lastName = DatabaseHelper.getStringOrDefault(cursor, 1, null);
      // A space joins the parts only when lastName is non-null: first "Ana" with a null last gives
      // "Ana", and both null give null.
      if (target.lastName != null) {
        target.name = target.firstName + " " + target.lastName;
      } else {
        target.name = target.firstName;
      }
      target.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 2, null);
    }

    @Override
    protected String buildQuery(DataObject target) {
      return "hydrate( " + target.getSerial() + " )";
    }
  };

  @Override
  protected void load() {
    // HYDRATOR runs only when the attendees database is attached; otherwise the object stays
    // marked as not loaded and its fields remain unset.
    if (AttendeeApi.getInstance().attachDb()) {
      HYDRATOR.loadInto(this);
    } else {
      loaded = false;
    }
  }

  /**
   * Passes the base check first. Then, when permissionsEnabled, the attendee must have no
   * permission links or share at least one permission with the user. For links to P1 and P2 and
   * user permissions [P2], the loop stops at P2 and returns true; with user permissions [] it
   * returns false.
   */
  @Override
  public boolean existsInDatabase() {
    // Return early if the base check fails
    boolean inCategory = super.existsInDatabase();
    if (!inCategory) return false;

    // Check permissions if the permission tables are available
    if (permissionsEnabled()) {
      QueryBuilder qb = new QueryBuilder();
      qb.append(
              "SELECT p.permission FROM attendees.permission p JOIN attendees.attendee_permission_links AS apl ON p.serial = apl.permission WHERE apl.attendee = ?");
      qb.addArg(Long.toString(getSerial()));

      DatabaseHelper db = DatabaseManager.getOpenDatabase();
      // With no open database the permission check is skipped and the base result stands.
      if (db != null) {
        Cursor result = db.queryWith(qb);
        // No permissions are required
        if (result.getCount() == 0) {
          inCategory = true;

          // Check that the user has one of the required permissions
        } else {
          List<String> userPermissions = SyncPreferences.getUserPermissions();
          inCategory = false;
          while (result.moveToNext()) {
            String attendeePermission = result.getString(0);
            if (userPermissions.contains(attendeePermission)) {
              inCategory = true;
              break;
            }
          }
        }

        CursorUtils.close(result);
      }
    }

    return inCategory;
  }

  /**
   * Get an aux data extension for this attendee
   *
   * @return {@link String}, if there is no data it will return null.
   */
  public String getAuxDataExtension(String pKey) {
    QueryBuilder qb = buildAuxDataExtensionQuery(pKey);
    Cursor c = null;
    String value = null;
    try {
      // The aux query runs against the user data store, not the attendees database. Any exception
      // here is logged and leaves c null, so the method returns null.
      SQLiteDatabase db = UserDataStore.getInstance().getWritableDatabase();
      c = db.rawQuery(qb.getSql(), qb.getArgs());
    } catch (Exception e) {
      LogUtils.logWtf("Attendee", "getAuxDataExtensionByKey(" + pKey + ")");
    }
    if (c != null) {
      // Only the value column (index 1) of the first row by sort_order is returned.
      if (c.moveToFirst()) {
        value = c.getString(1);
      }
      c.close();
    }
    return value;
  }

  @Override
  public boolean isHidden() {
    return AttendeeFavorites.isFavorite(Controller.getAppContext(), this.serial);
  }

  @Override
  public boolean isPinned() {
    return true;
  }

  @Override
  public String getPictureUrl() {
    // AttendeeApi decides which attendee is current. For that attendee the picture comes from the
    // stored credentials; everyone else goes through getPictureUrl2.
    if (AttendeeApi.getInstance().isCurrentAttendee(this)) {
      return AttendeeApi.getInstance().getAttendeeCredentials().getPictureUrl();
    } else {
      return getPictureUrl2();
    }
  }

  @Override
  public String getPictureBigUrl() {
    // Same split as getPictureUrl, but the fallback skips the picture_big_url data extension and
    // uses the superclass value.
    if (AttendeeApi.getInstance().isCurrentAttendee(this)) {
      return AttendeeApi.getInstance().getAttendeeCredentials().getPictureBigUrl();
    } else {
      return getDefaultPictureUrl();
    }
  }



  /*
   * Database interface
   */

  /**
   * Basic query
   *
   * @param context {@link Context}
   * @param categoryId long id of the category
   * @param topFilter uid of top filter to apply
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryByCategoryAndFilter(final Context context, final long categoryId,
      final String topFilter) {
    // Passes null serials, so no serial restriction is applied.
    return queryByFilters(context, categoryId, null, topFilter);
  }

  /**
   * Queries table by search term
   *
   * @param context {@link Context}
   * @param searchTerm {@link String}
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryBySearch(Context context, String searchTerm) {
    // The term is handed to queryByFilters as its serials argument. It is therefore split on
    // commas and matched exactly against a.serial, not searched as text.
    return queryByFilters(context, -1, searchTerm, (String) null);
  }

  /**
   * Queries table by search term and scores matches
   *
   * @param context {@link Context}
   * @param searchTerm {@link String}
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryBySearchTerms(Context context, String searchTerm) {

    AttendeeApi api = AttendeeApi.getInstance();
    // An empty loader stands in when the attendees database can't be attached.
    if (!api.attachDb()) return CursorLoader.createEmpty(context);

    QueryBuilder qb = new QueryBuilder();

    // Double quotes delimit the term inside the SQL, so they are doubled
    String escapedTerm = searchTerm.replace("\"", "\"\"");

    // Each pattern that matches the search column adds its weight to bonus. For term "ann" and
    // search "ann lee", 'ann %' (140), 'ann%' (75) and '%ann%' (25) match, giving 240; an exact
    // "ann" would also add 300.
    final StringBuilder searchExpr = new StringBuilder();
    searchExpr.append(String.format(" LIKE(\"%1$s\", search) * 300 + \n"
            + " LIKE(\"%1$s %%\", search) * 140 + \n"
            + " LIKE(\"%% %1$s %%\", search) * 120 + \n"
            + " LIKE(\"%% %1$s\", search) * 80 + \n"
            + " LIKE(\"%1$s%%\", search) * 75 + \n" + " LIKE(\"%%%1$s\", search) * 50 + \n"
            + " LIKE(\"%%%1$s%%\", search) * 25 ", escapedTerm));
    final StringBuilder searchQuery = new StringBuilder();
    // A row is kept when its search column contains the whole term anywhere.
    searchQuery.append(String.format("search LIKE \"%%%1$s%%\" \n", escapedTerm));

    // For a term with whitespace, each word adds 25 more to the score and an OR to the filter, so
    // "ann lee" also keeps rows containing just "lee". Splitting on single whitespace characters
    // leaves empty pieces for runs of spaces, which the isEmpty check drops.
    if (Pattern.compile("\\s").matcher(searchTerm).find()) {
      String[] searchTerms = escapedTerm.split("\\s");
      for (String term : searchTerms) {
        if (term.isEmpty()) continue;
        searchExpr.append(String.format(" + LIKE(\"%%%1$s%%\", search) * 25", term));
        searchQuery.append(String.format(" OR search LIKE \"%%%1$s%%\" \n", term));
      }

    }

    String joinStr = "";
    String whereStr = "";
    boolean permissionsSync = Attendee.permissionsEnabled();
    // The permission values are the only bound arguments in this query, so adding them before the
    // SQL text is appended still lines them up with the '?' marks in whereStr.
    if (permissionsSync) {

      List<String> permissions = SyncPreferences.getUserPermissions();

      whereStr = " AND (p.permission IN (" + bindList(qb, permissions)
          + ") OR p.permission IS NULL)";

      // Join the user permissions
      joinStr = " LEFT JOIN attendees.attendee_permission_links AS apl ON a.serial = apl.attendee "
          + " LEFT JOIN attendees.permission AS p ON p.serial = apl.permission";
    }

    // The scored, filtered and ordered inner SELECT is wrapped in an outer SELECT that exposes
    // serial as _id. The closing parenthesis is appended after the optional LIMIT, so the limit
    // sits inside the subquery.
    String searchString = "SELECT serial AS _id, first_name, last_name, picture_url, subtitle, bonus"
        + " FROM (SELECT DISTINCT *, " + searchExpr.toString() + " + 0 AS bonus " + " FROM " + " attendees.attendee AS a"
        + joinStr + " WHERE a.active = 1 AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> ''"
        + " AND (" + searchQuery.toString() + ")" + whereStr + " ORDER BY bonus desc, last_name asc";

    // HashUtils.parseInt receives -1 as its default. A result of -1 or lower adds no LIMIT clause,
    // while 0 adds LIMIT 0.
    String resultLimit = ConfigValues.searchResultsLimit();
    int limit = -1;
    if (AppUtils.isNotEmpty(resultLimit)) {
      limit = HashUtils.parseInt(resultLimit, limit);
    }

    if (limit > -1) {
      searchString += " LIMIT " + limit;
    }
    searchString += ")";

    qb.append(searchString);

    LogUtils.logError2("Attendee", "Search: " + searchString);

    return new CursorLoader(context, qb);
  }

  /**
   * The types are joined with commas and passed as topFilters, and searchTerm becomes the serial
   * list; a null array means no top-filter join.
   */
  public static CursorLoader queryByTypes(Context context, String searchTerm, String[] searchTypes) {
    return queryByFilters(context, -1, searchTerm, searchTypes == null ? null : TextUtils.join(",", searchTypes));
  }

  /**
   * Query the attendee table by categories and filters
   *
   * @param context {@link Context} default context
   * @param categoryId long filter to category, or -1 for no category
   * @param serials comma separated string of serials/uids to include
   * @param topFilters uid of top filter to apply
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryByFilters(Context context, long categoryId, String serials,
      String topFilters) {

    AttendeeApi api = AttendeeApi.getInstance();
    // Returns an empty loader, never null, when the database can't be attached or the attendee
    // table isn't reported as updated.
    if (!api.attachDb() || !api.updateAttendeeDb(context, "attendees", "attendee")) {
      CursorLoader loader = CursorLoader.createEmpty(context);
      return loader;
    }

    QueryBuilder qb = new QueryBuilder();
    qb.append(
        "SELECT DISTINCT a.serial AS _id, a.first_name, a.last_name, a.picture_url, a.subtitle "
            + "FROM attendees.attendee a ");
    // Arguments must follow the order of their '?' marks in the SQL: category first, then top
    // filters, serials and permissions, matching the order in which the clauses are appended.
    if (categoryId != -1) {
      qb.append(" JOIN attendees.attendee_category_links acl "
          + "ON acl.attendee = a.serial AND acl.category = ?");
      qb.addArg(Long.toString(categoryId));
    }

    // Split on bare commas, so "u1,u2" binds two uids, and any spaces around the commas stay in
    // the values.
    if (!TextUtils.isEmpty(topFilters)) {
      qb.append(
          " JOIN attendee_top_filter atf ON atf.uid = a.attendee_top_filter_ref AND atf.uid IN ("
              + bindList(qb, Arrays.asList(topFilters.split(","))) + ")");
    }

    // Join permissions if sync is enabled
    String whereStr = "";
    boolean permissionsSync = Attendee.permissionsEnabled();
    if (permissionsSync) {
      // Join the user permissions
      String joinStr =
          " LEFT JOIN attendees.attendee_permission_links AS apl ON a.serial = apl.attendee "
              + " LEFT JOIN attendees.permission AS p ON p.serial = apl.permission";
      qb.append(joinStr);
    }

    /*
     * Basic filter segments
     */
    qb.append(" WHERE a.active = 1");
    qb.append(
        " AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> '' ");
    // Trimmed and split on commas with surrounding whitespace, so " 12 , 34" binds "12" and "34".
    if (serials != null) {
      qb.append(" AND a.serial IN (" + bindList(qb, Arrays.asList(serials.trim().split("\\s*,\\s*"))) + ")");
    }

    // Filter by sync permissions if the feature is enabled
    // note: attendees with one of the user's permissions or without any permission are shown
    if (permissionsSync) {
      List<String> permissions = SyncPreferences.getUserPermissions();
      whereStr = " AND (p.permission IN (" + bindList(qb, permissions)
          + ") OR p.permission IS NULL)";
      qb.append(whereStr);
    }

    qb.append(" ORDER BY a.sort_order COLLATE NOCASE");

    return new CursorLoader(context, qb);
  }

  /**
   * Query attendees by category and details_display_type
   *
   * @param context {@link Context}
   * @param categoryId {@link Long}, refers to an attendee category
   * @param searchTerm {@link String} comma separated serials to include
   * @param searchTypes {@link String[]}
   * @return {@link CursorLoader}
   */
  public static CursorLoader queryByCategoryAndTypes(Context context, final long categoryId,
      String searchTerm, String[] searchTypes) {

    AttendeeApi api = AttendeeApi.getInstance();
    if (!api.attachDb() || !api.updateAttendeeDb(context, "attendees", "attendee")) {
      CursorLoader loader = CursorLoader.createEmpty(context);
      return loader;
    }

    QueryBuilder qb = new QueryBuilder();
    qb.append(
        "SELECT DISTINCT a.serial AS _id, a.first_name, a.last_name, a.picture_url, a.subtitle "
            + "FROM attendees.attendee a ");

    if (categoryId != -1) {
      qb.append(" JOIN attendees.attendee_category_links acl "
          + "ON acl.attendee = a.serial AND acl.category = ?");
      qb.addArg(Long.toString(categoryId));
    }

    // Join permissions if sync is enabled
    String whereStr = "";
    boolean permissionsSync = Attendee.permissionsEnabled();
    if (permissionsSync) {
      // Join the user permissions
      String joinStr =
          " LEFT JOIN attendees.attendee_permission_links AS apl ON a.serial = apl.attendee "
              + " LEFT JOIN attendees.permission AS p ON p.serial = apl.permission";
      qb.append(joinStr);
    }

    /*
     * Basic filter segments
     */
    qb.append(" WHERE a.active = 1");
    qb.append(
        " AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND a.last_name <> '' ");
    // searchTypes must be non-null since its length is read directly; an empty array drops the
    // type filter.
    if (searchTypes.length > 0) {
      qb.append(" AND a.details_display_type IN (" + bindList(qb, Arrays.asList(searchTypes)) + ")");
    }

    // Read as a comma-separated serial list, split the same way as in queryByFilters; the argument
    // order is category, types, serials, permissions.
    if (searchTerm != null) {
      qb.append(" AND a.serial IN (" + bindList(qb, Arrays.asList(searchTerm.trim().split("\\s*,\\s*"))) + ")");
    }

    // Filter by sync permissions if the feature is enabled
    // note: attendees with one of the user's permissions or without any permission are shown
    if (permissionsSync) {
      List<String> permissions = SyncPreferences.getUserPermissions();
      whereStr = " AND (p.permission IN (" + bindList(qb, permissions)
          + ") OR p.permission IS NULL)";
      qb.append(whereStr);
    }

    qb.append(" ORDER BY a.sort_order COLLATE NOCASE");

    return new CursorLoader(context, qb);
  }

  /*
   * Configuration data
   */

  @Override
  public String getType() {
    return "attendee";
  }

  @Override
  public String getTableName() {
    return "attendees.attendee";
  }

  /**
   * The same "a" is the table_name value matched in aux_attendee_data.
   */
  @Override
  public String getLinkPrefix() {
    return "a";
  }

  @Override
  public String getDefaultTitle() {
    return "/attendee";
  }

  /**
   * Picks the source of extension rows. When AttendeeSync reports JSON extensions, rows come from
   * the aux table in the user data store. Otherwise, for the attendee whose serial equals the
   * API's db version and unless pref_read_profile_from_db is set, it builds one row from
   * SyncPreferences. In every other case, including an empty stored value, it uses the superclass
   * loader.
   */
  @Override
  public CursorLoader getDataExtensionsLoader(String key) {
    Context context = Controller.getAppContext();
    AttendeeApi api = AttendeeApi.getInstance();
    if (!api.attachDb()) {
      CursorLoader loader = CursorLoader.createEmpty(context);
      return loader;
    }

    if (AttendeeSync.usesJsonDataExtensions()) {
      return new CursorLoader(context, buildAuxDataExtensionQuery(key),
          UserDataStore.getInstance().getWritableDatabase());
    } else if (api.getDbVersion() == getSerial()
        && !UserPreferences.getDefault().getBoolean("pref_read_profile_from_db", false)) {
      String data = SyncPreferences.getUserData(key);
      if (!TextUtils.isEmpty(data)) {
        String displayText = getDisplayTitle(key);
        // Single quotes delimit the values inside the SQL, so they are doubled
        String escapedData = data.replace("'", "''");
        String escapedDisplayText = displayText.replace("'", "''");
        QueryBuilder qb = new QueryBuilder();
        // The row mirrors the nine-column extension shape. It has _id 0, the stored value as both
        // value and title, and the display title as subtitle. It then has empty strings for link,
        // picture_url, table_name and serial_ref, and 0 for serial; data O'Neil becomes 'O''Neil'.
        qb.append("SELECT 0 as _id, '" + escapedData + "', '" + escapedData + "', '" + escapedDisplayText
            + "', '', '', '', '', 0");
        return new CursorLoader(context, qb);
      }
    }
    return super.getDataExtensionsLoader(key);
  }

  /**
   * Sources are tried in order: the superclass value, then the aux table when JSON extensions are
   * in use, then SyncPreferences for the attendee whose serial equals the API's db version. Each
   * later source is consulted only while the result is still null or empty.
   */
  @Override
  public String getDataExtension(String key) {
    Controller.getAppContext();
    AttendeeApi api = AttendeeApi.getInstance();
    // Returns null when the attendees database can't be attached.
    if (!api.attachDb()) return null;

    String result = super.getDataExtension(key);

    if (AttendeeSync.usesJsonDataExtensions() && TextUtils.isEmpty(result)) {
      result = getAuxDataExtension(key);
    }

    if (TextUtils.isEmpty(result) && api.getDbVersion() == getSerial()) {
      String userData = SyncPreferences.getUserData(key);
      if (!TextUtils.isEmpty(userData)) {
        return userData;
      }
    }

    return result;
  }

  @Override
  public int getBadgeCount(Context context, int count) {
    return AttendeeFavorites.advanceState(context, this, count);
  }

}
