package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;
import com.selbero.azimov.util.ViewUtil.PlaceholderType;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * General model object. The entity data is loaded lazily from the database.
 */
public abstract class DataObject {

    protected abstract static class RowLoader extends CursorHolder {

        /**
         * Internal cursor loader.
         */
        protected RowLoader(String query) {
            super(query);
        }

        /**
         * Build the query to use for lookup.
         * 
         * @param context The model object to gather search values from.
         * @return The built query.
         */
        protected abstract String buildQuery(DataObject context);

        /**
         * Get the arguments for the query, using the given model object
         * 
         * @param context The model object to query.
         * @return The query arguments for the given object.
         */
        protected String[] getArgs(DataObject context) {
            // The default binds a single argument, the serial from getSerial(), so a query built by
            // a subclass must have exactly one placeholder unless it overrides this.
            return new String[] {
                    Long.toString(context.getSerial())
            };
        }

        /**
         * Load the data into the model.
         * 
         * @param obj The model object to load data into.
         */
        public void loadInto(final DataObject obj) {
            // Holding the lock here and in close() keeps the shared cursor field from being closed
            // or replaced by another thread mid-read.
            synchronized (lock) {
                String qr = buildQuery(obj);
                SQLiteDatabase sql = null;

                try {

                    sql = openDatabase();
                    // The cursor runs the stored query from the constructor; the string built by
                    // buildQuery is used only as the log message when something throws.
                    cursor = sql == null ? null : sql.rawQuery(query, getArgs(obj));
                    // Only the first row is read; further rows are ignored.
                    if (cursor != null && cursor.moveToFirst()) {
                        readRow(obj, cursor);
                    }

                } catch (Throwable e) {

                    // Any failure, including a missing database, is logged and swallowed, so the
                    // object keeps whatever field values it had before.
                    LogUtils.logWarning(this, qr, e);

                } finally {

                    // The cursor is closed but the field is not cleared, so close() later sees
                    // isClosed() and does nothing.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        /**
         * Get the database to read from.
         * 
         * @return The database to read from.
         */
        protected SQLiteDatabase openDatabase() {

            DatabaseHelper db = DatabaseManager.getOpenDatabase();
            return (db != null) ? db.getDatabase() : null;
        }

        /**
         * Read the data for each row
         * 
         * @param obj A model object
         * @param cursor The db cursor to read from.
         */
        protected abstract void readRow(DataObject obj, Cursor cursor) throws SQLException;

    }

    static class CursorHolder {

        protected final Object lock = new Object();
        protected final String query;
        protected Cursor cursor;

        CursorHolder(String q) {
            query = q;
        }

        /**
         * Close the cursor and release the loader.
         * 
         * @throws SQLiteException
         */
        public final void close() throws SQLiteException {
            synchronized (lock) {
                // Checking isClosed() makes close() safe to call repeatedly and after loadInto()
                // already closed the cursor.
                if ((cursor != null) && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

    }

    /**
     * The loaded state, used for when an entity is lazy-loaded from the
     * database.
     */
    protected boolean loaded = false;

    /**
     * Whether the entity is enabled. Default true.
     */
    protected boolean enabled = true;

    /**
     * The internal database serial of an entity
     */
    protected long serial;

    /**
     * The name/title of an entity
     */
    protected String name;

    /**
     * A url to the associated image (if any)
     */
    protected String pictureUrl;

    /**
     * A url to the associated big image (if any)
     */
    protected String pictureBigUrl;

    /**
     * The original serial from the feed (not the same as the local serial)
     */
    protected String originalSerial;

    /**
     * A default empty constructor that is loaded on demand from the database.
     */
    protected DataObject() {
        // A serial of -1 marks an object not yet bound to a row.
        loaded = false;
        serial = -1;
    }

    public DataObject(long serial) {
        this.serial = serial;
    }

    public static String getAppIconUrl(Context context) {

        String dbName = AppStorage.getCurrentDbName();
        return String.format("http://assets.cdn.example/apps/%s/%s/appicon.png", AppStorage.getAppCode(context), dbName);
    }

    public static Cursor getDiscoverLinks(DatabaseHelper db, String filterSerial) throws SQLException {

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("dl.type").append(",");
        builder.append(getColumnSelect("serial")).append(",");
        builder.append(getColumnSelect("name")).append(",");
        builder.append(getColumnSelect("picture_url")).append(",");
        builder.append(getColumnSelect("video_link")).append(",");
        builder.append(getColumnSelect("music_link")).append(",");
        builder.append("dl.size").append(",");
        builder.append("dl.background_url");
        // The left image column is optional in the schema, so it is selected only when present;
        // readers must not assume the column count.
        if (DatabaseHelper.hasColumnIn(db, "event", "left_image_url")) {
            builder.append(",");
            builder.append(getColumnSelect("left_image_url"));
        }
        builder.append(" FROM discover_links dl");

        // Join on event, event type, venue and banner to load the specific names and
        // pictures.
        builder.append(" LEFT JOIN event e ON type='e' AND e.serial=dl.serial_ref");
        builder.append(" LEFT JOIN event_type et ON type='et' AND et.serial=dl.serial_ref");
        builder.append(" LEFT JOIN venue v ON type='v' AND v.serial=dl.serial_ref");
        builder.append(" LEFT JOIN advertising_banners ad ON type='ad' AND ad.serial=dl.serial_ref");

        // See if we filter by the given group
        if (!TextUtils.isEmpty(filterSerial)) {
            // The group id is appended as a literal, not bound, so it must already be a valid SQL
            // value.
            builder.append(" WHERE dl.group_id").append("=").append(filterSerial);
        }

        // Rows with equal sort_order are shuffled on each call, and at most 250 are returned.
        builder.append(" ORDER BY dl.sort_order, RANDOM() LIMIT 250");

        // Perform the query
        return db.queryRaw(builder.toString(), (String[]) null);
    }

    public static Cursor queryDiscover(DatabaseHelper db) {

        // Resort to a SQL call to fetch the appropriate discoverable objects.
        try {

            // UNION also removes duplicate rows across the three selects; every branch must
            // produce the same column count and order, which buildDiscoverSql keeps by padding
            // with NULL.
            String r = "SELECT * FROM (" + buildDiscoverSql("event", "e") + " UNION " + buildDiscoverSql("event_type", "et") + " UNION " + buildDiscoverSql("advertising_banners", "ad") + ")" + " ORDER BY discover_sort_order, RANDOM() LIMIT 250";

            return db.queryRaw(r, (String[]) null);

        } catch (SQLException e) {
            LogUtils.logWarning("DataObject", "EventObj.discoverObjects(topfilter_serial, db)", e);
            return null;
        }
    }

    /**
     * @return The default title for the model object
     */
    public String getDefaultTitle() {

        return "";
    }

    /**
     * Get the name/title of an entity
     * 
     * @return The name/title
     */
    public String name() {

        ensureLoaded();
        return name;
    }

    /**
     * Get the url of the associated image
     * 
     * @return The picture url
     */
    public String getPictureUrl() {

        ensureLoaded();
        return pictureUrl;
    }

    /**
     * Get the url of the associated big image
     * 
     * @return The big picture url
     */
    public String getPictureBigUrl() {

        ensureLoaded();
        return pictureBigUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // It is sufficient that the serial number is the same, in order to make
        // sure that this event object is the same as the input object.
        DataObject that = (DataObject) o;
        // Equality uses the concrete class plus the serial; hashCode() mixes in getType(), which
        // is consistent as long as each class returns a fixed type.
        return serial == that.serial;
    }

    /**
     * Make sure the data is loaded
     */
    protected void ensureLoaded() {

        // The flag is set before load() runs, so a getter called from inside load() does not
        // recurse, and a failed load is not retried until reset().
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    /**
     * Reset the data in the object, so questions such as if the object is
     * enabled or not can be re-made.
     */
    public void reset() {

        // Only the flag is cleared; the cached fields stay until the next getter reloads them.
        loaded = false;
    }

    /**
     * Get the internal ID of the data object.
     * 
     * @return The internal ID of the data object.
     */
    public long getSerialValue() {
        return serial;
    }

    /**
     * Get the serial of the data object.
     * 
     * @return The serial of the data object.
     */
    public long getSerial() {
        return serial;
    }

    /**
     * @return The type of the entity, i.e. DataObject objects.
     */
    public String getType() {
        return "DataObject";
    }

    /**
     * Is the object type equal
     * 
     * @param type The type to check against
     * @return True if the object is of the given type
     */
    public boolean isType(String type) {

        return getType().equals(type);
    }

    public int getStatusCode() {

        return UserDataStore.resolveLocalId(Controller.getApplicationInstance(), getType(), getSerial());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        // The serial is truncated to int; two serials that differ only above 32 bits hash alike,
        // which is allowed since equals() still compares the full long.
        int result = (int) serial;
        String t = getType();
        result = (31 * result) + (t != null ? t.hashCode() : 0);
        return result;
    }

    /**
     * Get the placeholder type to use for this data object
     * 
     * @return The placeholder type.
     */
    public PlaceholderType getCategoryType() {

        if (TextUtils.equals(getType(), "event")) {
            return PlaceholderType.EVENT;
        } else if (TextUtils.equals(getType(), "event_type")) {
            // For event types, the display type decides the placeholder by substring, e.g. a value
            // containing et_speak picks SPEAKER.
            String kind = getDetailsDisplayType();
            if (kind.contains("et_speak")) {
                return PlaceholderType.SPEAKER;
            } else if (kind.contains("et_exhib")) {
                return PlaceholderType.EXHIBITOR;
            }
            return PlaceholderType.INDEX;
        } else if (TextUtils.equals(getType(), "venue")) {
            return PlaceholderType.VENUE;
        }

        return PlaceholderType.GENERIC;
    }

    /**
     * Get the subtitle of an entity
     */
    public String getSubtitle() {
        return getStringField("subtitle", "");
    }

    /**
     * Get the name of the dbase table describing the model object
     * 
     * @return The name of the dbase table describing the model object
     */
    public abstract String getTableName();

    /**
     * Get the link prefix of the model object
     * 
     * @return The link prefix of the model object
     */
    public String getLinkPrefix() {

        return "do";
    }

    /**
     * Is the entity pinned to the favorites list
     * 
     * @return True if the entity is pinned
     */
    public boolean isPinned() {

        return false;
    }

    /**
     * Is the model object hidden
     * 
     * @return Hidden if the model object is hidden
     */
    public boolean isHidden() {

        return false;
    }

    /**
     * Get the cursor loader for parents
     * 
     * @param context An activity context to use when loading the cursor
     * @return A cursor loader for parents.
     */
    public com.selbero.azimov.util.CursorLoader getParentLoader(Context context) {

        QueryBuilder sb = new QueryBuilder();
        sb.append("SELECT DISTINCT ");
        if (getType().equals("event")) {

            sb.append(Event2.eventColumns().joinNames());
            sb.append(" FROM event");
            sb.append(" JOIN event_event_links ON event_event_links.event_parent = event.serial");
            sb.append(" LEFT JOIN venue ON event.venue = venue.serial");
            sb.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

            // Join with the categories to get the category color if needed
            boolean coloringEnabled = ConfigValues.enableCategoryColorInSchedule();
            if (coloringEnabled) {
                if (ConfigValues.categoryColorInScheduleAllowLeftJoin()) {
                    sb.append(" LEFT");
                }
                sb.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
                if (ConfigValues.categoryColorInScheduleAllowLeftJoin()) {
                    sb.append(" LEFT");
                }
                sb.append(" JOIN event_category AS main_event_category ON");
                sb.append(" main_event_category.serial = main_event_event_category_links.event_category");
                sb.append(" AND main_event_category.background_color<>''");
            }

            sb.append(" WHERE event_event_links.event_child = ?");

            if (coloringEnabled) {
                // With coloring on, parents without a non-empty category color are dropped even
                // when the joins are LEFT.
                sb.append(" AND main_event_category.background_color IS NOT NULL");
            }

            sb.append(" GROUP BY event.serial");

        } else if (getType().equals("event_type")) {

            sb.append(EventType.getColumns().joinNames());
            sb.append(" FROM event_type");
            sb.append(" JOIN event_type_event_type_links ON event_type_event_type_links.event_type_parent = event_type.serial");
            sb.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
            sb.append(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
            sb.append(" WHERE event_type_event_type_links.event_type_child = ?");
            sb.append(" GROUP BY event_type.serial");
            // Names sort case-insensitively after category order, group and the entity's own sort
            // order.
            sb.append(" ORDER BY event_type_category.sort_order, event_type_event_type_category_links.group_name, event_type_category.name, event_type.sort_order, event_type.name_index COLLATE NOCASE, event_type.name COLLATE NOCASE");

        } else if (getType().equals("venue")) {
            // For venues the only column is the parent reference, and rows without a parent are
            // excluded by parent_ref > 0.
            sb.append("venue.parent_ref _id");
            sb.append(" FROM venue");
            sb.append(" WHERE venue.serial = ?");
            sb.append(" AND venue.parent_ref > 0");
        }

        // The serial is bound even when no branch matched the type, in which case the query is
        // incomplete.
        sb.addArg(Long.toString(getSerial()));

        return new com.selbero.azimov.util.CursorLoader(context, sb);
    }

    /**
     * Get a cursor loader for the data extensions of a model object with a
     * given key
     * 
     * @param keys The key to load
     * @return A cursor loader for the given key.
     */
    public com.selbero.azimov.util.CursorLoader getDataExtensionsLoader(String keys) {

        QueryBuilder qb = buildDataExtensionQuery(keys);
        return new com.selbero.azimov.util.CursorLoader(Controller.getAppContext(), qb);
    }

    /**
     * Get the query builder for a key
     * 
     * @param keys The key
     * @return A query builder for the given key.
     */
    protected QueryBuilder buildDataExtensionQuery(String keys) {

        QueryBuilder b = new QueryBuilder();
        b.append("SELECT sort_order as _id, value, title, subtitle, link, picture_url, table_name, serial_ref, serial");
        b.append(" FROM data_extensions");
        b.append(" WHERE key = ?");
        b.append(" AND table_name = ?");
        b.append(" AND serial_ref = ?");
        b.append(" ORDER BY sort_order");
        // Bind order must match the placeholders: key, then table name as the link prefix, then
        // the serial.
        b.addArg(keys);
        b.addArg(getLinkPrefix());
        b.addArg(Long.toString(getSerial()));
        return b;
    }

    /**
     * Get an image stored in a column of the model object
     * 
     * @param column The column holding the image data
     * @return The decoded image, or null
     */
    public Bitmap getImage(String column) {

        DatabaseHelper db = getDatabase();
        if (db != null) {
            byte[] data = db.queryBlob(getTableName(), column, "serial = ?", new String[] {
                    String.valueOf(serial)
            }, null, null, null);
            if (data != null) {
                try {
                    // decodeByteArray returns null for data it cannot decode, so callers get null
                    // both for no data and bad data.
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Throwable e) {
                    LogUtils.logError(this, "getImage(" + column + ")", e);
                }
            }
        }
        return null;
    }

    /**
     * Get the categories for the current model object
     * 
     * @param context An activity context to load the cursor
     * @return A loader for categories.
     */
    public com.selbero.azimov.util.CursorLoader getCategoriesLoader(Context context) {

        QueryBuilder sb = new QueryBuilder();

        // Check the case for which object type we're querying
        String objectName = getType();
        String idField = "event";
        String categoryIdField = "event_category";
        String categoryTable = "event_category";
        String extraConditions = "";
        String linkTable = "event_event_category_links";
        if (objectName.equals("event")) {
            idField = "event";
            categoryIdField = "event_category";
            categoryTable = "event_category";
            linkTable = "event_event_category_links";
            extraConditions = "";
            // Only events have the optional show_on_detail filter, and only when the column
            // exists.
            if (DatabaseHelper.hasColumn("event_category", "show_on_detail")) {
                // Uses the cat alias defined below.
                extraConditions = " AND cat.show_on_detail = 1";
            }
        } else if (getType().equals("event_type")) {
            idField = "event_type";
            categoryIdField = "event_type_category";
            categoryTable = "event_type_category";
            linkTable = "event_type_event_type_category_links";
        } else {
            idField = "venue";
            categoryIdField = "venue_category";
            categoryTable = "venue_category";
            linkTable = "venue_venue_category_links";
        }

        // num counts every entity linked to the category, via the second join, not just this one.
        sb.append("SELECT DISTINCT cat.serial AS _id, count(all_links.");
        sb.append(idField);
        sb.append(") as num, cat.name, cat.picture_url FROM ");
        sb.append(linkTable + " links JOIN ");
        sb.append(categoryTable + " cat ON links." + categoryIdField + " = cat.serial ");
        sb.append("LEFT JOIN " + linkTable + " all_links ON ");
        sb.append("all_links." + categoryIdField + " = cat.serial ");
        sb.append("WHERE links." + idField + " = ?1");
        sb.append(extraConditions);
        sb.append(" GROUP BY cat.serial  ");
        sb.append("ORDER BY cat.sort_order ASC, cat.name COLLATE NOCASE ASC");
        sb.addArg(Long.toString(getSerial()));

        return new com.selbero.azimov.util.CursorLoader(context, sb);

    }

    /**
     * Get the comma-separated list of category names for the given model
     * object.
     * 
     * @return The comma-separated category names
     */
    public String getCategoryNames() {

        QueryBuilder sb = new QueryBuilder();

        // Check the case for which object type we're querying
        String objectName = getType();
        String idField = "event";
        String categoryIdField = "event_category";
        String categoryTable = "event_category";
        String linkTable = "event_event_category_links";
        if (objectName.equals("event")) {
            idField = "event";
            categoryIdField = "event_category";
            categoryTable = "event_category";
            linkTable = "event_event_category_links";
        } else if (getType().equals("event_type")) {
            idField = "event_type";
            categoryIdField = "event_type_category";
            categoryTable = "event_type_category";
            linkTable = "event_type_event_type_category_links";
        } else {
            idField = "venue";
            categoryIdField = "venue_category";
            categoryTable = "venue_category";
            linkTable = "venue_venue_category_links";
        }

        sb.append("SELECT group_concat(cat.name");
        sb.append(", ', ') FROM " + linkTable + " links JOIN ");
        sb.append(categoryTable + " cat ON links." + categoryIdField + " = cat.serial WHERE ");
        sb.append("links." + idField + " = ?1");
        sb.append(" GROUP BY links." + idField + " ");
        // group_concat joins names with a comma and space; the outer ORDER BY sorts result rows,
        // not the names inside the list.
        sb.append("ORDER BY cat.sort_order ASC, cat.name COLLATE NOCASE ASC");
        sb.addArg(Long.toString(getSerial()));

        DatabaseHelper db = getDatabase();
        // With no database an empty string is returned instead of null.
        return (db != null) ? db.queryString(sb) : "";
    }

    /**
     * Get the database to work on.
     * 
     * @return The database to query for related, parents, etc.
     */
    protected DatabaseHelper getDatabase() {
        return DatabaseManager.getOpenDatabase();
    }

    /**
     * Get the cursor loader for related items
     * 
     * @param context An activity context to load the cursor
     * @return A loader for related items
     */
    public com.selbero.azimov.util.CursorLoader getRelatedLoader(Context context) {

        // Check the case for which object type we're querying
        String objectName = getType();
        String[] args = null;
        String qs = null;
        if (objectName.equals("event")) {
            String relatedIds = ((Event2) this).getRelatedEvents();
            if (!TextUtils.isEmpty(relatedIds)) {
                // The related ids are inlined into IN (...), so they must already be a
                // comma-separated list of numbers.
                qs = "SELECT " + Event2.eventColumns().joinNames() + " FROM event" + " LEFT JOIN venue ON event.venue = venue.serial" + " LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial" + " WHERE event.serial IN (" + relatedIds + ") " + " ORDER BY event.time_start";
            }
        } else if (getType().equals("venue")) {

            DatabaseHelper db = getDatabase();
            if (DatabaseHelper.tableExists(db, "venue_related_venue_links")) {
                args = new String[] {
                        Long.toString(getSerial())
                };
                qs = "select related_venue as _id from venue_related_venue_links where venue = ?1";
            }
        }

        DatabaseHelper db = getDatabase();
        com.selbero.azimov.util.CursorLoader helper = null;
        // Types other than event and venue, or no related data, give a null loader, which callers
        // must handle.
        if ((db != null) && (qs != null)) {
            helper = new com.selbero.azimov.util.CursorLoader(context, db.getDatabase(), qs, args);
        }
        return helper;
    }

    /**
     * Get the details display type, defaulting to the link prefix
     * 
     * @return The details display type
     */
    public String getDetailsDisplayType() {
        // Without a stored display type, the link prefix is used.
        return getStringField("details_display_type", getLinkPrefix());
    }

    /**
     * The serial for an entity in string format
     * 
     * @return The serial in string format
     */
    public String getSerialText() {
        return String.valueOf(serial);
    }

    /**
     * Get the original serial of the ModelObject
     * 
     * @return The original serial of the model object.
     */
    public String getOriginalSerial() {

        if (TextUtils.isEmpty(originalSerial)) {
            // Cached only once non-empty, so an empty or missing value is looked up again on every
            // call.
            originalSerial = getRawField("original_serial");
        }
        return originalSerial;
    }

    /**
     * Get the string field of the model object
     * 
     * @param key The key to load
     * @param defaultVal The default value to use when not found
     * @return The string value or default value.
     */
    public String getStringField(String key, String defaultVal) {
        ensureLoaded();
        // This loads the object first, then reads the column with its own query by serial rather
        // than from loaded fields.
        return getTableValueOr(key, defaultVal, getTableName(), serial);
    }

    /**
     * Get the integer field of the model object
     * 
     * @param key The key to load
     * @param defaultVal The default value to use when not found
     * @return The integer value or default value.
     */
    public Integer getIntegerField(String key, Integer defaultVal) {

        DatabaseHelper db = getDatabase();
        return (db != null) ? db.queryInteger(getTableName(), key, "serial = ?", new String[] {
                String.valueOf(serial)
        }, null, null, null, defaultVal)
                : defaultVal;
    }

    /**
     * Get the long field of the model object
     * 
     * @param key The key to load
     * @param defaultVal The default value to use when not found
     * @return The long value or default value.
     */
    public long getLongField(String key, long defaultVal) {

        DatabaseHelper db = getDatabase();
        return (db != null) ? db.queryLong(getTableName(), key, "serial = ?", new String[] {
                String.valueOf(serial)
        }, null, null, null, defaultVal)
                : defaultVal;
    }

    /**
     * Get a raw string field from the table, i.e. the field name.
     * 
     * @param columns The columns to fetch
     * @return The raw string field, without any transformations applied.
     */
    public String getRawField(String columns) {

        return getStringField(columns, null);
    }

    /**
     * Get a setting string, using an empty string when the setting is empty.
     * 
     * @param columns The setting to fetch
     * @param value The default value to use when the setting does not exist
     * @return The setting or default
     */
    public String getTextField(String columns, String value) {

        return getTextOrDefault(columns, value, "");
    }

    /**
     * Get a setting string from the database of the model object.
     * 
     * @param key The setting to fetch
     * @param def The value to use when the setting does not exist
     * @param other The value to use when the setting is empty
     * @return The setting or one of the defaults
     */
    public String getTextOrDefault(String key, String def, String other) {
        DatabaseHelper db = getDatabase();
        String value = (db != null) ? db.getString(key) : null;
        // A missing setting yields def, an empty one yields other, anything else is returned
        // unchanged.
        return (value == null) ? def : (value.equals("")) ? other : value;
    }

    /**
     * Replace the {:column:} tokens of a string with the values of the model
     * object.
     * 
     * @param context An activity context
     * @param str The string to parse
     * @param cutOffs Patterns to remove from the values of given columns
     * @param isUrlEncoded True if the tokens are URL encoded and the values
     *            should be URL encoded too
     * @return The parsed string.
     */
    public String replaceTokens(Context context, String str, Map<String, String> cutOffs, boolean isUrlEncoded) {

        if (str == null) {
            return null;
        }

        // Initialize the string
        String original = str;

        // Check for possible URL encoded tokens
        String pattern = isUrlEncoded ? "%7B%3A(\\w+\\.?\\w*)%3A%7D" : "\\{:(\\w+[\\.\\|]?\\w*)+:\\}";
        Pattern fmt = Pattern.compile(pattern);
        Matcher m = fmt.matcher(str);
        while (m.find()) {

            // Get the match
            String match = m.group();

            // Replace the initial and finishing tokens
            String left = isUrlEncoded ? "%7B%3A" : "{:";
            String right = isUrlEncoded ? "%3A%7D" : ":}";

            // The column identifier
            String col = match.replace(left, "").replace(right, "");

            // Ignore the {:uid:} tag, but use the {:serial:} tag instead
            if (col.equals("uid")) {
                col = "serial";
            }

            // Replace the match
            original = replaceMatch(context, original, cutOffs, match, col, isUrlEncoded);
        }

        // Return the replaced string
        return original;
    }

    /**
     * Get the data object implementation for a short kind code
     * 
     * @param kindCode The kind code to map to an implementation, i.e. "e"
     * @param serial The serial of the entity to look for
     * @return The data object for a given kind code.
     */
    public static DataObject createByKind(String kindCode, long serial) {

        // A null kind code throws from the switch; unknown codes return null after logging.
        switch (kindCode) {
            case "e": {
                return new Event2(serial);
            }
            case "et": {
                return new EventType(serial);
            }
            case "v": {
                return new Venue(serial);
            }
            case "a": {
                return new Attendee(serial);
            }
            case "ad": {
                return new PageBanner(serial);
            }
            default: {
                LogUtils.logError("DataObject", "Object type unknown: " + kindCode);
                return null;
            }
        }
    }

    /**
     * Get the data object implementation for a navigation target
     * 
     * @param table The target to map to an implementation
     * @param serial The serial of the entity to look for
     * @return The data object for a given target.
     */
    public static DataObject createByNav(String table, long serial) {

        // Slashes are removed before matching, so "/event/" is treated as "event".
        switch (table.replace("/", "")) {

            case "event":
                return new Event2(serial);

            case "event_category":
            case "event_categories":
            case "events":
                return new EventCategory(serial);

            case "index":
            case "event_type":
                return new EventType(serial);

            case "index_category":
            case "indexes":
            case "index_categories":
                return new EventTypeCategory(serial);

            case "venue":
                return new Venue(serial);

            case "venue_category":
            case "venue_categories":
            case "venues":
                return new VenueCategory(serial);

            case "attendee":
            case "messages":
                return new Attendee(serial);

            case "meeting":
                return new Meeting(serial);

        }

        return null;
    }

    /**
     * Create a new data object with a given table name and a serial.
     * 
     * @param table The table name to map to a data object.
     * @param serial The serial of the model object to create.
     * @return The model object.
     */
    public static DataObject createByTable(String table, long serial) {

        switch (table) {

            case "event":
                return new Event2(serial);

            case "event_type":
                return new EventType(serial);

            case "venue":
                return new Venue(serial);

            case "attendee":
                return new Attendee(serial);

            case "advertising_banners":
                // The serial is narrowed to int here; values above the int range would wrap.
                return new PageBanner((int) serial);
        }

        return null;
    }

    /**
     * Find the serial of a model object from a table and an original serial.
     * The table name is aliased.
     * 
     * @param table The table of the model object.
     * @param originalSerial The original serial of the model object.
     * @return The serial of the model object, or -1.
     */
    public static long findSerialByTable(String table, String originalSerial) {

        switch (table.replace("/", "")) {

            case "event":
                return Event2.serialToId(originalSerial);

            case "event_type":
            case "index":
                return EventType.lookupSerial(originalSerial);

            case "venue":
                return Venue.findSerialByName(originalSerial);

            case "attendee":
            case "messages":
                return Attendee.findSerialByUid(originalSerial);

            case "meeting":
                return Meeting.findIdByOriginalId(originalSerial);

            default:
                return -1;
        }
    }

    /**
     * Look up a serial based on an original serial.
     * 
     * @param type The model object type to query, i.e. "event".
     * @param originalSerial The original serial of the model object.
     * @return The serial of the item matching the original serial.
     */
    public static long lookupSerial(String type, String originalSerial) {

        long serial = -1;
        if ((type == null) || (originalSerial == null)) {
            return serial;
        }

        String table = null;

        // Unknown types leave table null and the method returns -1 without querying.
        switch (type) {
            case "event":
                table = "event";
                break;
            case "event_type":
                table = "event_type";
                break;
            case "venue":
                table = "venue";
                break;
            case "attendee":
                table = "attendee";
                break;
        }

        if (table != null) {
            // Escape quotes so the value stays inside the SQL string literal
            String sql = "SELECT " + "serial" + " FROM " + table + " WHERE original_serial = '" + originalSerial.replace("'", "''") + "'";
            // The value is read as a double and truncated to long; a missing row gives -1.
            serial = getLongSetting(sql, -1);
        }

        return serial;
    }

    /**
     * Build the select of discoverable entities of a table
     * 
     * @param table The table to select from
     * @param type The type code to add to each row
     * @return The select statement
     */
    private static String buildDiscoverSql(String table, String type) {

        boolean isAd = table.equals("advertising_banners");
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT ");

        // Add the selects
        ArrayList<String> select = new ArrayList<>(9);
        // The first column is the type code as a string literal.
        select.add("'" + type + "'");
        select.add("t.serial");
        if (isAd) {
            select.add("t.text");
            select.add("t.picture_url");
            // Banners have no video or music extensions, so NULLs keep the column positions
            // aligned with the other branches.
            select.add("NULL");
            select.add("NULL");
        } else {
            select.add("t.name");
            select.add("t.picture_big_url");
            select.add("(" + buildDataExtensionSql("videos", "t.serial", type) + ") AS video_link");
            select.add("(" + buildDataExtensionSql("music", "t.serial", type) + ") AS music_link");
        }
        select.add("t.discover_size");
        // Stands in for the background column so positions line up with getDiscoverLinks.
        select.add("NULL");

        // Optional left image
        if ((table.equals("event")) && DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "event", "left_image_url")) {
            select.add("t.left_image_url");
        } else {
            select.add("NULL");
        }

        // Add a null sort order
        select.add("ifnull(t.discover_sort_order,999999) AS discover_sort_order");

        String cols = TextUtils.join(",", select);
        sb.append(cols);

        // Add the tables
        sb.append(" FROM ");
        sb.append(table);
        sb.append(" AS t");

        if (!isAd) {

            // Left join on the top filter
            sb.append(" LEFT JOIN top_filter ON t.top_filter_ref = top_filter.serial");
        }

        // A negative discover_size excludes an entity from discovery.
        sb.append(" WHERE t.discover_size").append(" >= 0");
        if (!isAd) {

            // Add that no image should be null
            sb.append(" AND t.picture_big_url IS NOT NULL AND t.picture_big_url <> ''");
        }

        return sb.toString();
    }

    /**
     * Get a column select for a given col
     * 
     * @param col The column to grab in lowercase, i.e. "name"
     * @return The column select, COALESCE everything
     */
    public static String getColumnSelect(String col) {

        switch (col) {
            case "name": {
                return coalesceColumns(new String[] {
                        "ad.text", "e.name", "et.name", "v.name"
                }) + " name";
            }
            case "picture_url": {

                return coalesceColumns("ad.picture_url",
                        "e.picture_big_url",
                        "e.picture_url",
                        "et.picture_big_url",
                        "et.picture_url",
                        "v.picture_big_url",
                        "v.picture_url") + " picture_url";
            }
            case "left_image_url": {
                return "e.left_image_url left_image_url";
            }
            case "video_link": {
                return "COALESCE(" + "(" + buildDataExtensionSql("videos", "e.serial", "e") + ")," + "(" + buildDataExtensionSql("videos", "et.serial", "et") + ")," + "(" + buildDataExtensionSql("videos", "v.serial", "v") + ")" + ") AS video_link";
            }
            case "music_link": {
                return "COALESCE(" + "(" + buildDataExtensionSql("music", "e.serial", "e") + ")," + "(" + buildDataExtensionSql("music", "et.serial", "et") + ")," + "(" + buildDataExtensionSql("music", "v.serial", "v") + ")" + ") AS music_link";
            }
            default: {
                // Any other column is taken from whichever joined table matched, in ad, e, et, v
                // order; unlike name and picture_url, empty strings are not skipped.
                return "COALESCE(ad." + col + ", e." + col + ", et." + col + ", v." + col + ") " + col;
            }
        }
    }

    /**
     * Get the icon url to use. Falls back to app icon when no other icon is
     * provided.
     * 
     * @param context An activity context to fetch info from.
     */
    public String getIconUrl(Context context) {

        String url = getPictureUrl();
        if (TextUtils.isEmpty(url)) {
            url = getPictureBigUrl();
        }
        if (TextUtils.isEmpty(url)) {
            // Falls back to the app icon built from the app code and the current database name.
            url = getAppIconUrl(context);
        }

        return url;
    }

    public void removeFromFavorites(Context context) {
    }

    /**
     * See if the entity exists in the database
     * 
     * @return True if a row with the serial of the object exists
     */
    public boolean existsInDatabase() {

        // A serial that is itself -1 also reads as not existing.
        return getLongField("serial", -1) != -1;
    }

    /**
     * @return The rank of the object
     */
    public int getRank() {
        return 0;
    }

    /**
     * Load the entity data from the database
     */
    protected abstract void load();

    /**
     * The badge count to use for a given entity. The default implementation
     * returns 0.
     * 
     * @param ctx The activity context to load the badge info from.
     * @param def The default value to use
     * @return The badge count to use for the given model object
     */
    public int getBadgeCount(Context ctx, int def) {
        return 0;
    }

    public void addToFavorites(Context context) {
        // no-op
    }

    /**
     * @return True if the entity is enabled
     */
    public boolean isEnabled2() {

        ensureLoaded();
        return enabled;
    }

    /**
     * Get a double setting from the database
     * 
     * @param name The setting query
     * @param def The default value
     * @return The setting or the default value
     */
    static Double getDoubleSetting(String name, Double def) {
        Double value = null;
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        if (db != null) {
            value = db.getDouble(name);
        }

        return (value == null) ? def : value;
    }

    /**
     * Get an integer setting from the database
     * 
     * @param sql The sql
     * @param def The default value
     * @return The setting or the default value
     */
    public static int getIntSetting(String sql, int def) {
        Double r = getDoubleSetting(sql, null);
        // A fractional result is truncated toward zero, e.g. 2.9 gives 2.
        return r != null ? r.intValue() : def;
    }

    /**
     * Get a long setting from the database
     * 
     * @param sql The sql
     * @param def The default value
     * @return The setting or the default value
     */
    public static long getLongSetting(String sql, long def) {
        Double r = getDoubleSetting(sql, null);
        return r != null ? r.longValue() : def;
    }

    /**
     * Get a string setting from the database
     * 
     * @param str The setting to fetch
     * @param def The value to use when the setting does not exist
     * @param other The value to use when the setting is empty
     * @return The setting or one of the defaults
     */
    @Deprecated
    public static String getSettingOrDefault(String str, String def, String other) {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        String value = (db != null) ? db.getString(str) : null;
        return (value == null) ? def : (value.equals("")) ? other : value;
    }

    /**
     * Get a string setting, using an empty string when the setting is empty
     */
    @Deprecated
    public static String getSettingOrEmpty(String value, String def) {
        return getSettingOrDefault(value, def, "");
    }

    /**
     * @param table The table to check
     * @return True if there is no database or the table has no rows
     */
    public static boolean isTableEmpty(String table) {

        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        // A missing database counts as empty, so callers treat no database as having no rows.
        return db == null || db.queryInteger(table, "count(*)", null, null, null, null, null, Integer.valueOf(0)).intValue() <= 0;
    }

    /**
     * Get a string value of a table row
     * 
     * @param key The key to query
     * @param def The default value
     * @param table The table to query
     * @param rowSerial the row serial to query
     * @return The given value
     */
    public String getTableValueOr(String key, String def, String table, long rowSerial) {

        DatabaseHelper db = getDatabase();
        String value = (db != null) ? db.queryStringOrDefault(table, key, "serial = ?", new String[] {
                String.valueOf(rowSerial)
        }, null, null, null, def)
                : null;
        return (value == null) ? def : value;
    }

    /**
     * Build the select of the first data extension value for a key
     * 
     * @param key The data extension key
     * @param serialLink The serial expression to match
     * @param tableName The table name of the data extension
     * @return The select statement
     */
    public static String buildDataExtensionSql(String key, String serialLink, String tableName) {

        // The key and table name are inlined into quotes, so they must not contain a single quote;
        // callers here pass fixed values.
        return "SELECT IFNULL(de.value,de.link) FROM data_extensions de " +
                "WHERE de.serial_ref = " + serialLink + " " +
                "AND de.table_name = '" + tableName + "' " +
                "AND de.key = '" + key + "' " +
                "ORDER BY de.sort_order LIMIT 1";
    }

    /**
     * Replace a dotted column token in the input str
     * 
     * @param str The input string to replace into
     * @param cutOffs The cut-offs to apply to the column value
     * @param original The original (full) token that should be replaced
     * @param token The token used to look up a cut-off
     * @param column The table part of the token
     * @param match The column to fetch
     * @param isUrlEncoded True if the column value should be URL encoded. Otherwise
     *            the parameter should be set to false.
     * @return The resulting string with the column field placed.
     */
    protected String replaceColumn(String str, Map<String, String> cutOffs, String original, String token, String column, String match, boolean isUrlEncoded) {

        if ("event".equals(column) && isType("event")) {

            String value = getRawField(match);
            if (AppUtils.isNotEmpty(value)) {
                if (AppUtils.isNotEmptyMap(cutOffs)) {
                    String r = cutOffs.get(token);
                    if (AppUtils.isNotEmpty(r)) {
                        // The cut-off is applied as a regular expression, so special characters in
                        // it have regex meaning.
                        value = value.replaceAll(r, "");
                    }
                }
                if (isUrlEncoded) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logVerbose("DataObject", "parseMatch: UnsupportedEncodingException when " + "encoding column value.");
                    }
                }
                // Every occurrence of the full token is replaced, not only the current match.
                str = str.replace(original, value);
            }
        } else if ("venue".equals(column) && isType("venue")) {

            String value = getRawField(match);
            if (AppUtils.isNotEmpty(value)) {
                if (AppUtils.isNotEmptyMap(cutOffs)) {
                    String r = cutOffs.get(token);
                    if (AppUtils.isNotEmpty(r)) {
                        value = value.replaceAll(r, "");
                    }
                }
                if (isUrlEncoded) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logVerbose("DataObject", "parseMatch: UnsupportedEncodingException when " + "encoding column value.");
                    }
                }
                str = str.replace(original, value);
            }
        } else if ("event_type".equals(column) && isType("event_type")) {

            String value = getRawField(match);
            if (AppUtils.isNotEmpty(value)) {
                if (AppUtils.isNotEmptyMap(cutOffs)) {
                    String r = cutOffs.get(token);
                    if (AppUtils.isNotEmpty(r)) {
                        value = value.replaceAll(r, "");
                    }
                }
                if (isUrlEncoded) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logVerbose("DataObject", "parseMatch: UnsupportedEncodingException when " + "encoding column value.");
                    }
                }
                str = str.replace(original, value);
            }
        }

        return str;
    }

