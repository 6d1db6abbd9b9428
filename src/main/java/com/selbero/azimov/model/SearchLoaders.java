package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.HashUtils;

import app.config.ConfigValues;
import app.config.SemanticStrings;

/**
 * Builds ranked search queries over a table's name and search columns; each loader below adds its
 * own joins and where clauses before delegating to buildSearchLoader.
 */
public class SearchLoaders {

    /**
     * The groupAndHaving text is appended after "WHERE 1", so every fragment passed in must start
     * with " AND"; extraSort is appended after the name ordering and must start with a comma.
     */
    private static CursorLoader buildSearchLoader(Context c, String table, String searchFilter, String projection,
                                                  String joins, String groupAndHaving, String extraGroupBy, String extraSort) {

        // An empty filter still returns a loader over the table, but "0=1" makes it yield no rows
        // instead of every row.
        if (TextUtils.isEmpty(searchFilter)) {
            // nothing to search for
            return new CursorLoader(c, DatabaseManager.getOpenDatabase().getDatabase(), table, new String[]{"serial AS _id"}, "0=1", null, "name");
        }

        // find the words of the filter, quotes escaped for the inline LIKE literals
        String[] filterWords = searchFilter.replaceAll("'", "''").split(" ");

        // Both strings stay empty for a single-word filter, so only the fixed LIKE scores and the
        // ?7 match apply.
        String queryPrefix = "";
        String queryLike = "";

        // with several words every word of more than one character adds its own score
        if (filterWords.length > 1) {
            for (String word : filterWords) {
                // Single letters are skipped because a one-character LIKE matches nearly every
                // name and would flood the results.
                if (word.length() > 1) {
                    // %S upper-cases the word; SQLite LIKE ignores ASCII case, so the score is
                    // unchanged. For "jazz night" this adds 25 points each for "JAZZ" and "NIGHT".
                    String q = String.format("LIKE('%%%S%%',name) *25 + ", word);
                    queryPrefix += q;

                    queryLike += String.format(" OR (name LIKE '%%%s%%')", word);
                }
            }
        }

        // The caller's projection is placed before the computed bonus column, so bonus is always
        // the last column of the cursor.
        String projectionPrefix = TextUtils.isEmpty(projection) ? "" : projection + ",";
        String group = TextUtils.isEmpty(extraGroupBy) ? "" : " GROUP BY " + extraGroupBy;
        String alias = TextUtils.isEmpty(joins) ? "" : joins;
        String filter = TextUtils.isEmpty(groupAndHaving) ? "" : groupAndHaving;

        // The inner select scores each row; an exact name match (?1) gets 300, the whole filter as
        // a separate word (?3) 120, any substring (?7) 25, and a hit in the search column 50. A
        // name equal to "jazz" scores 300+140+80+75+50+25 = 670.
        String q = "SELECT  " + projectionPrefix + "bonus FROM ( " +
                "SELECT *, " +
                "   LIKE(?1, name) * 300 + " +
                "   LIKE(?2, name) * 140 + " +
                "   LIKE(?3, name) * 120 + " +
                "   LIKE(?4, name) * 80 + " +
                "   LIKE(?5, name) * 75 + " +
                "   LIKE(?6, name) * 50 + " +
                "   LIKE(?7, name) * 25 + " +
                "   LIKE(?8, IFNULL(search,'')) * 50 +" +
                queryPrefix +
                " 0 AS bonus " +
                " FROM " + table +
                " WHERE ((name LIKE ?7)" +
                "    OR (search LIKE ?7) " +
                queryLike +
                " ) " +
                ") AS " + table + " " + alias +
                " WHERE 1 " +
                filter +
                group +
                " ORDER BY bonus DESC, " + table + ".name COLLATE NOCASE ASC" + extraSort;

        // check if we have to limit that...
        String searchLimitRaw = ConfigValues.searchResultsLimit();
        // A missing, non-numeric or negative limit leaves the query unlimited; 0 is a valid limit
        // and returns no rows.
        if (AppUtils.isNotEmpty(searchLimitRaw)) {
            int searchResultsLimit = HashUtils.parseInt(searchLimitRaw, -1);
            if (searchResultsLimit > -1) {
                q += " LIMIT " + searchResultsLimit;
            }
        }

        // The arguments bind to ?1 to ?8 in this order, so their position must match the LIKE
        // weights above; ?7 and ?8 hold the same substring pattern.
        return new CursorLoader(c, DatabaseManager.getOpenDatabase().getDatabase(), q, new String[]{
                searchFilter,
                searchFilter + " %",
                "% " + searchFilter + " %",
                "% " + searchFilter,
                searchFilter + "%",
                "%" + searchFilter,
                "%" + searchFilter + "%",
                "%" + searchFilter + "%",
        });
    }

