/*
 * Models one event_type row. Its scalar fields are loaded lazily through a static RowLoader that
 * all instances share, and it builds the SQL and CursorLoaders that list its events, its child
 * types, its sponsors, and the types under a category. Favorites operations are handed to
 * EventTypeFavorites. Template placeholders that name event columns are resolved from the first
 * event linked to the type. Several queries add joins or columns only when a ConfigValues switch
 * is on or when a table or column exists in the schema.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.ClassNameList;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.sqlcipher.SQLException;

public class EventType extends MediaEntity
{
	public EventType(long serial)
	{
		super(serial, "event_type");
	}
	
	/**
	 * Built once by initColumns and shared by every list query. getColumns returns this same
	 * object, not a copy.
	 */
	public static ClassNameList columns;
	
	/**
	 * The base columns alias serial as _id. Two computed columns are added only when their
	 * ConfigValues switches are enabled.
	 */
	private static void initColumns() 
	{
		columns = new ClassNameList(new String[] {
			"event_type.serial _id",
			"event_type.name",
			"event_type.name_index",
			"event_type.sort_order",
			"event_type.subtitle",
			"event_type.picture_url",
			"event_type.display_style",
			"event_type.details_display_type",
			"event_type_event_type_category_links.group_name AS event_type_event_type_category_links__group_name"
		});
		
		if(ConfigValues.enableSubcategoryListHeaders())
		{
			// A correlated subquery that joins the names of all categories of the current row,
			// separated by ", ", under the alias event_type_category__name.
			columns.addName("(SELECT GROUP_CONCAT(event_type_category.name, ', ') FROM event_type et" +
					" LEFT JOIN event_type_category ON event_type_category.serial = event_type_event_type_category_links.event_type_category" +
					" JOIN event_type_event_type_category_links ON et.serial = event_type_event_type_category_links.event_type" +
					" WHERE et.serial = event_type.serial) event_type_category__name");
		}
		
		if(ConfigValues.showIndexRowSubtitle2() && ConfigValues.indexShowEventCount())
		{
			// Counts the events linked to the current type and exposes the count as
			// 'event_type.event_count'.
			columns.addName("(SELECT COUNT(*) FROM event_event_type_links" +
					" WHERE event_type=event_type.serial) AS 'event_type.event_count'");			
		}
	}
	
	public static ClassNameList getColumns()
	{
		if(columns == null) initColumns();
		
		// cols refers to the shared static list, so the addName below changes that list itself.
		ClassNameList cols = columns;
		
		// The image URL column is added only when the schema has it.
		if(DatabaseHelper.hasColumn("event_type", "event_type.top_right_image_url"))
		{
			cols.addName("event_type.top_right_image_url");
		}
		
		return cols;
	}

	/**
	 * Created on the first load() and then reused by every instance.
	 */
	private static RowLoader hydrator;
	
	/**
	 * Returns the category group names in category sort order. A null group name is shown as the
	 * search index header string. Returns null when there are no rows or when the query throws.
	 * The cursor is closed in every case.
	 */
	public static String[] groupNames()
	{
		Cursor result = null;
		
		try {
			// Single quotes in the header are doubled so that the text stays a valid SQL literal.
			// For example, Men's becomes 'Men''s'.
			String query = "SELECT IFNULL(etetcl.group_name,'" + SemanticStrings.getSearchIndexHeaderM().replace("'", "''") + "') " +
					"FROM event_type et " +
					"JOIN event_type_event_type_category_links etetcl " +
					"ON etetcl.event_type = et.serial " +
					"JOIN event_type_category etc " +
					"ON etc.serial = etetcl.event_type_category " +
					"GROUP BY etetcl.group_name " +
					"ORDER BY etc.sort_order, etetcl.group_name";
			
			result = DatabaseManager.getOpenDatabase().queryRaw(query, 
				(String[])null);
			
			if(result != null && result.getCount() > 0)
			{
				// The array is sized from getCount, and each moveToNext fills the next slot.
				String[] names = new String[result.getCount()];
				
				for(int i = 0; result.moveToNext(); i++) {
					names[i] = result.getString(0);
				}				
				
				return names;
			}
		} catch(Throwable ex) {
			LogUtils.logWarning("Index.groupNames()", ex.toString());
		} finally {
			if(result != null)
			{
				result.close();
			}
		}
		
		return null;
	}
	
	
	private void initHydrator()
	{
		if(hydrator != null) {
			return;
		}
		
		// Columns are read by position in readRow: 0 name, 1 picture_url, 2 top_filter_ref, and 3
		// the favoritable expression that DatabaseHelper.selectColumnAs builds with the default
		// "1". The serial is bound as ?1.
		hydrator = new RowLoader("SELECT et.name, et.picture_url, et.top_filter_ref, " +
				DatabaseHelper.selectColumnAs("event_type", "favoritable", "1", "et.favoritable") +
				" FROM event_type AS et WHERE et.serial = ?1")
		{

			@Override
			protected void readRow(DataObject target, Cursor row) 
				throws SQLException 
			{
				EventType eventType = (EventType) target;
				eventType.name = row.getString(0);
				eventType.pictureBigUrl = DatabaseHelper.getStringOrDefault(row, 1, null);
				eventType.topFilterRef = row.getInt(2);
				// The type counts as enabled only when that fourth value equals 1.
				eventType.enabled = row.getInt(3) == 1;
			}

			@Override
			protected String buildQuery(DataObject target) 
			{
				// Produces a label such as "hydrate( 42 )" for serial 42.
				return "hydrate( " + target.getSerial() + " )";
			}			
		};
		 
	}

	public static String getOriginalSerial(long serial)
	{
		return getSettingOrEmpty("SELECT original_serial FROM event_type WHERE serial = '" + serial + "'", null);
	}
	
	public static long lookupSerial(String originalSerial)
	{
		return DataObject.lookupSerial("event_type", originalSerial);
	}
	
	@Deprecated
	public Cursor getCategoryCursor()
	{
		// Returns the distinct category serials of this type as _id, or null if the query throws.
		// The caller owns the cursor and must close it.
		Cursor result = null;
		
		try {
			result = DatabaseManager.getOpenDatabase().queryRaw(
				"SELECT DISTINCT event_type_category as _id FROM event_type_event_type_category_links where event_type = ?1", 
				new String[] { String.valueOf(getSerial())});
		} catch(Throwable ex) {
			LogUtils.logWarning("Index.categories()", ex.toString());
		}
		
		return result;		
	}
	
	public int getCategoryRef()
	{
		return getIntegerField("event_type_category_ref", 0);
	}
	
	// Get a reference to a linked event	
	public long getFirstEventSerial()
	{
		long eventSerial = -1;
		
		// The direct event.event_type column is tried first. The result arrives as a double and is
		// narrowed to int.
		eventSerial = getDoubleSetting("SELECT serial FROM event WHERE event_type=" + getSerial(), -1.0).intValue();

		// A result of 0 or -1 means the direct lookup found nothing usable. The link table is then
		// searched, and the event with the earliest time_start is taken.
		if(eventSerial == 0 || eventSerial == -1)
		{
			eventSerial = getDoubleSetting("SELECT DISTINCT event.serial FROM event JOIN event_event_type_links AS link ON link.event = event.serial WHERE link.event_type = " + getSerial() + " ORDER BY event.time_start ASC LIMIT 1", -1.0).intValue();			
		}
		
		return eventSerial;
	}
	
	private int topFilterRef;
	public int getTopFilterRef()
	{
		// topFilterRef is filled only by the hydrator, so the row is loaded before it is read.
		ensureLoaded();
		
		return topFilterRef;
	}	
	
	public int getVenueForEvents()
	{
		// An explicit venue_ref wins. Otherwise a venue is inferred only when all events of this
		// type share exactly one distinct venue. For example, venues 5 and 5 give a count of 1 and
		// the result 5, while venues 5 and 7 give a count of 2 and the result -1.
		int result = getIntegerField("venue_ref", -1);
		
		if(result == -1)
		{
			int count = DatabaseManager.getOpenDatabase().queryInteger("event", "count(distinct venue)", "event_type= ?1", 
					new String[] { String.valueOf(this.serial) }, "event_type", null, null, 0);
			if(count == 1)
			{
				result = DatabaseManager.getOpenDatabase().queryInteger("event", "venue", "event_type = ?", 
						new String[] { String.valueOf(this.serial) }, null, null, null, -1);				
			}
		}
		
		return result;
	}
	
	public int getVenueRef()
	{
		return getIntegerField("venue_ref", -1);
	}
	
	@Override
	protected void load() 
	{
		// The shared hydrator is null until first use, so it must be built before loadInto.
		initHydrator();
		hydrator.loadInto(this);
	}
	
	@Override
	public void removeFromFavorites(Context context) 
	{
		EventTypeFavorites.clearFavorite(this);
	}

	@Override
	public void addToFavorites(Context context) 
	{
		EventTypeFavorites.addFavorite(this);
	}
	
	public final com.selbero.azimov.util.CursorLoader createEventsLoader(Context context)
	{
		// Builds the schedule of events linked to this type, ordered by start time. GROUP BY
		// event.serial collapses the duplicate rows that the category joins can produce. The only
		// bind argument is this type's serial.
		QueryBuilder builder = new QueryBuilder();
		String allowedColumn = "";
		
		boolean hasAllowedTable = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
		// The Allowed table is optional. When it exists, its allowed column is selected and used
		// for filtering.
		if(hasAllowedTable) allowedColumn = ", allowed";
		
		builder.append("SELECT DISTINCT " + Event2.eventColumns().joinNames() + allowedColumn + " FROM event");		
		builder.append(" JOIN event_event_type_links ON event_event_type_links.event = event.serial");
		builder.append(" LEFT JOIN venue ON event.venue = venue.serial");
		builder.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");
		
		if(ConfigValues.enableCategoryColorInSchedule() && DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "event_category", "background_color"))
		{
			// With LEFT joins, events that have no colored category are kept. With plain joins,
			// only events that have a category with a non-empty background_color remain.
			if(ConfigValues.categoryColorInScheduleAllowLeftJoin()) builder.append(" LEFT");
			builder.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");
			if(ConfigValues.categoryColorInScheduleAllowLeftJoin()) builder.append(" LEFT");
			builder.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}
		
		if(hasAllowedTable)
		{
			builder.append(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		
		builder.append(" WHERE event_event_type_links.event_type = ?");
		if(hasAllowedTable)
		{
			// The IS NULL test is needed because comparing NULL yields NULL in SQL, which would
			// drop events that have no Allowed row.
			builder.append(" AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		builder.append(" GROUP BY event.serial");
		builder.append(" ORDER BY event.time_start");
		
		builder.addArg(Long.toString(getSerial()));
		return new com.selbero.azimov.util.CursorLoader(context, builder);		
	}
	
	/**
	 * Returns the first category associated with this event_type
	 * that has a background color.
	 * 
	 * @return an EventTypeCategory
	 */
	public EventTypeCategory getColoredCategory(Context context)
	{
		Cursor cursor = null;
		EventTypeCategory category = null;
		
		try {
			cursor = DatabaseManager.getOpenDatabase().queryRaw("SELECT event_type_category.serial" +
				" FROM event_type_category" +
				" JOIN event_type_event_type_category_links ON event_type_category = event_type_category.serial" +
				" WHERE event_type = ?1" +
				" AND event_type_category.background_color IS NOT NULL" +
				" LIMIT 1", 
				new String[] { String.valueOf(this.getSerial()) });
			
			// Leaves category null when no linked category has a color. Errors are logged, and
			// null is returned.
			if(cursor.moveToFirst())
			{
				category = new EventTypeCategory(cursor.getInt(0));
			}
			
			cursor.close();
		} catch(Throwable ex) {
			LogUtils.logWarning("Index.getCategoryWithColor()", ex.toString());
		}
		
		return category;
	}
		
	public com.selbero.azimov.util.CursorLoader getEventsLoader(Context context)
	{
		// Both wrappers give the same rows. The flag only adds category ordering ahead of the name
		// ordering.
		return createChildrenLoader(context, false);
	}	
	
	public com.selbero.azimov.util.CursorLoader getEventsLoaderWithCategories(Context context)
	{
		return createChildrenLoader(context, true);
	}	
	
	public com.selbero.azimov.util.CursorLoader getSponsorsLoader(Context context)
	{
		// Returns null when the sponsor link table does not exist, so callers must handle a null
		// loader.
		if(!DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "sponsor_event_type_links")) return null;
		return new com.selbero.azimov.util.CursorLoader(context, DatabaseManager.getOpenDatabase().getDatabase(), 
			"SELECT DISTINCT link.sponsor as _id, sponsor.title, sponsor.logo_url, sponsor.visit_url " + 
			" FROM sponsor_event_type_links as link" +
			" JOIN sponsor ON link.sponsor = sponsor.serial " + 
			" WHERE link.event_type = ?1", new String[] { String.valueOf(this.getSerial()) });
	}	
	
	@Override
	public boolean isHidden() 
	{
		return EventTypeFavorites.isFavorite(Controller.getAppContext(), this.serial);
	}

	@Override
	public String getPictureUrl() 
	{
		return getRawField("picture_big_url");
	}

	@Override
	public String getType() 
	{
		return "event_type";
	}
	
	/**
	 * A placeholder naming an event column is filled from the first linked event. Other
	 * placeholders, or a type with no linked event, go to the superclass.
	 */
	@Override 
	protected String replaceColumn(String result, Map<String, String> parameters, String match, String tag, String columnTable, String columnName, boolean urlEncode)
	{
		// Columns of the event table are taken from the first linked event
		if(columnTable.equals("event"))
		{			
			long firstChild = getFirstEventSerial();
			if(firstChild > 0)
			{
				Event2 childEvent = new Event2(firstChild);
				String value = childEvent.getRawField(columnName);

				if(parameters != null)
				{
					// The parameter stored under the tag is a pattern removed from the value. For
					// example, the pattern ID- turns ID-42 into 42.
					String trimPrefix = parameters.get(tag);
					
					if(!TextUtils.isEmpty(trimPrefix))
					{
						// replaceAll treats the prefix as a regular expression, so its special
						// characters act as regex syntax.
						value = value.replaceAll(trimPrefix, "");
					}
				}
				
				if(urlEncode)
				{
					try {
						// Form encoding turns spaces into "+". If encoding fails, the value is
						// used unencoded.
						value = URLEncoder.encode(value, "UTF-8");
					} catch(UnsupportedEncodingException encEx) {
						LogUtils.logError("Index", "parseMatch", encEx);
					}
				}
				
				return result.replace(match, value);
			}
		}
			
		return super.replaceColumn(result, parameters, match, tag, columnTable, columnName, urlEncode);
	};	
	
	@Override
	public String getTableName() {
		return "event_type";
	}

	@Override
	public int getBadgeCount(Context context, int parameter) {
		return EventTypeFavorites.cycleFavoriteStatus(context, this, parameter);
	}

	@Override
	public String getLinkPrefix() {
		return "et";
	}
	
	@Override
	public String getDefaultTitle()
	{
		return "/index";
	}
	
	@Override 
	public boolean isPinned() {
		return true;
	}

	/**
	 * Builds a loader over the event types of a category, optionally
	 * including the types of its subcategories.
	 */
	public static com.selbero.azimov.util.CursorLoader createEventTypesLoader(Context context, long categoryRef, long topFilterRef, boolean flattenCategories, String... orderClauses)
	{
		QueryBuilder builder = new QueryBuilder();
		
		// View toplevel types for category
		builder.append("SELECT DISTINCT " + EventType.getColumns().joinNames() + " FROM event_type");

		if(ConfigValues.enableSubcategoryListHeaders())
		{
			// Allow all
			if(categoryRef == -1)
			{
				builder.append(" LEFT JOIN event_type_event_type_category_links" +
					" ON event_type.serial=event_type_event_type_category_links.event_type");
				
				builder.append(" LEFT JOIN event_type_category" +
					" ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
			} 
			else 
			{
				// The category serial is the first placeholder, so its argument must be added
				// before topFilterRef's.
				builder.append(" LEFT JOIN event_type_category" +
					" ON event_type_category.serial=?");

				// When flattening, each extra alias reaches one level lower: event_type_category_0
				// holds children, event_type_category_1 holds grandchildren, and so on. With depth
				// 2, a type matches if it links to the category, a child, or a grandchild.
				int maxCategoriesDepth = (flattenCategories ? ConfigValues.indexCategoriesLevels() : 0);
				
				for(int i = 0; i < maxCategoriesDepth; i++)
				{
					builder.append(" LEFT JOIN event_type_category AS event_type_category_" + i + " ON event_type_category_" + i + ".parent_ref=");
					
					if(i == 0)
					{
						builder.append("event_type_category.serial");
					} 
					else 
					{
						builder.append("event_type_category_" + (i - 1) + ".serial");
					}
				}
				
				builder.append(" JOIN event_type_event_type_category_links" +
					" ON event_type.serial=event_type_event_type_category_links.event_type AND (event_type_event_type_category_links.event_type_category=event_type_category.serial");
				
				// Adds one OR alternative for each alias joined above, so the link may point at
				// any level.
				for(int i = 0; i < maxCategoriesDepth; i++)
				{
					builder.append(" OR event_type_event_type_category_links.event_type_category=event_type_category_" + i + ".serial");
				}
				
				builder.append(")");

				builder.addArg(String.valueOf(categoryRef));
			}

			// WHERE 1 lets the optional filter be appended with AND.
			builder.append(" WHERE 1");
			if(topFilterRef != -1)
			{
				builder.append(" AND event_type.top_filter_ref = ?");
				builder.addArg(String.valueOf(topFilterRef));
			}
		}
		else
		{
			// Without subcategory headers, the closure table maps a parent to all its descendant
			// categories, so types under any descendant are listed.
			builder.append(" JOIN event_type_event_type_category_links" +
				" ON event_type.serial=event_type_event_type_category_links.event_type" + 
				" JOIN event_type_category_closure" +
				" ON event_type_event_type_category_links.event_type_category=event_type_category_closure.child_ref");
			builder.append(" WHERE event_type_category_closure.parent_ref = ?");
			builder.addArg(String.valueOf(categoryRef));
		}
		
		builder.append(" GROUP BY event_type.serial");	
		
		// Each order clause is prefixed with event_type., so callers pass bare event_type column
		// names.
		builder.append(ArrayUtils.join(" ORDER BY", " event_type.", ",", "", orderClauses));
		
		return new com.selbero.azimov.util.CursorLoader(context, builder);
	}	
		
	public com.selbero.azimov.util.CursorLoader createChildrenLoader(Context context, boolean withCategories)
	{
		QueryBuilder builder = new QueryBuilder();
		
		// This reads the column list through getColumns, which builds it on first use.
		builder.append("SELECT DISTINCT " + getColumns().joinNames() + " FROM event_type");		
		// Selects the child types of this type through the parent-child link table. The LEFT
		// category joins keep children that have no category.
		builder.append(" JOIN event_type_event_type_links" +
			" ON event_type.serial=event_type_event_type_links.event_type_child");
		builder.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type" + 
			" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");
		builder.append(" WHERE event_type_event_type_links.event_type_parent = ? ");
		// Grouping collapses the extra rows a child gets when it is linked to several categories.
		builder.append(" GROUP BY event_type.serial");
		builder.append(" ORDER BY ");
		
		if(withCategories) 
		{
			builder.append("event_type_category.sort_order, event_type_event_type_category_links.group_name, event_type_category.name, ");
		}
		
		// name_index sorts before name, and both comparisons ignore case.
		builder.append("event_type.sort_order, " +
				"event_type.name_index COLLATE NOCASE, " +
				"event_type.name COLLATE NOCASE");
	
		builder.addArg(Long.toString(this.getSerial()));
		
		return new com.selbero.azimov.util.CursorLoader(context, builder);
	}	
}