    /**
     * Parse the match and replace the result
     * 
     * @param context An activity context to perform lookups
     * @param input The input parsed string to use
     * @param cutOffs The map for possible cutoffs to apply to a given key
     * @param fullToken The full, encoded token
     * @param columns The columns to replace a token with
     * @param isUrlEncoded Set to true if the column should be URL encoded
     * @return The resulting string
     */
    protected String replaceMatch(Context context, String input, Map<String, String> cutOffs, String fullToken, String columns,
            boolean isUrlEncoded) {

        // Setup decoded match
        String original = input;

        String token = columns;

        // Fetch match, with an optional fallback after "|"
        String[] cols = token.split("\\|");

        String match = cols[0];
        // A prefix equal to this object's link prefix is dropped, so do.name is handled like name.
        match = match.startsWith(getLinkPrefix() + ".") ? match.replace(getLinkPrefix() + ".", "") : match;

        // Check for "table.column" matches
        if (match.indexOf(".") != -1) {
            String[] parts = match.split("\\.");
            if (parts.length == 2) {
                String column = parts[1];
                String tableName = parts[0];
                final String EVENT_TYPE_PREFIX = "index";
                // The index table alias is mapped to event_type before column replacement.
                if (tableName.equals(EVENT_TYPE_PREFIX)) {
                    tableName = "event_type";
                }
                // When we have a column with a dot, this should only include prefix dotted links to objects.
                original = replaceColumn(input, cutOffs, fullToken, match, tableName, column, isUrlEncoded);
            }
        } else {

            // Otherwise, simply check for the field
            String result = "";
            DatabaseHelper db = getDatabase();

            // In case we are on the matching column, set the value.
            if (DatabaseHelper.hasColumnIn(db, getTableName(), match)) {
                result = getRawField(match);
                // A null column value replaces the token with an empty string rather than leaving
                // it in place.
                result = result != null ? result : "";

                if (cutOffs != null) {
                    String cutOffToken = cutOffs.get(match);
                    if (!TextUtils.isEmpty(cutOffToken)) {
                        result = result.replaceAll(cutOffToken, "");
                    }
                }
            } else if (match.equals("name")) {
                result = name();
                if (result == null) {
                    result = SemanticStrings.getOptedOutAttendeeName();
                }
            } else if ("start_time_display".equals(match)) {
                result = this instanceof Event2
                        ? ((Event2) this).formatTimeRange()
                        : result;
            } else {

                // Otherwise, check if we have a data extension with the given name
                result = getDataExtension(match);
            }

            // Replace the token when a value was found
            if (result != null) {
                if (isUrlEncoded) {
                    try {
                        result = URLEncoder.encode(result, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.logWarning("DataObject", "parseMatch", e);
                    }
                }
                original = original.replace(fullToken, result);
            }
        }

        // The fallback after the pipe is used only when the whole string became empty, not when
        // just this token was missing.
        if (TextUtils.isEmpty(original) && cols.length >= 2) {
            original = cols[1];
        }

        // Return the resulting string
        return original;
    }

    /**
     * Get a data extension by its unique key and for the current entity
     * 
     * @param key The key to query
     * @return The data extension value or null.
     */
    public String getDataExtension(String key) {

        QueryBuilder qb = buildDataExtensionQuery(key);
        String value = null;
        Cursor cursor = null;
        try {

            DatabaseHelper sql = getDatabase();
            cursor = sql != null ? sql.queryWith(qb) : null;
            if (cursor != null && cursor.moveToFirst()) {
                // Column 1 is value in the data extension select, whose column 0 is sort_order
                // aliased as _id.
                value = cursor.getString(1);
            }

        } catch (Exception e) {
            LogUtils.logWtf("DataObject", "getDataExtensionByKey: " + e.getMessage());
        } finally {
            CursorUtils.close(cursor);
        }
        return value;
    }

    /**
     * Coalesce
     * 
     * @param c The columns
     * @return A chain of COALESCE operation
     */
    private static String coalesceColumns(String... c) {

        // A single column is returned as is, and no columns yields an empty string.
        if (c.length == 1) {
            return c[0];
        } else if (c.length > 1) {

            String str = "";
            for (String cl : c) {

                if (str.equals("")) {
                    str = cl;
                } else {
                    // Each step treats an empty string like NULL, so the next column is tried. For
                    // a, b, c the result is COALESCE( CASE COALESCE( CASE a WHEN '' THEN null ELSE
                    // a END, b ) WHEN '' ... , c ); the last column is returned even when empty.
                    str = "COALESCE( CASE " + str + " WHEN '' THEN null ELSE " + str + " END, " + cl + " )";
                }
            }
            return str;
        } else {

            return "";
        }
    }

    /**
     * @return null by default
     */
    public ScheduleItem createScheduleItem() {
        return null;
    }

    /**
     * Post a navigation event for the current object
     */
    public void queueBackgroundTask() {

        FragmentNavigator transition = new FragmentNavigator(new Nav(this));
        EventBus.post(transition);
    }

    /**
     * Add a listener to the navigation
     * 
     * @param listener The listener to add
     */
    protected void addListener(AnalyticsEvent listener) {

        ProductBase.getInstance().getNavigation().track(listener);
    }

}
