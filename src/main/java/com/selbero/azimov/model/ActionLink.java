/*
 * Maps rows of the action_links table to ActionLink objects and builds the SQL that selects them.
 * querySections, queryChildren and buildLinksQuery (used by createLinksLoader) all append
 * platformFilter, which keeps only rows whose action_type is a lowercased Type name and whose
 * platform, tablet and landscape columns match or are blank. That filter lets the constructor map
 * action_type back through Type.valueOf. projection adds the two access columns only when the
 * table has both, and the constructor reads them under the same check.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.ClassNameList;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ApiUrls;

import java.util.EnumSet;
import java.util.Locale;

import net.sqlcipher.database.SQLiteException;

/**
 * An action link row read from the action_links table, with its type matched to Type.
 */
public class ActionLink {
    /**
     * The lowercased names of these constants form the IN list of platformFilter, so adding a
     * constant makes rows of that action_type selectable and mappable by the constructor.
     */
    public enum Type {
        RSS, YOUTUBE, WEBSITE, HTML, PDF, ABOUTUS, BANNER, GALLERYPREVIEW, SUBGROUP, SLIDESHOW, EMAIL,
        INSTAGRAM_PHOTO_GALLERY, FLICKR_PHOTO_GALLERY, FLICKR_SET_PHOTO_GALLERY, FLICKR_POST_PHOTO,
        UAINBOX, AURASMA, GROUPME,
        ROW, COLUMN, BLANK, APP_PREFERENCES, RATE_THIS_APP, TELL_A_FRIEND, SEND_FEEDBACK, DISABLE_GOOGLE_ANALYTICS,
        HTMLTILE
    }

    public enum GalleryType {
        INSTAGRAM_PHOTO_GALLERY
    }

    public String serial;
    public String title;
    public String url;
    public Type type;
    public String data;
    public String ratio;
    public String accessKey;
    public String accessValue;

    /**
     * Gives INSTAGRAM_PHOTO_GALLERY only when ApiUrls reports a non-empty Instagram hashtag, and
     * null otherwise, so callers must handle null.
     */
    public static GalleryType getGalleryType() {
        if (!TextUtils.isEmpty(ApiUrls.getInstagramHashtag())) {
            return GalleryType.INSTAGRAM_PHOTO_GALLERY;
        }
        return null;
    }

