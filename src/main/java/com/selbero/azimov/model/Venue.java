/*
 * Represents one row of the venue table and builds the queries and cursor loaders for venue
 * screens and the map. The street and coordinate getters call ensureLoaded() first, and load()
 * fills those fields plus the inherited name and picture URLs through the nested Hydrator, which
 * reads the columns of sqlTemplate by position. Other attributes, such as city, zip, zoom and
 * subtitle, come through DataObject field helpers instead of being loaded here. The static
 * builders put together SQL for the map (region, date, zoom, bounds, category and favorites
 * filters), for category lists and for serial sets. Favorites and badges are handed to
 * VenueFavoritesDao.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.util.FeatureFlags;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.database.VenueFavoritesDao;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.util.Date;
import java.util.Set;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;

/**
 * A generic venue object. The name of the venue is stored in name(), the GPS
 * position consists of the latitude and longitude, and the picture data
 * consists of two URLs; pictureBigUrl and pictureUrl
 * 
 */
public class Venue extends DataObject {

    /**
     * Filled from address_street by Hydrator and left null when the column is null; getStreet()
     * turns null into "".
     */
    String street;
    /**
     * Nullable, filled from gps_lat and gps_long; null means the row had no value, and toLatLng()
     * also treats 0.0 as missing.
     */
    Double latitude, longitude;

    /**
     * Only records the serial; no database read happens until a getter triggers loading.
     */
    public Venue(long serial) {
        super(serial);
    }

    /**
     * Fetches the shared open database on every call rather than keeping a reference.
     */
    private DatabaseHelper database() 
    {
    	return DatabaseManager.getOpenDatabase();
    }
    
    /**
     * The first %s sits after the selected columns and the second after FROM venue, so callers can
     * add columns or joins; load() passes "" for both. The order of the six columns must match the
     * indexes Hydrator.readRow reads (0 name to 5 picture_big_url).
     */
    private String sqlTemplate = "SELECT name, address_street, gps_lat, gps_long, picture_url, picture_big_url %s "
            + " FROM venue %s WHERE serial = ?1";

    public static String dataSourceName() 
    {
        return SemanticStrings.getVenueNameFallback();
    }

