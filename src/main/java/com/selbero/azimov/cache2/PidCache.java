package com.selbero.azimov.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.PersistentStorage;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.PreferenceStore;

import app.config.ConfigValues;
import app.extensions.LogHelper;

import java.util.ArrayList;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cache for the Pid events data
 *
 */
public class PidCache {

    private static PidCache instance;
    private SQLiteDatabase db;
    /**
     * Marker returned by findEventId when no row matches; insert also returns -1 on failure, so
     * the same check covers both.
     */
    private static int noId = -1;
    private static String[] columns = {"_id", "pid", "title", "time_start",
                                       "time_stop", "start_date_tz",
                                       "end_date_tz", "tz", "city",
                                       "country", "gps_lat", "gps_lng",
                                       "picture_url", "picture_thumb",
                                       "background_image_url", "description",
                                       "website", "venue", "active",
                                       "search", "original_id", "original_code",
                                       "registration_link", "store_link",
                                       "password_reset_page_url", "auth_url",
                                       "auth_token", "login_required",
                                       "extra", "magic_link_enabled",
                                       "access_timestamp", "featured"};

    /**
     * Sort options
     */
    public enum SortOrder {
        /**
         * DISTANCE sorts by latitude only; real distance ordering is done by getNearbyEvents.
         */
        DATE("start_date_tz", "Date"), DISTANCE("gps_lat", "Distance"), NAME("title", "Alphabetical");

        private String colName;
        private String displayName;

        private SortOrder(String column, String display) {
            this.colName = column;
            this.displayName = display;
        }

