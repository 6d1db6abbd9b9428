package com.selbero.azimov.model;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;

import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import app.beacon.BeaconComponent;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Entity, representing a single introduction page
 */
public class Intro extends DataObject implements Serializable {
    /**
     * The type of the Intro
     */
    public enum IntroType {
        /**
         * Standard intro page
         */
        PLAIN,

        /**
         * Login intro page
         */
        LOGIN,

        /**
         * Attendees optin page
         */
        ATTENDEES_OPTIN,

        /**
         * Attendees LinkedIn sync import
         */
        IMPORT_LINKEDIN,

        /**
         * Attendees Facebook sync import
         */
        IMPORT_FACEBOOK,

        /**
         * Beacons intro screen
         */
        IBEACON,

        /**
         * Intro screen guiding the user to activate the badge
         */
        ACTIVATE_BADGE,

        /**
         * Intro screen guiding the user to enable location based interaction
         */
        LOCATION;

        /**
         * Get if the user has logged in
         * @return Active or not
         */
        private boolean isAccountActive() {
            return AttendeeApi.getInstance().hasAttendeeLogin();
        }

        /**
         * Get if the current intro should be shown based on the
         * current status of the user
         * @return Enabled or not
         */
        public boolean isEnabled() {
            // Types not listed below, such as PLAIN and LOCATION, are always enabled.
            switch (this) {

                case LOGIN:
                    // login page is enabled if the user
                    // has not logged in
                    return !AttendeeApi.getInstance().hasAttendeeLogin();

                case ATTENDEES_OPTIN:
                    // attendees optin page is enabled if the user has an active
                    // account and attendees listing is allowed and login is required
                    return (isAccountActive()
                            && FeatureRestrictions.getInstance()
                                    .isFeatureAllowed(FeatureRestrictions.Feature.attendee_list)
                            && AttendeeApi.getInstance().isLoginRequired());

                case IMPORT_FACEBOOK:
                // Both import types share the same rule: an active login plus the ability to sync
                // attendees.
                case IMPORT_LINKEDIN:
                    // only enable if the user is active and if they
                    // can currently sync attendees
                    return (isAccountActive() &&
                            (AttendeeApi.getInstance().canSyncAttendees()));

                case IBEACON:
                    // only show if iBeacon is enabled
                    return ProductBase.getInstance().getComponent(BeaconComponent.class)
                            .getBeaconManager().isAvailable();

                // Shown only to a logged-in user whose login needs renewing.
                case ACTIVATE_BADGE:
                    // only enable if the user needs relogin
                    return (isAccountActive() &&
                            AttendeeApi.getInstance().requiresRelogin());

                default:
                    return true;

            }
        }

    }

    /**
     * Types of pages
     */
    public enum PageType {
        /**
         * App startup
         */
        STARTUP
    }

    protected static RowLoader hydrator = new RowLoader(
            "SELECT type, title, desc, action_text, action_url, picture_url, bg_url, page, serial, " +
                    DatabaseHelper.selectColumnAs("intro", "mandatory", "0", "mandatory") + ", " +
                    DatabaseHelper.selectColumnAs("intro", "action_skip", "''", "action_skip") + ", " +
                    DatabaseHelper.selectColumnAs("intro", "sort_order", "1", "sort_order") + " " +
                    "FROM intro WHERE serial = ?1"
    ) {
        @Override
        protected void readRow(DataObject object, Cursor cursor) throws SQLException {
            bindCursor((Intro) object, cursor);
        }

        @Override
        protected String buildQuery(DataObject object) {
            // The row serial from getSerial() is wrapped into the query text built here.
            return "hydrate( " + object.getSerial() + " )";
        }
    };

    /**
     * Get the comma-separated list of all the available
     * {@link IntroType types}
     * @return Comma-separated list
     */
    private static String enabledTypeList() {
        StringBuilder allTypes = new StringBuilder();
        for (IntroType type : EnumSet.allOf(IntroType.class)) {
            // A comma is written before every value except the first, so three types give
            // 'plain','login','attendees_optin' with no leading or trailing comma.
            if (!allTypes.toString().equals("")) {
                allTypes.append(",");
            }

            allTypes.append("'");
            // Names are lowercased with Locale.US so they match the stored type column on any
            // device locale; a default-locale lowercase could turn "I" into a dotless i and miss
            // IBEACON.
            allTypes.append(type.name().toLowerCase(Locale.US));
            allTypes.append("'");
        }

        return allTypes.toString();
    }

