/*
 * Helps code that handles generic DataObject items: it checks their types, maps an item to its
 * venue, turns type names into short codes or new entity instances, and picks one random row's
 * serial from the local database. Each random pick runs SQL ordered by RANDOM() LIMIT 1 against
 * DatabaseManager's open database, reads the first column of the single row, closes the cursor in
 * a finally block, and returns "-1" when no row comes back. Type names are handled two ways:
 * typeCode lowercases its input, while createEntity matches the exact string.
 */
package com.selbero.azimov.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Locale;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.PageBanner;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.enums.ObjectKind;
import com.selbero.azimov.services.SyncPreferences;

public class EntityUtils {

    /**
     * A Venue is returned as is; for an event or an event type, a new Venue holding only the
     * referenced id is built. An event's venue id is used without a check, but an event type needs
     * a positive reference, so 0 or a negative value gives null, as does any other kind of item.
     */
    public static Venue toVenue(DataObject item) {
        if (isVenue(item)) {
            return (Venue)item;
        } else if (isEvent(item)) {
            return new Venue(((Event2)(item)).getVenueId());
        } else if (isEventType(item)) {
            long venueRef = ((EventType)(item)).getVenueRef();
            if (venueRef > 0) return new Venue(venueRef);
        }
        return null;
    }

    public static boolean isAttendee(DataObject item) {
        return (item instanceof Attendee);
    }

    public static boolean isEvent(DataObject item) {
        return (item instanceof Event2);
    }

    public static boolean isEventType(DataObject item) {
        return (item instanceof EventType);
    }

    public static boolean isMeeting(DataObject item) {
        return (item instanceof Meeting);
    }

    public static boolean isVenue(DataObject item) {
        return (item instanceof Venue);
    }

    /**
     * Events and attendees need their own filtered queries; every other kind selects directly from
     * a table named after the enum constant.
     */
    public static String randomSerial(ObjectKind objectKind) {
        switch (objectKind) {
            case EVENT:
                return randomEventSerial();
            case ATTENDEE:
                return randomAttendeeSerial();
            default:
                return randomSerialOf(objectKind);
        }
    }

    private static String randomEventSerial() {

        String serial = "-1";

        // Build an EventQueryBuilder
        EventQueryBuilder builder = new EventQueryBuilder();
        builder.setShowWhatsOn(true);
        // The order-by text carries the LIMIT, so the built query returns one random row among the
        // events that pass the what's-on filter.
        builder.setOrderBy("RANDOM() LIMIT 1");
        QueryBuilder queryBuilder = builder.buildQuery();

        // Query the local DB for one random event
        Cursor r = DatabaseManager.getOpenDatabase().queryWith(queryBuilder);

        // Move down one row to get the first item
        try {
            if (r!= null && r.moveToNext()) {
                // Column 0 is taken as the serial; if the cursor is null or empty, the "-1"
                // default is kept.
                serial = r.getString(0);
            }
        } finally {
            if (r != null) {
                r.close();
            }
        }

        return serial;

    }

    /**
     * Lowercases with the default locale and maps known names to codes, so "Schedule" gives "e";
     * any other value is returned unchanged, in its original case. A null type throws.
     */
    public static String typeCode(String type) {

        switch (type.toLowerCase()) {

            case "event":
            case "schedule":
                return "e";
            case "attendee":
                return "a";
            case "event_type":
            case "index":
                return "et";
            case "venue":
                return "v";

        }

        return type;

    }

    /**
     * A type name as the app keys its rows by it (lower case, as DataObject.getType gives it); a
     * short code stays a short code.
     */
    public static String normalizeType(String type) {
        // Locale.ROOT keeps the result independent of the device language, which the default
        // locale wouldn't do under Turkish case rules, for example.
        return type.toLowerCase(Locale.ROOT);
    }

    public static DataObject createEntity(String type, long id) {

        // Matching is case sensitive, unlike typeCode, so "Event" gives null, as does any unknown
        // type. Banner ids are narrowed to int, so ids above Integer.MAX_VALUE wrap.
        switch (type) {

            case "event":
                return new Event2(id);
            case "event_type":
            case "index":
                return new EventType(id);
            case "attendee":
                return new Attendee(id);
            case "venue":
                return new Venue(id);
            case "advertising_banners":
                return new PageBanner((int)id);
            case "meeting":
                return new Meeting(id);

        }

        return null;

    }

    private static String randomAttendeeSerial() {

        String serial = "-1";

        // QueryBuilder generates our SQL statement
        QueryBuilder queryBuilder = new QueryBuilder();
        // DISTINCT is needed because the optional permission joins can return one row per
        // permission link for the same attendee.
        queryBuilder.append("SELECT DISTINCT a.serial AS _id FROM attendees.attendee a ");

        boolean permissionsEnabled = Attendee.permissionsEnabled();
        if (permissionsEnabled) {
            queryBuilder.append(" LEFT JOIN attendees.attendee_permission_links AS apl ON a.serial = apl.attendee " +
                    " LEFT JOIN attendees.permission AS p ON p.serial = apl.permission");
        }

        queryBuilder.append(" WHERE a.active = 1");

        // Reject users without first/last name. These are incomplete imports.
        queryBuilder.append(" AND a.first_name IS NOT NULL AND a.last_name IS NOT NULL AND a.first_name <> '' AND " +
                "a.last_name <> '' ");

        if (permissionsEnabled) {
            // Builds a quoted SQL list from the user's permissions, such as ('a','b'); an empty
            // set gives ('').
            String sql = "('" + TextUtils.join("','", SyncPreferences.getUserPermissions()) + "')";
            // Because these are LEFT JOINs, an attendee with no permission link has a NULL
            // permission and stays eligible, alongside attendees whose permission the user holds.
            queryBuilder.append(" AND (p.permission IN " + sql + " OR p.permission IS NULL)");
        }

        queryBuilder.append(" ORDER BY RANDOM() LIMIT 1");

        Cursor c = DatabaseManager.getOpenDatabase().queryWith(queryBuilder);

        // Move down one row to get the first item
        try {
            if (c != null && c.moveToNext()) {
                serial = c.getString(0);
            }
        } finally {
            if (c!= null) {
                c.close();
            }
        }

        return serial;

    }

    private static String randomSerialOf(ObjectKind objectKind) {

        String serial = "-1";
        // The table name is exactly the enum constant's name, so a constant VENUE queries a table
        // named VENUE.
        String query = "SELECT serial FROM " + objectKind.name() + " ORDER BY RANDOM() LIMIT 1";
        Cursor c = DatabaseManager.getOpenDatabase().rawQuery(query);

        try {
            if (c != null && c.moveToNext()) {
                serial = c.getString(0);
            }
        } finally {
            if (c!= null) {
                c.close();
            }
        }

        return serial;

    }

}