    /**
     * Expects a cursor on a row holding the columns named in projection, where serial is aliased
     * as _id.
     */
    public ActionLink(Cursor cursor) {
        serial = cursor.getString(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        url = cursor.getString(cursor.getColumnIndex("picture_url_android"));
        // valueOf throws for a type missing from Type or a null type; the platform filter
        // only lets in listed types.
        type = Type.valueOf(cursor.getString(cursor.getColumnIndex("action_type")).toUpperCase(Locale.ROOT));
        data = cursor.getString(cursor.getColumnIndex("action_value"));
        ratio = cursor.getString(cursor.getColumnIndex("picture_size"));
        // Both columns must exist or neither field is read, so accessKey and accessValue stay null
        // on tables without them, matching projection, which adds the pair together.
        if (cursor.getColumnIndex("access_restriction") != -1 && cursor.getColumnIndex("access_effect") != -1) {
            accessKey = cursor.getString(cursor.getColumnIndex("access_restriction"));
            accessValue = cursor.getString(cursor.getColumnIndex("access_effect"));
        }
    }

    /**
     * DISTINCT runs over three columns, so a section whose links have two different action types
     * comes back as two rows.
     */
    public static Cursor querySections(Context context, String parentId, String pageRef, boolean tabletBased, boolean landscape) {
        QueryBuilder query = new QueryBuilder();
        query.append("SELECT DISTINCT action_sections_ref, name, action_type");
        query.append(" FROM action_links a");
        query.append(" LEFT JOIN action_sections s ON s.serial = a.action_sections_ref");
        query.append(" WHERE parent_ref = ? ");
        query.addArg(parentId);
        // A pageRef of "-1" drops the page condition, so links from every navigation page of the
        // parent count.
        if (!TextUtils.equals(pageRef, "-1")) {
            query.append(" AND navigation_page_ref = ?");
            query.addArg(pageRef);
        }
        // Links without a section are left out here; buildLinksQuery is where they are still
        // picked up.
        query.append(" AND action_sections_ref IS NOT NULL");
        query.append(platformFilter(allTypeNames(), tabletBased, landscape));
        // Orders by the section's sort_order, with serial breaking ties between equal values.
        query.append(" ORDER BY s.sort_order, s.serial");
        return DatabaseManager.getOpenDatabase().queryWith(query);
    }

    /**
     * Creates a QueryBuilder for querying Action Links
     *
     * @param context
     * @param sectionRef
     * @param parentRef
     * @param pageId
     * @param tabletBased
     * @param landscape
     * @return the query
     */
    private static QueryBuilder buildLinksQuery(Context context, String sectionRef, String parentRef, String pageId, boolean tabletBased, boolean landscape) {
        QueryBuilder query = new QueryBuilder();
        query.append("SELECT ");
        query.append(projection(context).joinNames());
        // Each NULL acts as a wildcard: a link with no section, parent or page shows under any
        // argument, and navigation_page_ref 0 also matches every page.
        query.append(" FROM action_links WHERE (action_sections_ref IS NULL OR action_sections_ref = ?)");
        query.addArg(sectionRef);
        query.append(" AND (parent_ref IS NULL OR parent_ref = ?)");
        query.addArg(parentRef);
        query.append(" AND (navigation_page_ref IS NULL OR navigation_page_ref = 0 OR navigation_page_ref = ?)");
        query.addArg(pageId);
        query.append(platformFilter(allTypeNames(), tabletBased, landscape));
        query.append(" ORDER BY sort_order, serial");
        return query;
    }

    /**
     * Directly queries the action links of the given parent
     *
     * @param context
     * @return
     */
    public static Cursor queryChildren(Context context, String parentId, boolean tabletBased, boolean landscape) {
        // Unlike buildLinksQuery, the parent must match exactly, there is no section or page
        // condition, and the cursor is returned at once instead of through a loader.
        String typeNames = allTypeNames();
        String sql = "SELECT ";
        sql += projection(context).joinNames();
        sql += " FROM action_links WHERE parent_ref = ?";
        sql += platformFilter(typeNames, tabletBased, landscape);
        sql += " ORDER BY sort_order, serial";
        return DatabaseManager.getOpenDatabase().queryRaw(sql, new String[]{parentId});
    }

    /**
     * Probes the table with SELECT * to see whether both access columns exist; with no open
     * database or on SQLiteException it keeps the six-column list, and the probe cursor is closed
     * in finally either way.
     */
    private static ClassNameList projection(Context context) {
        ClassNameList listProjection = new ClassNameList("serial as _id", "title", "picture_url_android", "action_type", "action_value", "picture_size");
        Cursor cc = null;
        try {
            DatabaseHelper db = DatabaseManager.getOpenDatabase();
            if (db != null) {
                cc = db.rawQuery("SELECT * FROM action_links");
                if (cc != null && cc.getColumnIndex("access_restriction") != -1 && cc.getColumnIndex("access_effect") != -1) {
                    listProjection = new ClassNameList("serial as _id", "title", "picture_url_android", "action_type", "action_value", "picture_size", "access_restriction", "access_effect");
                }
            }
        } catch (SQLiteException e) {
            LogUtils.logVerbose("ActionLink", "getProjection" + e.getMessage());
        }finally {
             CursorUtils.closeQuietly(cc);
        }
        return listProjection;
    }

    /**
     * Creates a loader for the action links
     *
     * @param context
     * @param sectionId
     * @param parentId
     * @param pageId
     * @param tabletBased
     * @param landscape
     * @return
     */
    public static CursorLoader createLinksLoader(Context context, String sectionId, String parentId, String pageId, boolean tabletBased, boolean landscape) {
        // Only the query is built here; the CursorLoader runs it.
        QueryBuilder query = buildLinksQuery(context, sectionId, parentId, pageId, tabletBased, landscape);
        return new CursorLoader(context, query);
    }

    // restricts the links to the known types and the current platform, device and orientation
    private static String platformFilter(String typeNames, boolean tabletBased, boolean landscape) {
        // The flags are inlined as '1' or '0' literals; for example tabletBased true and landscape
        // false gives tablet = '1' and landscape = '0', while NULL or empty columns match either
        // value.
        return " AND action_type IN (" + typeNames + ")"
                + " AND (platform = 'android' OR platform = 'all' OR platform IS NULL OR platform = '')"
                + " AND (tablet = '" + (tabletBased ? "1" : "0") + "' OR tablet IS NULL OR tablet = '')"
                + " AND (landscape = '" + (landscape ? "1" : "0") + "' OR landscape IS NULL OR landscape = '')";
    }

    /**
     * Builds a comma-separated list of quoted lowercase names, such as 'rss','youtube', in
     * declaration order, since EnumSet iterates by ordinal.
     */
    private static String allTypeNames() {
        String names = "";
        for (Type actionType : EnumSet.allOf(Type.class)) {
            // The empty check keeps a comma from being placed before the first name.
            if (!names.equals("")) {
                names += ",";
            }
            names += "'" + actionType.name().toLowerCase(Locale.ROOT) + "'";
        }
        return names;
    }
}