    /**
     * Get column names
     *
     * @return Explicit column names, which are being read by this model
     */
    public static String[] columnNames() {
        // The indexes read in bindCursor (0 to 11) follow this order; adding or reordering a
        // column here must be matched there and in the hydrator query.
        return new String[]{
                "type",
                "title",
                "desc",
                "action_text",
                "action_url",
                "picture_url",
                "bg_url",
                "page",
                "serial",
                DatabaseHelper.selectColumnAs("intro", "mandatory", "0", "mandatory"),
                DatabaseHelper.selectColumnAs("intro", "action_skip", "''", "action_skip"),
                DatabaseHelper.selectColumnAs("intro", "sort_order", "1", "sort_order")
        };
    }

    /**
     * Get an expression valid in the WHERE clause that is used to filter applicable rows
     *
     * @return SQL expression
     */
    private static String filterClause() {
        String where = "";

        // The platform and time filters are added only when those columns exist, so the query
        // keeps working against tables created without them.
        if (DatabaseHelper.hasColumn("intro", "platform")) {
            where += " AND (platform IS NULL OR platform = '' OR platform = 'android')";
        }

        // only apply the time window if both columns exist
        boolean hasTimeExpressions =
                DatabaseHelper.hasColumn("intro", "time_start") &&
                        DatabaseHelper.hasColumn("intro", "time_stop");

        // An empty or NULL start or stop leaves that side of the window open; both columns must
        // exist or neither bound is applied.
        if (hasTimeExpressions) {
            where += " AND (time_start IS NULL OR time_start = '' OR time_start <= datetime('now'))" +
                    " AND (time_stop IS NULL OR time_stop = '' OR time_stop >= datetime('now'))";
        }

        where += " AND type IN (" + Intro.enabledTypeList() + ")";

        return where;
    }

    /**
     * Check whether the login intro page is mandatory
     *
     * @return True if the login intro page exists and is mandatory
     */
    public static boolean isLoginMandatory() {
        Intro intro = loadForType(IntroType.LOGIN);
        // A missing login row (null) is treated as not mandatory.
        return intro != null && intro.isMandatory();
    }

    /**
     * Clear the "shown" flag of the mandatory login intro page,
     * so that it is shown again
     */
    public static void markLoginShown() {
        Intro intro = loadForType(IntroType.LOGIN);
        if (intro != null && intro.isMandatory()) {
            // The key matches the one built in hasBeenShown and markShown, so removing it makes
            // the mandatory login page count as not shown and loadForPage returns it again.
            String prefKey = "PREF_KEY_HAS_BEEN_SHOWN_" + intro.getSerial();
            UserPreferences.getDefault().remove(prefKey);
        }
    }

