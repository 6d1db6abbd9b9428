package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.fragments.MapFragment;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.enums.ScreenKind;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ClassNameList;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DeepMapSettings;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;

import java.io.IOException;
import java.io.InputStream;

import net.sqlcipher.SQLException;

public class MapRegion extends DataObject {

    /**
     * This list is shared and grows at runtime: addDeepMapColumns appends names, and every query
     * and index lookup reads from it.
     */
    public static final ClassNameList COLUMNS = new ClassNameList(
            "map_region.serial _id",
            "map_region.name",
            "map_region.tiles_url",
            "map_region.gps_lat",
            "map_region.gps_long",
            "map_region.zoom_level",
            "map_region.show_main_map",
            "map_region.min_zoom",
            "map_region.max_zoom",
            "map_region.sort_order",
            "map_region.subtitle",
            "map_region.ocean_map");

    public static boolean hasDeepMapColumn() {
        return DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "map_region", "map_region.is_deep_map");
    }

    public static boolean hasMeridianMapColumn() {
        return DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "map_region", "map_region.meridian_map_id");
    }

    /**
     * @return {@code true} if map icons have been copied
     */
    private static boolean areOverlayFilesCopied() {
        return UserPreferences.getDefault().getBoolean("com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPIED", false);
    }

    /**
     * @return {@code true} if map icons are being copied
     */
    public static boolean areOverlayFilesCopying() {
        return UserPreferences.getDefault().getBoolean("com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPYING", false);
    }

    /**
     * @return the match count
     */
    public static int getRegionCount() {
        Cursor cursor = MapRegion.queryMapRegions();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns a name suitable for use as the title of a map region.
     */
    public static String getDisplayName() {
        long serial = getCurrentSerial();
        String name = getRegionString(serial, "name");
        String subtitle = getRegionString(serial, "subtitle");
        // The title is "name – subtitle", or only the name when the subtitle is empty.
        return TextUtils.isEmpty(subtitle) ? name : name + " \u2013 " + subtitle;
    }

    /**
     * Returns the current map region serial for shared preferences
     *
     * @return The current map region serial
     */
    public static long getCurrentSerial() {
        // If no region was ever chosen, this falls back to the first listed region, or -1 when
        // there is none.
        long selectedSerial;
        if (UserPreferences.getDefault().contains("map_region_serial")) {
            selectedSerial = UserPreferences.getDefault().getLong("map_region_serial", 0L);
        } else {
            selectedSerial = MapRegion.queryFirstSerial();
        }
        return selectedSerial;
    }

    public static String getCurrentTilesUrl() {
        return getTilesUrl(getCurrentSerial());
    }

    /**
     * @return the screen kind for the current map region
     */
    public static ScreenKind getCurrentMapType() {
        ScreenKind kind = ScreenKind.gmap;
        if (DeepMapSettings.getInstance().isBeaconMapEnabled()) {
            long serial = getCurrentSerial();
            // This is null unless beacon maps are enabled, because the column is only added in
            // that case.
            String deep = getRegionString(serial, "map_region.is_deep_map");
            boolean meridian = hasMeridianMapColumn() && hasMeridianMap(serial);

            if ("1".equals(deep) || meridian) {
                kind = ScreenKind.deepMap;
            }
        }

        return kind;
    }

    /**
     * Returns the first serial from a region in the database
     *
     * @return The first serial, or -1 for no keys found
     */
    public static long queryFirstSerial() {
        long serial = -1;
        Cursor cursor = MapRegion.queryMapRegions();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The _id alias maps to map_region.serial, the first column.
                serial = cursor.getLong(COLUMNS.indexOfName("_id"));
            }
            cursor.close();
        }
        return serial;
    }

    /**
     * Get a map region cursor, ordered by sort order / name
     */
    public static Cursor queryMapRegions() {
        Cursor cursor = null;
        try {
            QueryBuilder builder = buildMainRegionsQuery();
            DatabaseHelper helper = DatabaseManager.getOpenDatabase();
            cursor = helper.queryWith(builder);
        } catch (SQLException e) {
            LogUtils.logWarning("MapRegion", "getMapRegionsCursor", e);
        }
        return cursor;
    }


    /**
     * @return builder with map region query
     */
    public static QueryBuilder buildMainRegionsQuery() {
        QueryBuilder builder = new QueryBuilder();
        // Columns must be added before joinNames so that the SELECT and later indexOfName lookups
        // agree on positions.
        addDeepMapColumns();
        builder.append("SELECT " + COLUMNS.joinNames() + " FROM map_region WHERE map_region.show_main_map=1 ORDER BY map_region.sort_order, map_region.name, map_region.subtitle");
        return builder;
    }

    public static boolean isCurrentOceanMap() {
        return isOceanMap(getCurrentSerial());
    }

    /**
     * Add the deep map columns to the query
     */
    public static void addDeepMapColumns() {
        if (DeepMapSettings.getInstance().isBeaconMapEnabled()) {
            COLUMNS.addName("map_region.is_deep_map");
            COLUMNS.addName("map_region.deep_map_centre_id");
            if (DeepMapSettings.getInstance().isMeridianAvailable()) {
                COLUMNS.addName("map_region.meridian_map_id");
            }
        }

    }

    /**
     * Mark the map region icons as copied to device
     */
    private static void markOverlayFilesCopied() {
        UserPreferences.getDefault().putBoolean("com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPIED", true);
    }

    /**
     * Returns a Cursor for a given map region's serial key.
     *
     * @return The Cursor, or null for SQLException
     */
    public static Cursor queryRegionCursor(long mRegion) {
        Cursor cursor = null;
        try {
            QueryBuilder builder = buildRegionQuery(mRegion);
            DatabaseHelper helper = DatabaseManager.getOpenDatabase();
            cursor = helper.queryWith(builder);
        } catch (SQLException e) {
            LogUtils.logWarning("MapRegion", "getMapRegionCursor", e);
        }
        return cursor;
    }

    /**
     * @param sVenue the venue serial
     * @return query for the main map regions linked to the venue
     */
    public static String buildVenueRegionsQuery(long sVenue) {
        addDeepMapColumns();
        return "SELECT " + COLUMNS.joinNames() + " FROM map_region JOIN "
                + " venue_map_region_links ON venue_map_region_links.map_region = serial WHERE map_region.show_main_map=1 AND "
                + " venue_map_region_links.venue = " + sVenue;
    }

    /**
     * @param serial the region serial
     * @return builder with the query for a single main map region
     */
    public static QueryBuilder buildRegionQuery(long serial) {
        QueryBuilder builder = new QueryBuilder();
        addDeepMapColumns();
        // Only regions shown on the main map are returned, so other serials yield no row.
        builder.append("SELECT " + COLUMNS.joinNames() + " FROM map_region WHERE map_region.show_main_map=1 AND serial=" + serial);
        return builder;
    }

    /**
     * Helper method to get the serial of a map region given the venue serial, or -1 if it can't be found.
     *
     * @param venueSerial The venue serial
     * @return The map region serial for the venue, or -1 for none found
     */
    public static long getRegionSerialForVenue(long venueSerial) {
        long serial = -1;
        DatabaseHelper helper = DatabaseManager.getOpenDatabase();
        if (helper != null) {
            Cursor cursor = null;
            try {
                // If a venue has several links, the first row returned is used; -1 means no link
                // was found.
                String sql = "SELECT map_region FROM venue_map_region_links WHERE venue=" + venueSerial;
                cursor = helper.rawQuery(sql);
                if (cursor != null && cursor.moveToFirst()) {
                    serial = cursor.getLong(0);
                }
            } catch (SQLException e) {
                LogUtils.logWarning("MapRegion", "getMapRegionSerialFromVenueSerial", e);
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        }
        return serial;
    }

    /**
     * @param mRegionSerial the region serial
     * @return The map region tiles url
     */
    public static String getTilesUrl(long mRegionSerial) {
        return getRegionString(mRegionSerial, "tiles_url");
    }

    /**
     * Returning the tiles url for a venue serial
     *
     * @param mVenueSerial The current venue serial
     * @return the tiles url of the venue's map region
     */
    public static String getTilesUrlForVenue(long mVenueSerial) {
        long regionSerial = getRegionSerialForVenue(mVenueSerial);
        return getTilesUrl(regionSerial);
    }

    /**
     * Whether the map has the ocean map style or not
     **/
    public static boolean isOceanMap(long mapRegion) {
        return "1".equals(getRegionString(mapRegion, "map_region.ocean_map"));
    }

    /**
     * Whether the map region has a meridian map id
     *
     * @return {@code true} if meridian map available
     */
    public static boolean hasMeridianMap(long mapRegion) {
        String value = null;
        Cursor cursor = queryRegionCursor(mapRegion);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("map_region.meridian_map_id");
                // Index 0 is the serial, so any real match is above 0, and -1 means the column is
                // not present.
                if (i > 0) {
                    value = cursor.getString(i);
                }
            }
            cursor.close();
        }
        // A value of one character or fewer counts as having no map id.
        return value != null && value.length() > 1;
    }

    public static void setCurrentSerial(long serial) {
        UserPreferences.getDefault().putLong("map_region_serial", serial);
    }

    /**
     * <p/>
     * Gets a overlay-down load URL given the region's packaged map name
     *
     * @param packagedMapName The packaged map name
     */
    public static String getOverlayUrlForPackagedMap(String packagedMapName) {
        String overlay = null;

        Cursor cursor = null;
        try {
            QueryBuilder query = new QueryBuilder();
            // quotes are doubled so the name stays inside the SQL literal
            query.append("SELECT tiles_url FROM map_region WHERE tiles_url LIKE '%" + packagedMapName.replace("'", "''") + ".%'");
            cursor = DatabaseManager.getOpenDatabase().queryWith(query);
            // cursor is not null-checked here; queryWith is expected to return a cursor.
            if (cursor.moveToFirst()) {
                overlay = cursor.getString(0);
            }
        } catch (SQLException exception) {
            LogUtils.logWarning("MapRegion", "getOverlayUrlFromPackagedMapName", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return overlay;
    }

    /**
     * Gets a string from a region given its serial.
     *
     * @param databaseColumn The database column. (e.g.) <code>"name"</code>
     * @return The string or <code>null</code>, if not found (or <code>null</code> in the database)
     */
    public static String getRegionString(long mRegion, String databaseColumn) {
        String value = null;
        addDeepMapColumns();
        // Only columns in COLUMNS can be read, and the name must match the entry as stored. For
        // example, "name" and "map_region.is_deep_map" are both used by callers.
        if (COLUMNS.indexOfName(databaseColumn) > -1) {
            Cursor cursor = null;
            try {
                QueryBuilder query = MapRegion.buildRegionQuery(mRegion);
                DatabaseHelper databaseHelper = DatabaseManager.getOpenDatabase();
                cursor = databaseHelper.queryWith(query);
                if (cursor.moveToFirst()) {
                    // Indices line up with the SELECT list because the query is built from the
                    // same COLUMNS.
                    value = cursor.getString(COLUMNS.indexOfName(databaseColumn));
                }
            } catch (SQLException exception) {
                LogUtils.logWarning("MapRegion", "getMapRegionString", exception);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return value;
    }

    /**
     * Returns a Cursor Adapter of the Map Regions
     *
     * @param on context
     * @return the cursor adapter
     */
    public static com.selbero.azimov.util.CursorLoader createRegionsAdapter(Context on) {
        QueryBuilder query = buildMainRegionsQuery();
        return new com.selbero.azimov.util.CursorLoader(on, query);
    }

    /**
     * <p/>
     * Iterates the overlays folder to copy map icons
     */
    public static void copyOverlaysToDevice(Context context) {

        if (AppUtils.isOpenGlEs2Supported(context)) {

            // Copy packaged overlays once
            if (ConfigValues.mapsUsePackaged() && !areOverlayFilesCopied() && !areOverlayFilesCopying()) {
                setOverlayFilesCopying(true);
                AssetManager assetManager = context.getAssets();
                try {
                    for (String fileName : assetManager.list("overlays")) {
                        // Asset names carry an ".mp3" suffix, which is removed to get the packaged
                        // map name.
                        String overlayUrl = getOverlayUrlForPackagedMap(fileName.replace(".mp3", ""));
                        if (!TextUtils.isEmpty(overlayUrl)) {
                            InputStream inputStream = assetManager.open("overlays/" + fileName);
                            MapTileDownloader.unzipStream(context, inputStream, 0, null, overlayUrl);
                            inputStream.close();
                            EventBus.getBus().post(new MapFragment.MapRefreshEvent(overlayUrl));
                        }
                    }
                } catch (IOException e) {
                    LogUtils.logWarning("MapRegion.copyOverlaysToDevice()", "Failed to copy assets overlays", e);
                }
                // Both flags are set even after an IOException, so a failed copy is not retried.
                setOverlayFilesCopying(false);
                markOverlayFilesCopied();
            }

            if (ConfigValues.mapsDownloadAllOverlays()) {
                Cursor regionCursor = MapRegion.queryMapRegions();
                if (regionCursor != null) {
                    while (regionCursor.moveToNext()) {
                        // This reads the column by its alias-free name, so the column name
                        // reported by the database must match.
                        String overlayUrl = regionCursor.getString(regionCursor.getColumnIndex("map_region.tiles_url"));
                        MapTileDownloader.download(context, overlayUrl, null);
                    }
                    regionCursor.close();
                }
            }

        }

    }

    public static boolean isMapRegionPackaged(Context context, String mapRegionUrl) {
        boolean inZip = false;

        if (mapRegionUrl != null) {
            AssetManager assetManager = context.getAssets();
            try {
                for (String fileName : assetManager.list("overlays")) {
                    fileName = fileName.replace(".mp3", "");
                    String overlayUrl = getOverlayUrlForPackagedMap(fileName);
                    // The loop keeps scanning after a match, and the result is true when any
                    // packaged overlay maps to the URL.
                    if (!TextUtils.isEmpty(overlayUrl) && overlayUrl.equals(mapRegionUrl)) {
                        inZip = true;
                    }
                }
            } catch (IOException e) {
                LogUtils.logWarning("MapRegion.isMapRegionPackaged()", "Failed to check assets overlays", e);
            }
        }

        return inZip;
    }

    /**
     * <p/>
     * Stores whether the overlay files are being copied
     */
    private static void setOverlayFilesCopying(boolean hasCopied) {
        UserPreferences.getDefault().putBoolean("com.selbero.azimov.model.Model.PREF_OVERLAY_FILES_COPYING", hasCopied);
    }

    @Override
    protected void load() {
        // Map regions are not loaded as single objects, so this always throws.
        throw new AbstractMethodError();
    }

    @Override
    public String getTableName() {
        return "map_region";
    }

}