        public String getColomnName() {
            return this.colName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

    /**
     * A contructor
     */
    private PidCache(Context context) {
        PersistentStorage db = new PersistentStorage();
        db.open(context);
        this.db = db.getDatabase();
    }

    /**
     * Creates an instance for the class
     */
    public synchronized static PidCache getInstance(Context context) {
        if (PidCache.instance == null) {
            PidCache.instance = new PidCache(context);
        }

        return PidCache.instance;
    }

    /**
     * Saves the events to the cache
     *
     * @param eventsList
     * @param featured
     */
    public synchronized void saveEvents(ArrayList<Event> eventsList, int featured) {
        // Upserts and the final delete of stale rows run in one transaction, so a failure leaves
        // the previous set of rows untouched.
        this.db.beginTransaction();
        String notIn = "";
        try {
            for (Event event : eventsList) {
                ContentValues values = new ContentValues();
                values.put("title", event.getTitle());
                values.put("time_start", event.getTimeStart());
                values.put("time_stop", event.getTimeStop());
                values.put("start_date_tz", event.getStartDateTz());
                values.put("end_date_tz", event.getEndDateTz());
                values.put("tz", event.getTz());
                values.put("city", event.getCity());
                values.put("country", event.getCountry());
                values.put("gps_lat", event.getGpsLat());
                values.put("gps_lng", event.getGpsLng());
                values.put("picture_url", event.getPictureUrl());
                values.put("picture_thumb", event.getPictureThumb());
                values.put("background_image_url", event.getBackgroundImageUrl());
                values.put("description", event.getDescription());
                values.put("website", event.getWebsite());
                values.put("venue", event.getVenue());
                values.put("active", event.getActive());
                values.put("original_id", event.getOriginalId());
                values.put("original_code", event.getOriginalCode());
                values.put("registration_link", event.getRegistrationLink());
                values.put("store_link", event.getStoreLink());
                values.put("category", event.getCategory());
                values.put("password_reset_page_url", event.getPasswordResetPageUrl());
                values.put("auth_url", event.getAuthUrl());
                values.put("auth_token", event.getAuthToken());
                values.put("login_required", event.isLoginRequired() ? 1 : 0);
                values.put("extra", event.getExtra());
                values.put("magic_link_enabled", event.getMagicLinkEnabled() ? 1 : 0);

                // Rows are keyed by pid together with featured, so the same event can have one
                // featured and one non-featured row.
                long chatId = this.findEventId(event.getId(), featured);
                if (PidCache.noId != chatId) {
                    // On update the pid and featured columns are not written again, because they
                    // already match the where clause.
                    this.db.update("pid", values, "pid=? AND featured =?",
                                   new String[]{event.getId(), String.valueOf(featured)});
                } else {
                    values.put("pid", event.getId());
                    values.put("featured", featured);
                    chatId = this.db.insert("pid", null, values);
                }
                // Collects the _id of every row kept in this pass, for example "3,7,12", so that
                // the delete below can keep those rows.
                if (PidCache.noId != chatId) {
                    String chatIdString = String.valueOf(chatId);
                    if (TextUtils.isEmpty(notIn)) {
                        notIn = chatIdString;
                    } else {
                        notIn = notIn + "," + chatIdString;
                    }
                }
            }
            // Removes rows of this featured group that were not in eventsList. If no ids were
            // collected, notIn is empty and SQLite's "NOT IN ()" matches every row of the group.
            this.db.delete("pid", "featured = ? AND _id NOT IN (" + notIn + ")",
                           new String[]{String.valueOf(featured)});
            this.db.setTransactionSuccessful();
        } catch (SQLException ex) {
            LogHelper.logMessage("CachePidTable", ex.getMessage());
        } finally {
            // Runs on both success and failure; without setTransactionSuccessful the changes are
            // rolled back.
            this.db.endTransaction();
        }
    }

    /**
     * Gets the previous events, ordered by start time
     */
    public synchronized Cursor getEvents() {
        String where = "";

        //show previous events that has ended this many days ago
        int daysEventsEnded = ConfigValues.multieventMainShowXDaysInPast();

        String sortPrev = ConfigValues.multieventSortPreviousAllCategoriesDesc() ? " DESC" : " ASC";

        // When the previous section is shown, the window is forced to one day, which overrides the
        // configured value.
        if (ConfigValues.multieventMainShowPreviousSection()) {
            daysEventsEnded = 1;
        }

        // special case, never hide previous events
        if (daysEventsEnded > 0) {
            where += "time_stop < DATETIME('NOW', '-" + daysEventsEnded + " DAYS') ";
        }

        // Grouping by pid gives one row per event id, even when featured and non-featured copies
        // both exist.
        return this.db
            .query("pid", PidCache.columns, where, null, "pid", null, "time_start" + sortPrev);
    }

    /**
     * Gets the events in category that have not ended yet, by order
     */
    public synchronized Cursor getCurrentEvents(int categoryId, String orderBy) {

        // A categoryId of -1 means all categories.
        if (categoryId == -1) {

            // Compares time_stop as text against CURRENT_TIMESTAMP ("YYYY-MM-DD HH:MM:SS"), so
            // time_stop has to be stored in the same format.
            return this.db.query(true, "pid", PidCache.columns, "time_stop > CURRENT_TIMESTAMP ", null,
                                 "pid", null, orderBy, null);
        } else {
            return this.db.query(true, "pid", PidCache.columns,
                                 "category=?  AND time_stop > CURRENT_TIMESTAMP ",
                                 new String[]{String.valueOf(categoryId)}, "pid", null, orderBy, null);
        }


    }


    /**
     * Get whether auth is required
     *
     * @param originalId
     */
    public boolean isLoginRequired(String originalId) {
        // Returns false when no row matches or when the query throws; the error is logged, not
        // rethrown.
        boolean loginRequired = false;
        try (Cursor cursor = this.db
            .query("pid", PidCache.columns, "pid=? AND login_required =1 ",
                   new String[]{originalId}, null, null, null)) {

            loginRequired = cursor.moveToFirst();
        } catch (Exception ex) {
            LogHelper.logNoThrowable("CachePidTable.isLoginRequired", ex.getMessage());
        }

        return loginRequired;
    }

    /**
     * Update the event access timestamp
     *
     * @param originalId
     */
    public synchronized void resetAccess(String originalId) {
        // Setting access_timestamp to 0 drops the event from getRecentlyAccessed, which filters on
        // access_timestamp > 0.
        this.db.execSQL("update pid set access_timestamp = 0 where pid = ?", new String[]{originalId});
    }

    /**
     * Update the event access timestamp
     *
     * @param originalId
     */
    public synchronized void markAccessed(String originalId) {
        this.db.execSQL("update pid set access_timestamp = CURRENT_TIMESTAMP where pid = ?", new String[]{originalId});

    }

    /**
     * Check if an event is a featured event
     *
     * @param id
     */
    public boolean isFeatured(String id) {
        boolean featured = false;
        try (Cursor cursor = this.db.query("pid", PidCache.columns,
                                           "pid=? AND featured =1 ", new String[]{id},
                                           null, null, null)) {

            featured = cursor.moveToFirst();
        } catch (Exception ex) {
            LogHelper.logNoThrowable("CachePidTable.isFeatured", ex.getMessage());
        }

        return featured;
    }

    /**
     * Gets the events that were recently accessed
     */
    public synchronized Cursor getRecentlyAccessed() {
        return this.db.query(true, "pid", PidCache.columns, "access_timestamp> 0", null,
                             "pid", null, "access_timestamp DESC ", null);

    }

    /**
     * Gets the events that have not ended too long ago, ordered by title
     */
    public synchronized Cursor getAllEvents(Context context) {
        //show previous events that has ended this many days ago
        String where = "";
        int daysEventsEnded = ConfigValues.multieventMainShowXDaysInPast();

        // special case, never hide previous events
        if (daysEventsEnded > 0) {
            where = "  time_stop > DATETIME('NOW', '-" + daysEventsEnded + " DAYS')";
        }

        // An empty where string matches every row, because no WHERE clause is added.
        return this.db.query("pid", PidCache.columns, where, new String[0], "pid", null,
                             "title");
    }

    /**
     * Gets the original code for the currently opened event
     */
    public String getCurrentOriginalCode(Context context) {
        // The current database name is used as the pid for the lookup.
        String dbName = AppStorage.getCurrentDbName();
        return this.getOriginalCode(dbName);
    }

    /**
     * Gets the registration link
     *
     * @param id
     */
    public String getRegistrationLink(String id) {
        return this.getStringFromPid(id, "registration_link");
    }


    /**
     * Gets the events in category, by order
     *
     * @param catId
     * @param orderBy
     */
    public synchronized Cursor getPastEvents(int catId, String orderBy) {
        // For past events the orderBy column always gets COLLATE NOCASE DESC appended, so the
        // caller passes only a column name.
        if (catId == -1) {
            return this.db.query(true, "pid", PidCache.columns, "time_stop < CURRENT_TIMESTAMP ", null,
                                 "pid", null, orderBy + " COLLATE NOCASE DESC", null);
        } else {
            return this.db
                .query(true, "pid", PidCache.columns, "category=?  AND "
                                                      + "time_stop < CURRENT_TIMESTAMP ",
                       new String[]{String.valueOf(catId)}, "pid", null,
                       orderBy + " COLLATE NOCASE DESC", null);
        }
    }

    /**
     * Get string value field
     *
     * @param originalId
     * @param fieldName
     */
    public String getStringFromPid(String originalId, String fieldName) {
        // Returns null when there is no row, or when fieldName is not in columns;
        // getColumnIndexOrThrow raises IllegalArgumentException in that case.
        String value = null;
        try (Cursor cursor = this.db
            .query("pid", PidCache.columns, "pid=?", new String[]{originalId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndexOrThrow(fieldName));
            }
        } catch (IllegalArgumentException ex) {
            LogHelper.logNoThrowable("CachePidTable.getStringFromPid", ex.getMessage());
        }

        return value;
    }

    /**
     * Gets items that are expired according to the time stop db field
     *
     * @param ids
     * @param orderBy
     */
    public synchronized Cursor getExpiredByOriginalIds(String ids, String orderBy) {
        // ids is inserted as raw SQL and has to be a parenthesised list such as "('a','b')".
        // DATE('now') holds only a date, so an event that stops today counts as upcoming, not
        // expired.
        return this.db.query(true, "pid", PidCache.columns,
                             "original_id IN " + ids + " AND DATE('now') > time_stop", null,
                             "pid", null, orderBy, null);
    }

    /**
     * Get original id
     *
     * @param id
     */
    public String getOriginalId(String id) {
        return this.getStringFromPid(id, "original_id");
    }

    /**
     * A convenience method to find an event locally
     *
     * @param originalEventId
     */
    private long findEventId(String originalEventId, int featured) {
        // Any SQL error is logged and reported as noId, which makes saveEvents insert a new row.
        long foundId = PidCache.noId;

        Cursor cursor = null;
        try {
            cursor = this.db.query("pid", new String[]{"_id"},
                                   "pid=? AND featured=?",
                                   new String[]{originalEventId, String.valueOf(featured)},
                                   null, null, null);
            if (cursor.moveToFirst()) {
                foundId = cursor.getLong(0);
            }
        } catch (SQLException ex) {
            LogHelper.logMessage("CachePidTable", ex.getMessage());
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return foundId;
    }

    /**
     * Searches for events with given keyword
     *
     * @param context
     * @param query
     */
    public CursorLoader searchEvents(Context context, String query) {
        query = query.trim();
        // An empty query selects nothing, because "0=1" is always false.
        String selection = "0=1";
        String[] selectionArguments = null;
        if (!TextUtils.isEmpty(query)) {
            selection = "( title LIKE ? OR city LIKE ? )";
            selectionArguments = new String[]{"%" + query + "%", "%" + query + "%"};
        }

        //show previous events that has ended this many days ago
        int daysEventsEnded = ConfigValues.multieventMainShowXDaysInPast();

        // special case, never hide previous events
        if (daysEventsEnded > 0) {

            // The saved-events preference must hold a parenthesised SQL list; the default "()"
            // matches no ids.
            String savedEventsIds = PreferenceStore.getInstance().getString4("PREF_CACHE_MY_EVENTS", "()");
            //For my events
            selection += " AND (time_stop > DATETIME('NOW', '-" + daysEventsEnded + " DAYS')" +
                                " OR original_id IN " + savedEventsIds + ") GROUP BY pid";
        }

        return new CursorLoader(context, this.db, true, "pid", PidCache.columns, selection, selectionArguments,
                                "time_start", null);
    }

    /**
     * Gets all featured events
     *
     * @param context
     */
    public synchronized Cursor getFeaturedEvents(Context context, int featured) {

        //show previous events that has ended this many days ago
        String selection = "featured=?";

        // Featured events (featured == 1) are never filtered by end date.
        if (featured != 1) {
            int daysEventsEnded = ConfigValues.multieventMainShowXDaysInPast();

            if (ConfigValues.multieventMainShowPreviousSection()) {
                daysEventsEnded = 1;
            }

            if (daysEventsEnded > 0) {
                selection += " AND time_stop > DATETIME('NOW', '-" + daysEventsEnded + " DAYS')";
            }
        }

        return this.db.query("pid", PidCache.columns, selection,
                             new String[]{String.valueOf(featured)}, "pid", null, "time_start");
    }

    /**
     * Gets the events ordered by start date
     *
     * @param context
     */
    public synchronized Cursor getEventsByStart(Context context) {
        //show previous events that has ended this many days ago
        String where = "";
        int daysEventsEnded = ConfigValues.multieventMainShowXDaysInPast();

        // special case, never hide previous events
        if (daysEventsEnded > 0) {
            where += " time_stop > DATETIME('NOW', '-" + daysEventsEnded + " DAYS')";
        }
        return this.db.query("pid", PidCache.columns, where, new String[0], "pid", null,
                             "time_start");
    }

    /**
     * Gets the events for the category
     *
     * @param catId
     * @param orderBy
     */
    public synchronized Cursor getEventsByCategory(int catId, String orderBy) {
        if (catId == -1) {
            return this.db.query(true, "pid", PidCache.columns, null, null, "pid", null, orderBy, null);
        } else {
            return this.db
                .query(true, "pid", PidCache.columns, "category=? ",
                       new String[]{String.valueOf(catId)}, "pid", null, orderBy, null);
        }

    }

    /**
     * Gets the events that are near a location based on a category
     *
     * @param category
     * @param location
     */
    public synchronized Cursor getNearbyEvents(int category, Location location) {
        // With no location there is nothing to measure from, so null is returned, not an empty
        // cursor.
        if (location == null) {
            return null;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // Squared equirectangular distance: the longitude difference is scaled by cos²(lat). At
        // latitude 60, cos² is 0.25, so one degree of longitude weighs a quarter of one degree of
        // latitude. This is used only for ranking.
        String query = "SELECT *, "
                       + " ( " + lat + " - gps_lat) * ( " + lat + " - gps_lat) + "
                       + "( " + lng + " - gps_lng) * ( " + lng + " - gps_lng) * "
                       + Math.pow(Math.cos(Math.toRadians(lat)), 2) + " AS distance FROM pid";

        // A negative category means all categories.
        if (category >= 0) {
            query += " WHERE category = " + category;
        }

        query += " GROUP BY pid ORDER BY distance, title ASC";

        return this.db.rawQuery(query, null);
    }

    /**
     * Gets the events that are near a location
     *
     * @param location
     */
    public synchronized Cursor getNearbyEvents(Location location) {
        // Category 0 is passed here, so only category 0 is searched, not all categories.
        return this.getNearbyEvents(0, location);
    }

    /**
     * Gets items that are upcoming according to the time stop db field
     *
     * @param ids
     * @param orderBy
     */
    public synchronized Cursor getUpcomingByOriginalIds(String ids, String orderBy) {
        return this.db.query(true, "pid", PidCache.columns,
                             "original_id IN " + ids + " AND DATE('now') <= time_stop", null,
                             "pid", null, orderBy, null);
    }

    /**
     * Removes all events from the cache
     */
    public void clear() {
        this.db.delete("pid", null, null);
    }

    /**
     * Get the original code of an event
     *
     * @param originalId
     */
    public String getOriginalCode(String originalId) {
        return this.getStringFromPid(originalId, "original_code");
    }
}