    /**
     * Initialize object instance with data from current cursor position
     *
     * @param intro  From where to save the fetched data
     * @param cursor SQLite cursor, positioned properly within result set
     */
    private static void bindCursor(Intro intro, Cursor cursor) {
        try {
            // An unknown type value leaves type unset and is only logged; a null cell would throw
            // NullPointerException here instead, which is not caught.
            intro.type = IntroType.valueOf(cursor.getString(0).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // Ignore it
            LogUtils.logWarning("com.selbero.azimov.model.Intro", "bindCursor", e);
        }

        intro.name = cursor.getString(1);
        intro.description = cursor.getString(2);
        intro.actionText = cursor.getString(3);
        intro.actionUrl = cursor.getString(4);
        intro.pictureBigUrl = cursor.getString(5);
        intro.bgUrl = cursor.getString(6);

        try {
            // Same handling as type: an unrecognised page value leaves page unset and only logs a
            // warning.
            intro.page = PageType.valueOf(cursor.getString(7).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // Ignore it
            LogUtils.logWarning("com.selbero.azimov.model.Intro", "bindCursor", e);
        }

        intro.serial = cursor.getInt(8);

        // Only the exact value 1 counts as mandatory; any other integer, including 2, is false.
        intro.mandatory = cursor.getInt(9) == 1;
        intro.actionSkip = cursor.getString(10);
        intro.sortOrder = cursor.getInt(11);

        // Defaults are filled after all columns are read, so empty labels from the row are
        // replaced before loaded is set.
        applyDefaults(intro);

        // loaded is set last, after every field and the defaults are in place.
        intro.loaded = true;
    }

    /**
     * The type of Intro
     */
    private IntroType type;

    /**
     * The description text of the intro
     */
    private String description;

    /**
     * The action text
     */
    private String actionText;

    /**
     * The skip action text
     */
    private String actionSkip;

    /**
     * The URL, associated with the intro
     */
    private String actionUrl;

    /**
     * The background URL, if set
     */
    private String bgUrl;

    /**
     * The page, where this intro goes
     */
    private PageType page;

    /**
     * If the intro page is mandatory - if true,
     * it will force the user to log in or quit
     */
    private boolean mandatory;

    /**
     * The sort order
     */
    private int sortOrder;

    /**
     * Get the action, labeling the "Skip" button
     *
     * @return String contents
     */
    public String getActionSkip() {
        return actionSkip;
    }

    /**
     * Get the action, labeling the "Next" button
     *
     * @return String contents
     */
    public String getActionText() {
        return actionText;
    }

    /**
     * Get the text displayed in the application
     *
     * @return String contents
     */
    public String getDescription() {
        return description;
    }

    /**
     * The type of intro page
     *
     * @return Intro type
     */
    public IntroType getIntroType() {
        return type;
    }

    /**
     * Get the sort order of the record
     *
     * @return Sort order
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Has this intro page been shown before
     */
    public boolean hasBeenShown() {
        String prefKey = "PREF_KEY_HAS_BEEN_SHOWN_" + getSerial();
        return UserPreferences.getDefault().getBoolean(prefKey, false);
    }

    /**
     * Is this a mandatory page? If true, this will force the user to
     * close the application or log in through the page
     *
     * @return boolean mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Mark the current intro page as shown
     */
    public void markShown() {
        String prefKey = "PREF_KEY_HAS_BEEN_SHOWN_" + getSerial();
        UserPreferences.getDefault().putBoolean(prefKey, true);
    }


    @Override
    protected void load() {
        // Reloads this instance's fields from the intro row whose serial matches ?1.
        hydrator.loadInto(this);
    }

    private static void applyDefaults(Intro intro) {
        // TextUtils.isEmpty treats both null and "" as missing, so a blank cell falls back to the
        // shared label.
        if (TextUtils.isEmpty(intro.actionText)) {
            intro.actionText = SemanticStrings.getButtonIntroNext();
        }

        if (TextUtils.isEmpty(intro.actionSkip)) {
            intro.actionSkip = SemanticStrings.getIntroNextButton();
        }
    }

    /**
     * Get name of the table, this object manages
     *
     * @return Table name
     */
    @Override
    public String getTableName() {
        return "intro";
    }

    /**
     * Load Intros by page
     *
     * @param page The page type we are showing for
     * @return The intro pages for the page, which have not been shown yet
     */
    public static List<Intro> loadForPage(PageType page) {
        DatabaseHelper database = DatabaseManager.getOpenDatabase();

        // With no open database or no intro table the caller gets an immutable empty list, so it
        // must not add to the result.
        if (database == null || !DatabaseHelper.tableExists(database, "intro")) {
            return Collections.emptyList();
        }

        List<Intro> introList = new ArrayList<>();

        // The cursor is closed by try-with-resources even when binding throws; query errors are
        // logged and whatever was collected so far is returned.
        try (
                Cursor cursor = database.query("intro",
                        columnNames(),
                        "page=?" + filterClause(),
                        new String[]{page.name().toLowerCase(Locale.US)},
                        null, null, "sort_order")
        ) {
            while (cursor.moveToNext()) {
                Intro intro = new Intro();
                bindCursor(intro, cursor);

                // Rows already marked shown are dropped before the enabled check, so an unshown
                // row becomes the first entry even when it follows shown rows.
                if (intro.hasBeenShown())
                    continue;

                // the first item has to be enabled, any
                // subsequent items will be handled by
                // startup activity logic
                if ((!introList.isEmpty()
                        || intro.getIntroType().isEnabled())) {
                    introList.add(intro);
                }

            }
        } catch (SQLException e) {
            LogUtils.logVerbose("com.selbero.azimov.model.Intro", "Unable to load intros for page, "
                    + page.name() + ": " + e.getMessage());
        }

        return introList;
    }

    /**
     * Load Intro by type
     *
     * @param type The intro type
     * @return The instance of the linked Intro page, or null if none exists
     */
    public static Intro loadForType(IntroType type) {
        DatabaseHelper database = DatabaseManager.getOpenDatabase();

        String[] columns = columnNames();

        // Unlike filterClause, this lookup applies only the platform filter, so a LOGIN row
        // outside its time window is still found.
        String where = "";
        if (DatabaseHelper.hasColumn("intro", "platform")) {
            where += " AND (platform IS NULL OR platform = '' OR platform = 'android')";
        }

        Intro intro = null;
        // Unlike loadForPage, database is not checked for null here, so this must only be called
        // once a database is open.
        Cursor cursor = database.query("intro",
                columns,
                "type=?" + where,
                new String[]{type.name().toLowerCase(Locale.US)},
                null, null, null);

        if (cursor != null) {
            // When several rows share the type, only the first returned row is used; no ORDER BY
            // is given, so which one is not fixed.
            if (cursor.moveToFirst()) {
                intro = new Intro();
                bindCursor(intro, cursor);
            }
            cursor.close();
        }

        return intro;
    }
}