    /**
     * Returns null when either coordinate is null or exactly 0.0, so (51.5, 0.0) yields null as
     * well as (null, 4.2); only two non-zero values produce a LatLng.
     */
    public static LatLng toLatLng(Double latitude, Double longitude) 
    {
        if ((latitude == null) || (longitude == null) || (latitude == 0.0) || (longitude == 0.0)) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Get the serial of the specified venue
     */
    public static long findSerialByName(String name) 
    {
    	// Looks the serial up in the venue table by the given name through
    	// DataObject.lookupSerial.
    	return DataObject.lookupSerial("venue", name);
    }

    /**
     * Builds up to three lines: street, then city/province, then country/zip, with a comma only
     * when both parts of a pair are present. Example: street "1 Main St", city "Springfield",
     * province "", country "US", zip "12345" gives "1 Main St\nSpringfield\nUS, 12345".
     */
    public final String getFullAddress() 
    {
        String street = getStreet();
        String city = getCity();
        String province = getProvince();
        String country = getCountry();
        String zip = getZip();
        // Seeding the builder with the street makes it the first line; an empty street leaves the
        // builder empty so no leading newline is added later.
        StringBuilder addressBuilder = new StringBuilder(street);

        // any of these configurations need spaces inserted
        if (!(city.equals("") && province.equals(""))) {

            // if there's a street, add returns
            if (!street.equals("")) {
                addressBuilder.append("\n");
            }

            // With only one of city or province set, the two are concatenated and one of them is
            // "", so no stray comma appears.
            if (!(city.equals("") || province.equals(""))) {
                addressBuilder.append(city);
                addressBuilder.append(", ");
                addressBuilder.append(province);
            } else {
                addressBuilder.append(city);
                addressBuilder.append(province);
            }
        }

        if (!(country.equals("") && zip.equals(""))) {

            // if anything precedes, add returns
            if (!addressBuilder.toString().equals("")) {
                addressBuilder.append("\n");
            }

            if (!(country.equals("") || zip.equals(""))) {
                addressBuilder.append(country);
                addressBuilder.append(", ");
                addressBuilder.append(zip);
            } else {
                addressBuilder.append(country);
                addressBuilder.append(zip);
            }
        }

        return addressBuilder.toString();
    }

    /**
     * Like the other address getters below, reads the column through getStringField with "" as the
     * default, which getFullAddress() relies on for its equals() checks.
     */
    public String getCity() {
        return getStringField("address_city", "");
    }

    public String getCountry() {
        return getStringField("address_country", "");
    }

    public String getProvince() {
        return getStringField("address_province", "");
    }

    public String getZip() {
        return getStringField("address_zip", "");
    }

    public String getStreet() {
        ensureLoaded();
        return street == null ? "" : street;
    }

    /**
     * Gets the serial value for the current event in the venue
     */
    public long getCurrentEventSerial2() 
    {
        // -1 marks "no current event" and is also what callers get after an exception.
        long serial = -1;

        try {
        	String query = "SELECT e.serial " 
        			+ "FROM event e "
        			+ "JOIN venue v "
        			+ "ON e.venue = v.serial AND "
        			+ "e.time_start <= datetime('now') AND "
        			+ "datetime('now') <= e.time_stop "
        			+ "WHERE v.serial = " + getSerialValue()
        			+ " LIMIT 1";
            
        	Cursor result = DatabaseManager.getOpenDatabase().rawQuery(query);
            if (result.moveToFirst()) {
                serial = result.getLong(0);
            }
            result.close();
        } catch (Exception e) {
            LogUtils.logWtf("Venue", "getCurrentEventSerial()", e);
        }

        return serial;
    }

    /**
     * May be null when the row had no gps_lat; use getLatLng() to get both coordinates checked
     * together.
     */
    public Double getLatitude() {
        ensureLoaded();
        return latitude;
    }

    public Double getLongitude() {
        ensureLoaded();
        return longitude;
    }

    /**
     * Check if we have a map location [gps_lat, gps_long, address]
     */
    public boolean hasMapLocation() {
        // The coordinates are read through their getters, which load the venue first.
        // getFullAddress() loads the street through getStreet().
        return isLocated(getLatitude(), getLongitude(), getFullAddress());
    }

    
    /**
     * is venue within a region marked as is_deep_map?
     */
    public boolean isInDeepMapRegion()
    {
    	// Only the first linked region row is read, and the venue counts as deep-map only when
    	// that row's is_deep_map is exactly 1.
    	boolean status = false;
    	
    	Cursor cursor = null;
    	try
		{
			cursor = database().queryRaw("SELECT map_region.is_deep_map " + 
											"FROM map_region " + 
											"JOIN venue_map_region_links vmrl ON vmrl.map_region = map_region.serial " +
											"JOIN venue ON venue.serial = vmrl.venue " + 
											"WHERE venue.serial = ?", 
											new String[] { getSerialValue() + "" });
			
			if (cursor.moveToNext() && cursor.getInt(0) == 1)
			{
				status = true;
			}
		
		} catch (SQLException e) {
			LogUtils.logWtf("Venue", "isRegionInDeepMap", e);
		}
		finally
		{
			// Closes the cursor whether the query succeeded or threw.
			if (cursor != null)
			{
				cursor.close();
			}
		}

    	return status;
    }
    
    /**
     * is venue within a region that has the meridian_map_id set?
     */
    public boolean isInMeridianMapRegion()
    {
    	// Scans every map region linked to this venue and returns true as soon as one has a
    	// meridian_map_id longer than one character.
    	boolean status = false;
    	
    	Cursor cursor = null;
    	try
		{
			// The same string is used as the alias given to selectColumnAs and as the name passed
			// to getColumnIndex, so the two must stay identical.
			String id = "map_region.meridian_map_id";
			String query = "SELECT " + 
							DatabaseHelper.selectColumnAs("map_region", id, "", id) + " " +
							"FROM map_region " + 
							"JOIN venue_map_region_links vmrl ON vmrl.map_region = map_region.serial " + 
							"JOIN venue ON venue.serial = vmrl.venue " + 
							"WHERE venue.serial = ?";
			cursor = database().queryRaw(query, new String[] { String.valueOf(getSerialValue()) });
			
			// The !status test stops the scan after the first match.
			while (cursor.moveToNext() && !status)
			{
				String meridianMapId = cursor.getString(cursor.getColumnIndex(id));
				// A null, empty or one-character id counts as not set.
				if (meridianMapId != null && meridianMapId.length() > 1)
				{
					status = true;
				}
			}
		
		} catch (SQLException e) {
			LogUtils.logWtf("Venue", "isRegionInMeridianMap", e);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

    	return status;
    }
    
    /**
     * are any subvenue in a region that has the meridian_map_id set?
     */
    public boolean isSubVenueInMeridianMapRegion()
    {
        // Same check as isInMeridianMapRegion, but over the regions of venues whose parent_ref is
        // this venue's serial; GROUP BY returns each region once even if several sub-venues share
        // it.
        boolean status = false;
        
        Cursor cursor = null;
        try
        {
            String id = "map_region.meridian_map_id";
            String query = "SELECT " 
                + DatabaseHelper.selectColumnAs("map_region", id, "", id) + " "
                + "FROM map_region " + "JOIN venue_map_region_links vmrl ON vmrl.map_region = map_region.serial "
                + "JOIN venue ON venue.serial = vmrl.venue " + "WHERE venue.parent_ref = ? " + "GROUP BY map_region.serial";
            cursor = database().queryRaw(query, new String[] { String.valueOf(getSerialValue()) });
            while (cursor.moveToNext() && !status)
            {
                String sId = cursor.getString(cursor.getColumnIndex(id));
                if (sId != null && sId.length() > 1)
                {
                    status = true;
                }
            }

        } catch (SQLException e) {
            LogUtils.logWtf("Venue", "isSubVenueRegionInMeridianMap", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return status;
    }
    
    /**
     * Null when either coordinate is missing or 0.0, following toLatLng().
     */
    public LatLng getLatLng() 
    {
        ensureLoaded();
        return toLatLng(latitude, longitude);
    }

    /**
     * Get the maximum zoom for the venue
     */
    public Float getMaxZoom() 
    {
    	String zoom = getRawField("max_zoom");
        if (!TextUtils.isEmpty(zoom)) {
            try {
                return Float.parseFloat(zoom);
            } catch (NumberFormatException e) {
                // NO OP
            }
        }
        return null;
    }
    
    /**
     * Get the pin picture URL
     */
	public String getPinPictureUrl() 
	{
		return getRawField("pin_picture_url");
	}
    
	
    /**
     * Gets the serial relate to the venue
     * 
     * @return The serial
     */
    public long getRelatedIndexSerial() {
        // Returns the event_type serial linked to this venue only when exactly one event type has
        // venue_ref set to it; zero or several matches, or any Throwable, give 0.
        long residual = 0;
        try {
        	String query = "SELECT et.serial "
                       	 + "FROM event_type et "
               			 + "JOIN venue v "
               			 + "ON et.venue_ref=v.serial "
               			 + "WHERE v.serial=" + getSerialValue();

            Cursor result = DatabaseManager.getOpenDatabase().rawQuery(query);
            if (result.getCount() == 1) {
                result.moveToFirst();
                residual = result.getLong(0);
            }
            result.close();
        } catch (Throwable t) {
            LogUtils.logWtf("Venue.relatedIndexSerial()", t.toString());
        }
        return residual;
    }

    /**
     * Reads venue_category_ref through getDoubleSetting with -1.0 as default and truncates to int,
     * so a missing value becomes -1.
     */
    public int getVenueCategoryRef() 
    {
        String venue_category_ref_query = "SELECT venue_category_ref FROM venue WHERE serial = " + getSerialValue();

        double val = getDoubleSetting(venue_category_ref_query, -1.0);
        return (int) val;
    }

    
    @Override
    protected final void load() 
    {
        // create a new hydrator instance for each request.
        String query = String.format(sqlTemplate, "", "");
        new Hydrator(query).loadInto(this);
    }
    
    @Override
    public void removeFromFavorites(Context context) 
    {
        // Hands removal to VenueFavoritesDao, which marks this serial as unsynchronised.
        VenueFavoritesDao.markUnsynchronisedById(serial);        
    }
    
    @Override
    public void addToFavorites(Context context) 
    {
        VenueFavoritesDao.addFavorite(this);
    }

    /**
     * Get a cursor loader for the venue/event type
     * 
     * @param context activity
     * @return the loader
     */
    public CursorLoader getEventTypesLoader(Context context) 
	{
        
		QueryBuilder query = new QueryBuilder();
		query.append("SELECT DISTINCT " + EventType.getColumns().joinNames() + " FROM event_type");
		
		// Join the groups, so we can order the event types out
		query.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		query.append(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
		query.append(" WHERE event_type.venue_ref = ? ");
		query.append(" GROUP BY event_type.serial");
		query.append(" ORDER BY event_type_category.sort_order, event_type_event_type_category_links.group_name, event_type_category.name, event_type.sort_order, event_type.name COLLATE NOCASE");
		
		// Binds this venue's serial to the single ? in the WHERE clause.
		query.addArg(Long.toString(getSerialValue()));
		
		return new CursorLoader(context, query);
	}

    public boolean hasFloorplan
    (
        Context context
    )
    {
        // Checks that the venue table has an is_floorplan column before reading it, so databases
        // without the column report false; any positive value counts as a floorplan.
        boolean hasFloorplan = DatabaseHelper.hasColumnIn(
            DatabaseManager.getOpenDatabase(), "venue", "is_floorplan"
        ) && (getIntegerField("is_floorplan", 0) > 0);
        return hasFloorplan;
    }

    public final CursorLoader getSubvenuesLoader
	(
		Context context
	) 
	{
		try
		{
			// Binds this venue's serial to ?1 of getSubvenuesQuery(); any Throwable while building
			// the loader falls back to an empty loader instead of propagating.
			CursorLoader loader = new CursorLoader(
				context, 
				DatabaseManager.getOpenDatabase().getDatabase(),
				getSubvenuesQuery(), 
				new String[] { String.valueOf(getSerialValue()) }
			);
			return loader;
		}
		catch( Throwable t)
		{
			LogUtils.logWtf("Venue.subvenuesCursorLoader()", t.toString());
			return CursorLoader.createEmpty(context);
		}
	}
    
    @Override
    public boolean isHidden()
    {
        // Reports the venue as hidden exactly when VenueFavoritesDao.isFavorite returns true for
        // its serial, using the application context.
        return VenueFavoritesDao.isFavorite(Controller.getAppContext(), serial);
    }

    @Override
    public void queueBackgroundTask()
    {
        // See if we should use "fall through" logic, if so we can jump to
        // an index item as opposed to a specific venue
        if (ConfigValues.venueFallthroughToEventType())
        {
            // Look up the related index serial
            long relatedIndexSerial = getRelatedIndexSerial();
            EventType indexObj = new EventType(relatedIndexSerial);
            if (relatedIndexSerial > 0 && name().equals(indexObj.name()))
            {
                // Jump to linked index
                indexObj.queueBackgroundTask();
                return;
            }
        }

        // Proceed as usual
        super.queueBackgroundTask();
    }

    @Override
    public String getSubtitle()
    {
        return getStringField("subtitle", "");
    }

    /**
     * Get a cursor loader for the events of the venue, or of its
     * sub-venues when the venue is a floorplan
     */
    public final CursorLoader getEventsLoader(Context context)
    {
        QueryBuilder query = new QueryBuilder();
        boolean hasAllowedTable = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
        // The allowed column is selected only when the Allowed table exists, matching the join
        // added below.
        String allowedColumn = hasAllowedTable ? ", allowed" : "";
        query.append("SELECT DISTINCT " + Event2.eventColumns().joinNames() + allowedColumn + " FROM event");
        query.append(" LEFT JOIN venue ON event.venue = venue.serial");
        query.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");
        if (ConfigValues.enableCategoryColorInSchedule())
        {
            // With the left-join flag off these are inner joins, so events without a category that
            // has a non-empty background_color are dropped; with it on they stay, with null
            // category columns.
            if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
            {
                query.append(" LEFT");
            }
            query.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
            if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
            {
                query.append(" LEFT");
            }
            query.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
        }
        if (hasAllowedTable)
        {
            // Matches Allowed rows whose type is 'event' by event serial; events with no Allowed
            // row get a null allowed value.
            query.append(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
        }
        // Floorplan venues show the events of the venues whose parent_ref is this venue, not
        // events attached to the venue itself.
        if (hasFloorplan(context))
        {
            query.append(" WHERE venue.parent_ref = ?");
        }
        else
        {
            query.append(" WHERE venue.serial = ?");
        }
        if (ConfigValues.venueEventsShowWhatsOnOnly())
        {
            query.append(" AND event.show_whatson = 1 ");
        }
        if (hasAllowedTable)
        {
            // Excludes events explicitly set to the invisible toggle value while keeping those
            // with no Allowed row (allowed IS NULL).
            query.append(" AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)");
        }
        query.append(" GROUP BY event.serial");
        query.append(" ORDER BY event.time_start");
        query.addArg(Long.toString(getSerialValue()));
        query.append(" LIMIT " + ConfigValues.venueEventsLimit());
        return new CursorLoader(context, query);
    }

    public static boolean isLocated
	(
		Double latitude, 
		Double longitude,
		String address
	) 
	{
        // Needs both usable coordinates (non-null, non-zero) and a non-empty address; either one
        // alone gives false.
        return ((toLatLng(latitude, longitude) != null) && ( ! TextUtils.isEmpty(address)));
    }
    
    @Override
    public int getBadgeCount(Context context, int badgeSource) 
    {
        // Returns whatever VenueFavoritesDao.toggleFavorite returns for this venue and badge
        // source.
        return VenueFavoritesDao.toggleFavorite(context, this, badgeSource);
    }

    @Override
    public String getType()
    {
        return "venue";
    }

    @Override
    public String getDefaultTitle()
    {
        return "/venue";
    }

    public static String getOriginalSerial(long serial) {
        // Serial values are longs, so the quoted literal contains only digits; the null default is
        // passed to getSettingOrEmpty.
        String query = "SELECT original_serial FROM venue WHERE serial = '" + serial + "'";
        return getSettingOrEmpty(query, null);
    }
    
    /**
     * Maps one result row of sqlTemplate onto a Venue; readRow depends on the column order given
     * there.
     */
    private static class Hydrator extends DataObject.RowLoader 
    {
        protected Hydrator(String query) 
        {
            super(query);
        }

        @Override
        protected void readRow(DataObject schedulable, Cursor cursor) throws SQLException 
        {
            // The cast assumes the loader is only used from Venue.load(), which passes this Venue.
            Venue venue = (Venue) schedulable;
            venue.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
            venue.street = DatabaseHelper.getStringOrDefault(cursor, 1, null);
            venue.latitude = DatabaseHelper.getDoubleOrNull(cursor, 2);
            venue.longitude = DatabaseHelper.getDoubleOrNull(cursor, 3);
            venue.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 4, null);
            venue.pictureUrl = DatabaseHelper.getStringOrDefault(cursor, 5, null);
        }

        @Override
        protected String buildQuery(DataObject schedulable) {
            // Produces text of the form "hydrate( 42 )" for serial 42.
            return "hydrate( " + schedulable.getSerialValue() + " )";
        }
    }

    /**
     * Get the number of events in the venue
     */
    public final int countEvents
	(
		boolean includeSubvenues
	) 
    {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        int nb_events = 0;
       
        if (db != null) 
        {
        	String query = "SELECT COUNT(e.serial) FROM event e JOIN venue v ON e.venue=v.serial WHERE v.serial=?";
        	String idString = String.valueOf(getSerialValue());
            String[] args;

            if (includeSubvenues){
                query = query + " OR v.serial IN ( SELECT v_child.serial FROM venue v_child WHERE v_child.parent_ref=?)";
                // The OR clause has a second placeholder, so the serial is bound twice.
                args = new String[] {idString, idString};
            } else {
                args = new String[] {idString};
            }

            Cursor cursor = null;
            try {
                cursor = db.queryRaw(query, args);

                // COUNT returns a single row, so the loop reads that one value.
                while (cursor.moveToNext()) {
                    nb_events = cursor.getInt(0);
                }

            } catch (SQLiteException | IllegalStateException e) {
                LogUtils.logVerbose("Venue", "nb_events: " + e.toString());
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        return nb_events;
    }
    
   /**
    * Get the cursor loader object for the venue filter
    * 
    * @param context: Activity.
    * @param date: The date
    * @param mapRegion: The map region to look at
    * @param maxZoom: The current zoom level
    * @param currentBounds: The bound box
    * @return the cursor loader object
    */
	public static CursorLoader getVenuesLoader
	(	
		Context context, 
		Date date, 
		long mapRegion,
		float maxZoom,
		LatLngBounds currentBounds
	)
	{	
		// Build the query
		QueryBuilder builder = buildVenueQuery(context, date, mapRegion, maxZoom, currentBounds); 

		// maxZoom is a primitive float here, so once boxed the zoom filter in buildVenueQuery
		// always applies.
		return new CursorLoader(context, builder);
	}
	
	/**
	 * Build the query that selects the items we need from the database
	 * @return the query builder object to build the query with
	 */
	public static QueryBuilder buildVenueQuery
	(
		Context context,
		Date date, 
		long mapRegion, 
		Float maxZoom,
		LatLngBounds currentBounds
	)
	{
		// The query
		QueryBuilder localVenueQuery = new QueryBuilder();

		// Select
		localVenueQuery.append("SELECT DISTINCT(v.serial) AS venue FROM venue v");

		// Date
		if (date != null)
		{
			// The event join is needed only for the date conditions added later, which refer to
			// alias e.
			localVenueQuery.append(" LEFT JOIN event e ON e.venue=v.serial");
		}

		// Join the venue_map_region_links
		if (mapRegion != -1)
		{
			// A mapRegion of -1 means no region filter, so the link table is inner-joined only for
			// a real region.
			localVenueQuery.append(" JOIN venue_map_region_links vmrl ON vmrl.venue=v.serial");
		}
		
		// Used to filter out elements
		boolean hasFavoritesCategory = FeatureFlags.isEnabled();
		if (hasFavoritesCategory) 
		{  
			// Skips the event join when the date block already added it, so alias e is defined
			// once.
			if (date == null) 
			{    
				localVenueQuery.append(" LEFT JOIN event e ON e.venue=v.serial");  
			} 
			
			localVenueQuery.append(" LEFT JOIN event_type et ON et.venue_ref=v.serial");
		}

		// Where       
		localVenueQuery.append(" WHERE 1");

		// Map region
		if (mapRegion != -1)
		{
			// Every condition after WHERE 1 starts with AND, which works because WHERE 1 is always
			// true.
			localVenueQuery.append(" AND vmrl.map_region=" + mapRegion);
		}
		
		// Top-level venues only, unless the region is an ocean map
		if (!MapRegion.isOceanMap(mapRegion)) 
		{
			// Non-ocean maps keep only top-level venues: parent_ref null, 0 or ''.
			localVenueQuery.append(" AND (IFNULL(v.parent_ref,0) == 0 OR v.parent_ref == '')");
		}
		
		// Get the category filter
		String categoryFilter = buildCategoryFilter(context);
		// Empty when no category is selected, otherwise an AND clause ORing the selected
		// venue_category_ref values.
		localVenueQuery.append(categoryFilter); 

		if (hasFavoritesCategory) 
		{
			String venueIconColumn = VenueFavoritesDao.getIndexSql();
			String eventColumn = EventFavorites.getFavoriteColumns();
			String eventTypeColumn = EventTypeFavorites.getFavoriteColumns();
			// A venue passes if it is itself a favorite or has a favorite event or favorite event
			// type; the three subqueries come from the favorites DAOs.
			localVenueQuery.append(" AND ( v.serial IN (" + venueIconColumn + ") " + " OR e.serial IN (" + eventColumn + ") " + " OR et.serial IN (" + eventTypeColumn + ") )");
		}

		// Date
		if (date != null)
		{
			// Keeps events starting in a 24-hour window from the given instant: 24 * 3600 * 1000 =
			// 86,400,000 ms, which fits in an int, and ?2 is date plus that amount.
			localVenueQuery.append(" AND e.time_start >= ?1 AND e.time_start < ?2");
			localVenueQuery.addArg(DatabaseHelper.formatDate(date));
			localVenueQuery.addArg(DatabaseHelper.formatDate(new Date(date.getTime() + 24 * 3600 * 1000)));
		}
		
		// Zooming
		if (maxZoom != null)
		{
			// Empty strings in min_zoom and max_zoom count as null and default to 0 and 23. A
			// venue shows when min_zoom <= zoom <= max_zoom; at zoom 15, max_zoom 12 excludes it
			// and max_zoom '' keeps it.
			localVenueQuery.append(" AND IFNULL(CASE v.min_zoom WHEN '' THEN null ELSE v.min_zoom END, 0) <=" + maxZoom + " AND IFNULL(CASE v.max_zoom WHEN '' THEN null ELSE v.max_zoom END, 23) >=" + maxZoom);
		}

		// Boundaries
		if (currentBounds != null)
		{
			// Turns the visible bounds into a plain rectangle: longitude between the southwest and
			// northeast longitudes, latitude between their latitudes.
			LatLng southwest = currentBounds.southwest;
			double minLng = southwest.longitude;
			LatLng northeast = currentBounds.northeast;
			double maxLng = northeast.longitude;
			double minLat = southwest.latitude;
			double maxLat = northeast.latitude;
			
			localVenueQuery.append(" AND v.gps_long >= " + minLng + 
								   " AND v.gps_long <= " + maxLng + 
								   " AND v.gps_lat >= " + minLat + 
								   " AND v.gps_lat <= " + maxLat);
		}

		// The show_whatson filter is added only when the venue table has that column.
		if (DatabaseHelper.hasColumn("venue", "show_whatson"))
		{
			localVenueQuery.append(" AND show_whatson = 1");
		}		

		return localVenueQuery;
	}
	   
    /**
     * Get the venue that belong to a specific category
     * @param context
     * @param venueCategoryId
     * @return
     */
    public static CursorLoader getVenuesByCategoryLoader(Context context, long venueCategoryId) {

        // Three cases: with the links table present and non-empty, it filters through
        // venue_venue_category_links; otherwise through venue.venue_category_ref; with -1, it
        // keeps only venues without a parent.
        QueryBuilder query = new QueryBuilder();
        query.append("SELECT serial as _id FROM venue");

        // Check if we have a category specified. Then we need to link the venues
        // to a category
        if (venueCategoryId != -1) {

            DatabaseHelper database = DatabaseManager.getOpenDatabase();
            
            String tableName = "venue_venue_category_links";
            
            // We first look for "links", if the link table exists and has rows
            if (DatabaseHelper.tableExistsCached(database, tableName) && database.countRows(tableName) > 0) {

                query.append(" JOIN venue_venue_category_links ON venue_venue_category_links.venue=venue.serial");
                query.append(" WHERE venue_venue_category_links.venue_category=?");
                query.addArg(String.valueOf(venueCategoryId));

            } else {
                query.append(" WHERE venue_category_ref=?");
                query.addArg(String.valueOf(venueCategoryId));
            }

            // If we have no category, we only want to show top-level venues
        } else {
            query.append(" WHERE parent_ref=0 OR parent_ref IS NULL ");
        }

        if (DatabaseHelper.hasColumn("venue", "show_whatson"))
        {
            query.append(" AND show_whatson = 1");
        }

        // Order by
        query.append(" ORDER BY name");

        // Now create our cursor loader!
        return new CursorLoader(context, query);
    }    

    /**
     * Get the venues with the given serials
     * 
     * @param context
     * @param venueSerials
     * @return
     */
    public static CursorLoader getVenuesBySerialsLoader(Context context, Set<Long> venueSerials) 
    {
  
        QueryBuilder query = new QueryBuilder();
        
        // Select query
        query.append("SELECT serial as _id FROM venue WHERE serial IN (" + (venueSerials == null ? "" : TextUtils.join(",", venueSerials)) + ")");

        // Order by
        query.append(" ORDER BY name");

        // Now create our cursor loader!
        return new CursorLoader(context, query);
    }    
    
    
    // Utility method which creates the category filter text
    public static String buildCategoryFilter(Context context)
    {
        // For selected ids 3 and 5 this returns " AND (  v.venue_category_ref=3  OR
        // v.venue_category_ref=5  ) "; with no selection it returns "". The v. prefix means it
        // only fits queries that alias venue as v.
        String filters = "";
        for (Long filter : VenueCategory.getSelectedCategoryIds(context)) 
        {
            if(! filters.equals("")){
                 filters = filters + " OR ";
            }
            filters = filters + " v.venue_category_ref=" + filter +" ";  
        }
        
        if(!filters.equals(""))
        {
            filters = " AND ( " + filters + " ) ";
        }
   
        LogUtils.logDebug("Venue", "Filters="+filters);
        return filters;
    }

    
    private String getSubvenuesQuery() 
    {
		// ?1 is bound to this venue's serial by getSubvenuesLoader; serial is aliased _id as
		// Android cursor adapters expect, and names sort case-insensitively.
		return "select serial as _id from venue where parent_ref = ?1 ORDER BY name COLLATE NOCASE";
	}

    @Override
    public String getTableName()
    {
        return "venue";
    }

    @Override
    public String getLinkPrefix()
    {
        // "v" matches the venue alias used in the SQL built by this class.
        return "v";
    }

    @Override
    public boolean isPinned()
    {
        // Venues report themselves as pinned regardless of their data.
        return true;
    }
}