    /**
     * Create a loader for events search
     *
     * @param c                  the context
     * @param filter             the search filter
     * @param idListMatchingAuId not used
     * @param filterId           the group name
     * @return the cursor loader
     */
    public static CursorLoader eventsLoader(Context c, String filter, long idListMatchingAuId, String filterId) {
        // The Allowed column is only projected when its table exists, since the join and the where
        // clause below depend on the same check.
        String projection = Event2.eventColumns().joinNames();

        boolean allowedTableExists = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
        if (allowedTableExists) {
            projection += ", allowed";
        }

        String tables = "";
        tables += " LEFT JOIN venue ON event.venue = venue.serial";
        tables += " LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial";
        if (ConfigValues.enableCategoryColorInSchedule()) {
            // This is an inner join, so with category colours enabled events without any category
            // link are left out of the results.
            tables += " JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial";
            tables += " LEFT JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category";
        }

        if (allowedTableExists) {
            tables += " LEFT JOIN Allowed ON id = event.serial AND type = 'event'";
        }

        String whereGroups = "";
        // With a group name the results are narrowed to that category group; it is inlined in the
        // SQL, so single quotes are doubled first.
        if (!TextUtils.isEmpty(filterId)) {
            // lite version join
            tables += " LEFT JOIN event_event_category_links ON event.serial=event_event_category_links.event";
            tables += " LEFT JOIN event_category ON event_category.serial=event_event_category_links.event_category";

            String escapedFilterId = filterId.replace("'", "''");
            // The header group also keeps events with no category link, which the LEFT JOIN gives
            // a NULL group name.
            if (filterId.equals(SemanticStrings.getSearchEventHeaderM())) {
                whereGroups += " AND (event_event_category_links.group_name IS NULL" +
                        " OR event_event_category_links.group_name = '" + escapedFilterId + "')";
            } else {
                whereGroups += " AND event_event_category_links.group_name = '" + escapedFilterId + "'";
            }
        }

        // add a filter clause
        if (allowedTableExists) {
            // A NULL allowed value means the event has no Allowed row and stays visible; only rows
            // marked invisible are dropped.
            whereGroups += " AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)";
        }

        // show and with type specific filters
        if (ConfigValues.searchFilterShowWhatson()) {
            whereGroups += " AND event.show_whatson = 1";
        }

        String groupAndHaving = whereGroups;
        // Grouping by event serial collapses the duplicate rows produced by the category joins;
        // events with equal bonus and name are then ordered by start time.
        return buildSearchLoader(c, "event", filter, projection, tables, groupAndHaving, "event.serial", ",event.time_start");
    }

    /**
     * Create a loader for event types search
     *
     * @param c                   the context
     * @param filter              the search filter
     * @param idListMatchingAuId  not used
     * @param filterId            the group name
     * @param excludeDisplayTypes display types left out of the results
     * @return the cursor loader
     */
    public static CursorLoader eventTypesLoader(Context c, String filter, long idListMatchingAuId, String filterId, String[] excludeDisplayTypes) {
        String projection = EventType.getColumns().joinNames();

        // The configured extra join and where text come first, and the category joins are appended
        // after them.
        String tables = ConfigValues.searchIndexExtraJoin();

        String whereGroups = ConfigValues.searchIndexExtraWhere();

        // lite version join
        tables += " LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type";
        tables += " LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category";

        if (!TextUtils.isEmpty(filterId)) {
            String escapedFilterId = filterId.replace("'", "''");
            // As with events, the header group also keeps event types that have no category link.
            if (filterId.equals(SemanticStrings.getSearchIndexHeaderM())) {
                whereGroups += " AND (event_type_event_type_category_links.group_name IS NULL" +
                        " OR event_type_event_type_category_links.group_name = '" + escapedFilterId + "')";
            } else {
                whereGroups += " AND event_type_event_type_category_links.group_name = '" + escapedFilterId + "'";
            }
        }

        // exclude filter is configured
        if (excludeDisplayTypes != null && excludeDisplayTypes.length > 0) {
            // The display types are quoted into the SQL without escaping, so they must not contain
            // single quotes.
            whereGroups += " AND event_type.details_display_type NOT IN ('" + TextUtils.join("','", excludeDisplayTypes) + "')";
        }

        String groupAndHaving = whereGroups;
        return buildSearchLoader(c, "event_type", filter, projection, tables, groupAndHaving, "event_type.serial", "");
    }

    /**
     * Create a loader for Venues search
     *
     * @param c            the context
     * @param joins        additional joins
     * @param extraColumns additional projection columns
     * @param filter       the search filter
     * @return the cursor loader
     */
    public static CursorLoader venuesLoader(Context c, String joins, String extraColumns, String filter) {
        // Defaults to applying the show_whatson filter when it is enabled in the config.
        return venuesLoader(c, joins, extraColumns, filter, true);
    }

    /**
     * Create a loader for Venues search
     *
     * @param c            the context
     * @param joins        additional joins
     * @param extraColumns additional projection columns
     * @param filter       the search filter
     * @param showWhatsOn  respect the show_whatson filter
     * @return the cursor loader
     */
    public static CursorLoader venuesLoader(Context c, String joins, String extraColumns, String filter, boolean showWhatsOn) {
        String projection = "venue.serial as _id";
        if (!TextUtils.isEmpty(extraColumns)) {
            projection += "," + extraColumns;
        }

        String whereGroups = "";

        // filter for the whatson flag
        if (ConfigValues.searchFilterShowWhatson() && showWhatsOn) {
            // The column is checked first because the venue table is not guaranteed to have
            // show_whatson.
            if (DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "venue", "show_whatson")) {
                whereGroups += " AND show_whatson = 1";
            }
        }

        // No group by is passed, so the joins given by the caller must not multiply venue rows.
        return buildSearchLoader(c, "venue", filter, projection, joins, whereGroups, null, "");
    }
}
