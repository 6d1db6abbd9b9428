/*
 * Reads rows of the details_display table, which say which display styles a data object's details
 * screen shows, in what order, and with which headers and options. queryDetailsDisplays builds a
 * filtered, ordered query and returns the open cursor. findDataExtensionKey looks up a single
 * column for one type and style pair. Style names stored as text become DisplayStyle constants
 * through DetailsStyleRef, which falls back to DEFAULT so that a reference always carries a style.
 */
package com.selbero.azimov.model;

import android.database.Cursor;
import android.text.TextUtils;

import app.info.ProductBase;
import app.detail.DetailFeatureContract;

import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailsDisplayQueries {

    public enum DisplayStyle implements StyleMarker {
        HEADER, HEADER_WIDE, HEADER_CENTERED_TITLE, HEADER_LONGBREATHED_TITLE_AND_CATEGORY, 
        IBGAME, ADD_FAVORITE, VENUE_MAP, 
        VENUE, SCHEDULE, DESCRIPTION_SHOW_MORE, SUBINDEX_BY_GROUP, SUBINDEX_COMBINED, SUBVENUES, SUBEVENTS,
        PARTICIPANTS, PARENT_OBJS, RELATED,
        SPONSORS, CATEGORIES, NOTES, MULTILINE_TEXT,
        VIDEO, MUSIC, GOOGLE_PLAY,
        ACTION_WEB, ACTION_FACEBOOK, ACTION_TWITTER,ACTION_LINKEDIN, ACTION_EMAIL,
        ACTION_LAUNCH_EXTERNAL, ACTION_PHONE, ACTION_ADDRESS, ACTION_TICKETS,
        SHARE_FACEBOOK,SHARE_EMAIL, SHARE_SMS, SHARE_LINKEDIN, SHARE, FEEDBACK, SHARE_MY_SCHEDULE,
        REGISTRATION,DOCUMENTS, ATTENDEE_CATEGORIES, ATTENDEE_MESSAGING, COUNTDOWN,
        FLICKR_SET, FLICKR_GROUP,
        SESSION_LIVE, SESSION_LIVE_STREAM, SESSION_LIVE_POLLS,
        DEEP_LINK, DEEP_LINK_FIX, OPEN_EXTERNAL_ANDROID, LINK_REPLACE, SINGLE_LINE,
        QUESTION,
        PROFILE,
        EMBEDDED_WEBSITE,
        DEFAULT,
        ADD_TAG, TAGS, ADD_REMINDER, FRIEND_COMMON_FAVORITES, FRIEND_SCHEDULE,
        @Deprecated VENUE_ARCGIS_MAP,SUBVENUES_MAP,
        CUSTOM;

        /**
         * Lists every constant's name in declaration order; because toString is not overridden,
         * these are the upper-case constant names.
         */
        public static List<String> getAllStyles() {
            DisplayStyle[] styles = DisplayStyle.values();
            List<String> allStyles = new ArrayList<String>();
            for (DisplayStyle style : styles) {
                allStyles.add(style.toString());
            }
            return allStyles;
        }

        /**
         * Held on the enum constant itself, so each process has one value for CUSTOM, shared by
         * every reference to it; the other constants keep null.
         */
        private String customType;

        public String getType() {
            return customType;
        }

        public void setType(String type) {
            // Calls on any constant other than CUSTOM are ignored.
            if (this == CUSTOM) {
                customType = type;
            }
        }
    }

    /**
     * A type that identifies that this enum is a style
     */
    public interface StyleMarker {

    }

    /**
     * Returns the open cursor without reading it, so the caller must close it. A null dataObject
     * leaves out both the join and the type condition, so visible rows of every type are matched.
     */
    public static Cursor queryDetailsDisplays(DataObject dataObject, List<String> filter) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("SELECT dd.sort_order, dd.header_title, dd.style, dd.data_extension_key, dd.options,"
                + " dd.access_restriction, dd.serial, dd.editable FROM details_display AS dd");

        // join to the object's table if it is pinned
        if(dataObject != null && dataObject.isPinned()){
            // The serial is added before the type argument below, which matches the order of the
            // two ? placeholders in the finished SQL.
            builder.append(" JOIN "+ dataObject.getTableName() + " AS t ON dd.type = t.details_display_type AND t.serial = ?");
            builder.addArg(Long.toString(dataObject.getSerial()));
        }
        
        // Keeps rows whose hidden flag is null, empty or any value other than 1.
        builder.append(" WHERE (dd.hidden IS NULL OR dd.hidden='' OR dd.hidden<>1)");

        if (dataObject != null) {
            builder.append(" and  dd.type = ? ");
            builder.addArg(dataObject.getDetailsDisplayType());
        }
        // show only what we know or want to show
        List<String> knownFilter;
        // A null filter falls back to the style names the product knows.
        if (filter == null) {
            knownFilter = ProductBase.getInstance().getStyleNames();
        } else {
            knownFilter = filter;
        }
        String filterStyles = null;
        for (String filterStyle : knownFilter) {
            // Joins the names into one quoted list. For ["Header", "Venue"] the loop yields
            // header','venue, and the clause below becomes dd.style IN ('header','venue'). Names
            // are lower-cased with Locale.US so the result does not change with the device locale.
            filterStyles = (filterStyles == null ? "" : filterStyles + "','")
                    + filterStyle.toLowerCase(Locale.US);
        }
        builder.append(" AND dd.style IN ('" + filterStyles + "')");

        builder.append(" ORDER BY dd.sort_order");
        LogUtils.logVerbose("com.selbero.azimov.model.DetailsDisplay", builder.toString());
        Cursor displays = DatabaseManager.getOpenDatabase().queryWith(builder);
        return displays;
    }    

    /**
     * Returns data_extension_key from the first matching row, or null when no row matches or the
     * query yields no cursor; the cursor is closed here.
     */
    public static String findDataExtensionKey(String type, String style) {
        QueryBuilder builder = new QueryBuilder("SELECT data_extension_key");
        builder.append(" FROM details_display");
        builder.append(" WHERE type=?");
        builder.addArg(type);
        builder.append(" AND style=?");
        builder.addArg(style);
        Cursor c = DatabaseManager.getOpenDatabase().queryWith(builder);
        String value = null;
        if (c != null) {
            if (c.moveToFirst()) {
                value = c.getString(0);
            }
            c.close();
        }
        return value;
    }

    /**
     * Reference to a display style, resolved from its name
     */
    public static class DetailsStyleRef implements Serializable {
        
        protected DisplayStyle style;

        /**
         * Matches the name against the constant names regardless of case, so venue_map resolves to
         * VENUE_MAP. An empty or null name, or a name no constant carries (which is also logged),
         * leaves style as DEFAULT, so getStyle never returns null.
         */
        public DetailsStyleRef(String styleName) {
            if (!TextUtils.isEmpty(styleName)) {
                try {
                    style = DisplayStyle.valueOf(styleName.toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    LogUtils.logWtf(DetailsStyleRef.class.getName(), "unknown style: " + styleName);
                }
            }
            if (style == null) {
                // default
                style = DisplayStyle.DEFAULT;
            } 
        } 

        public DisplayStyle getStyle() {
            return style;
        }
        
    }
}
