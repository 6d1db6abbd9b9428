/*
 * Loads one event row by serial and builds the SQL behind event lists, tickets, related events,
 * sponsors and event types. The getters call ensureLoaded, then read fields that load fills
 * through a static hydrator shared by every instance. The static builders combine a cached column
 * list (eventColumns) with joins that depend on configuration flags and on whether the Allowed
 * table exists. Time text comes from two paths: a relative phrase such as tonight, for template
 * replacement, and a start–end range with optional zone annotations. EventReminder adapts an event
 * to the reminder and calendar interface by delegating to EventFavorites and CalendarHelper.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.favorites.FavoriteStore;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.TimedItem;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ClassNameList;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.sqlcipher.SQLException;

public class Event2 extends MediaEntity implements Serializable
{

	// The start time of this event
	//
	Date startTime;

	// The stop time of this event
	//
	Date stopTime;

	// The serial of the event type of this event
	//
	int eventTypeId;

	// The serial of the venue of this event
	//
	int venueId;

	// The top filter ref
	//
	int topFilterRef;

	// Whether the event is shown in what's on
	//
	private boolean showWhatsOn;

	// App registration requirement status
	//
	private int registrationRequirement;

	// The event display details mode
	//
	private String displayType = "e";

	// True if time still to be announced
	//
	private boolean tba;

	// Group event
	//
	private String groupEvent;

	// Returns the original serial of the given event
	//
	public static String queryOriginalSerial(final long theSerial)
	{
		// The long serial is written into the SQL as a quoted literal, so no bound arguments are
		// passed.
		return DataObject.getSettingOrEmpty("SELECT original_serial FROM event WHERE serial = '" + theSerial + "'", null);
	}
	
	public Cursor queryCategories()
	{
		try
		{
			// The serial is bound as ?1, and DISTINCT collapses repeated links to the same
			// category. Any failure is logged and returns null, which getCategorySerials has to
			// handle.
			return DatabaseManager.getOpenDatabase().queryRaw("SELECT DISTINCT event_category as _id FROM event_event_category_links where event = ?1",
					new String[] { String.valueOf(getSerial())});
		}
		catch (Throwable e)
		{
			LogUtils.logWarning("Event", "categories()", e);
			return null;
		}
	}
	
	public List<String> getCategorySerials()
	{
		// Serials are read once per instance and cached in categorySerials, so later calls return
		// the same list even if the links change in the database.
		if (categorySerials == null)
		{
			Cursor cursor = queryCategories();
			categorySerials = new ArrayList<String>();
			// If queryCategories returned null, moveToNext throws, the exception is logged and the
			// empty list stays cached; null or empty values in rows are skipped.
			try
			{
				while (cursor.moveToNext())
				{
					String value = cursor.getString(0);
					if (!TextUtils.isEmpty(value))
					{
						categorySerials.add(value);
					}
				}
			}
			catch (Exception e)
			{
				LogUtils.logVerbose("Event", "Exception in getCategoriesSerials()", e);
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		return categorySerials;
	}
	
	public EventCategory getCategoryWithColor2()
	{
		// The column check runs first so the query never names a background_color column the
		// schema lacks; in that case the method returns null.
		if (!DatabaseHelper.hasColumn("event_category", "event_category.background_color"))
		{
			return null;
		}
		
		try
		{
			// Picks one linked category with a non-null background colour; with several such
			// categories LIMIT 1 without ORDER BY leaves the choice to SQLite.
			Cursor cursor = DatabaseManager.getOpenDatabase().queryRaw("SELECT event_category.serial FROM " +
					"event_category JOIN event_event_category_links " +
					"ON event_category = event_category.serial " +
					"WHERE event = ?1 AND event_category.background_color IS NOT NULL LIMIT 1",
					new String[] { String.valueOf(getSerial())});
	
			// The cursor is closed once the first row has been read.
			try
			{
			// With no matching row the code falls through to the final return null; the finally
			// block closes the cursor on both paths.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
	
				return new EventCategory(cursor.getInt(0));
			}
			}
			finally
			{
				cursor.close();
			}
		}
		catch (Throwable e)
		{
			LogUtils.logWarning("Event", "getCategoryWithColor()", e);
			return null;
		}
		return null;
	}
	
	private void initHydrator()
	{
		// The hydrator is static, so the query and row reader are built once and shared by every
		// Event2; later calls return at once.
		if (hydrator != null)
			return;

		// COALESCE treats an empty event picture_url as null and then falls back to the event
		// type's picture through the LEFT JOIN. selectColumnAs is given the defaults "1" for
		// favoritable and "0" for is_tba. readRow reads by position, so the order of this select
		// list fixes indexes 0 to 14.
		String query = "SELECT e.name, e.time_start, e.time_stop, e.event_type, e.venue, COALESCE( CASE e.picture_url WHEN '' THEN null ELSE e.picture_url END, et.picture_url ), e.top_filter_ref, e.show_whatson,"
				+ DatabaseHelper.selectColumnAs("event", "favoritable", "1", "e.favoritable") + ", e.registration_requirement,"
				+ DatabaseHelper.selectColumnAs("event", "is_tba", "0", "is_tba")
				+ ", e.group_event, e.picture_big_url, e.original_serial, e.details_display_type FROM event AS e LEFT JOIN event_type AS et ON e.event_type = et.serial WHERE e.serial = ?1";

		hydrator = new DataObject.RowLoader(query)
		{

			@Override
			protected void readRow(DataObject object, Cursor cursor) throws SQLException
			{
				// Each index below must match the select list order; inserting a column means
				// shifting every later index.
				Event2 event = (Event2) object;
				event.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
				event.startTime = DatabaseHelper.getDate(cursor, 1);
				event.stopTime = DatabaseHelper.getDate(cursor, 2);
				event.eventTypeId = cursor.getInt(3);
				event.venueId = cursor.getInt(4);
				event.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 5, null);
				event.topFilterRef = cursor.getInt(6);
				// show_whatson and is_tba count as true only for exactly 1, while favoritable
				// disables the event only when its text is exactly "0", so null or any other value
				// leaves it enabled.
				event.showWhatsOn = cursor.getInt(7) == 1;
				event.enabled = !TextUtils.equals(cursor.getString(8), "0");
				// registration_requirement is read as text and parsed with 0 as the fallback.
				event.registrationRequirement = HashUtils.parseInt(cursor.getString(9), 0);
				event.tba = cursor.getInt(10) == 1;
				event.groupEvent = cursor.getString(11);
				event.pictureUrl = cursor.getString(12);
				event.originalSerial = cursor.getString(13);
				// A null details_display_type falls back to "e", the same default the field starts
				// with.
				event.displayType = DatabaseHelper.getStringOrDefault(cursor, 14, "e");
								
				getSerial();
			}

			@Override
			protected String buildQuery(DataObject object)
			{
				// Returns a short label built from the serial, not the SQL text.
				return "hydrate( " + object.getSerial() + " )";
			}
		};
	}

	public Event2(long serial)
	{
		super(serial, "event");
	}

	private String formatDisplayTime()
	{
		// The hour returned here is used as the boundary between late night and the next day in
		// every branch below.
		int lastNightTimeEnd = DateUtils2.getWeekStart();

		Calendar now = Calendar.getInstance(DateUtils2.getAppTimeZone());
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentDay = now.get(Calendar.DAY_OF_MONTH);

		int finalHour;
		int finalDay;
		Calendar day;

		// The instant is set first and the zone is switched to the app zone afterwards, so
		// HOUR_OF_DAY and DAY_OF_MONTH are read in app time, the same zone as now.
		day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.setTime(startTime);
		day.setTimeZone(DateUtils2.getAppTimeZone());
		finalHour = day.get(Calendar.HOUR_OF_DAY);
		finalDay = day.get(Calendar.DAY_OF_MONTH);

		String dateString = "";
		int dateId = -1;

		// Only day-of-month numbers are compared. Example with a boundary of 5 and now at 14:00: a
		// start today at 14:30 gives now, 03:00 gives last_night, 20:00 gives tonight and 11:00
		// gives today.
		if (finalDay == currentDay)
		{
			if (finalHour == currentHour)
			{
				dateId = StringResourceIds2.now;
			}
			else if ((finalHour < lastNightTimeEnd) && (currentHour > lastNightTimeEnd))
			{
				dateId = StringResourceIds2.last_night;
			}
			else if (finalHour > 17)
			{
				dateId = StringResourceIds2.tonight;
			}
			else if (currentHour < lastNightTimeEnd)
			{
				dateId = StringResourceIds2.coming_up_today;
			}
			else
			{
				dateId = StringResourceIds2.today;
			}

		}
		else
		{
			// Tomorrow and yesterday are day-of-month numbers taken from fresh app-zone calendars
			// shifted by one day.
			Calendar other = Calendar.getInstance(DateUtils2.getAppTimeZone());
			other.add(Calendar.DAY_OF_MONTH, 1);
			int tomorrow = other.get(Calendar.DAY_OF_MONTH);

			other = Calendar.getInstance(DateUtils2.getAppTimeZone());
			other.add(Calendar.DAY_OF_MONTH, -1);
			int yesterday = other.get(Calendar.DAY_OF_MONTH);

			if (finalDay == tomorrow)
			{
				// A start on tomorrow's date but before the boundary, seen after the boundary
				// today, still belongs to tonight; for example 01:00 tomorrow seen at 22:00 with a
				// boundary of 5.
				if ((finalHour < lastNightTimeEnd) && (currentHour >= lastNightTimeEnd))
				{
					dateId = StringResourceIds2.tonight;
				}
				else if (finalHour > 17)
				{
					dateId = StringResourceIds2.tomorrow_night;
				}
				else
				{
					dateId = StringResourceIds2.tomorrow;
				}
			}
			else if (finalDay == yesterday)
			{
				// A start on yesterday's date after the boundary, seen before the boundary today,
				// is still treated as earlier_today; an earlier start falls back to a month-day
				// date.
				if ((finalHour > lastNightTimeEnd) && (currentHour < lastNightTimeEnd))
				{
					dateId = StringResourceIds2.earlier_today;
				}
				else if (finalHour >= lastNightTimeEnd)
				{
					dateId = StringResourceIds2.yesterday;
				}
				else
				{
					dateString = new SimpleDateFormat("MMMdd", Locale.getDefault()).format(day.getTime());
				}
			}
			else
			{
				dateString = new SimpleDateFormat("MMMdd", Locale.getDefault()).format(day.getTime());
			}
		}

		// -1 means no phrase was chosen, so the MMMdd date string (or empty text) is kept.
		if (dateId != -1)
		{
			dateString = Controller.getApplicationInstance().getString(dateId);
		}

		// The time is always printed in the app zone with its zone abbreviation, after the phrase
		// or date and a space.
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a z", Locale.getDefault());
		timeFormat.setTimeZone(DateUtils2.getAppTimeZone());
		String textDisplay = dateString + " " + timeFormat.format(day.getTime());

		return textDisplay;
	}

	/** Returns the event columns */
	public static ClassNameList eventColumns()
	{
		// Built on first call from baseColumns plus columns added by configuration flags and by
		// which event columns exist; clearColumnCache must run when either changes, so the next
		// call rebuilds it.
		if (columnCache == null)
		{
			ClassNameList names = new ClassNameList(baseColumns.getNames());

			if (ConfigValues.enableQuickPlayScheduleListIcon())
			{
				names.addName("(" + DataObject.buildDataExtensionSql("videos", "event.serial", "event") + ") AS video_link");
				names.addName("(" + DataObject.buildDataExtensionSql("music", "event.serial", "event") + ") AS music_link");
			}

			if (ConfigValues.enableCategoryColorInSchedule())
			{
				// GROUP_CONCAT is an aggregate that joins the colours of all matched categories
				// with commas, which is why every list query here groups by event.serial.
				names.addName("GROUP_CONCAT(main_event_category.background_color, ',') main_event_category__background_color");
			}

			if (DatabaseHelper.hasColumn("event", "event.top_right_image_url"))
			{
				names.addName("event.top_right_image_url");
			}
			
			if (DatabaseHelper.hasColumn("event", "event.left_image_url"))
			{
				names.addName("event.left_image_url");
			}

			if (DatabaseHelper.hasColumn("event", "event.is_tba"))
			{
				names.addName("event.is_tba");
			}

			columnCache = names;
		}
		return columnCache;
	}

	/** Returns the type columns */
	public static ClassNameList eventTypeColumns()
	{
		// A new list is built on each call; the entity_name alias added here is one of the sort
		// keys in buildTypeQuery.
		ClassNameList names = new ClassNameList(EventType.getColumns().getNames());
		names.addName("entity.name entity_name");
		return names;
	}

	/** Provides a list of group names in order of sort priority */
	public static String[] getGroupNames(final Context theContext)
	{
		String[] grouped = null;

		try
		{
			StringBuffer sql = new StringBuffer();
			// Events with no category link have a null group_name, which IFNULL replaces with the
			// header string, so they form one group; groups are ordered by category sort_order,
			// then name.
			sql.append("SELECT IFNULL(eecl.group_name,'");
			sql.append(SemanticStrings.getSearchEventHeaderM());
			sql.append("') FROM event e ");
			sql.append("LEFT JOIN event_event_category_links eecl ON eecl.event = e.serial ");
			sql.append("LEFT JOIN event_category ec ON ec.serial = eecl.event_category ");
			sql.append("GROUP BY eecl.group_name ORDER BY ec.sort_order, eecl.group_name");

			// get the items
			Cursor cursor = DatabaseManager.getOpenDatabase().queryRaw(sql.toString(), (String[]) null);

			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					// The array is sized from the row count; with no rows or a failed query the
					// method returns null, so callers must check for it.
					grouped = new String[cursor.getCount()];

					String category;
					int count = 0;
					while (cursor.moveToNext())
					{
						category = cursor.getString(0);
						grouped[count] = category;
						count++;
					}
				}
				cursor.close();
			}

		}
		catch (Throwable e)
		{
			LogUtils.logWarning("Event", ".groupNames()", e);
		}

		return grouped;
	}

	/** Helper method to build an event query for this event */
	private QueryBuilder buildEventQuery(Context context)
	{
		QueryBuilder builder = new QueryBuilder();
		// When the Allowed table exists, its allowed column is appended after the eventColumns
		// list, so positions taken from eventColumns still match the cursor.
		boolean exists_allowed = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
		String extraField = exists_allowed ? ", allowed" : "";
		builder.append("SELECT DISTINCT " + eventColumns().joinNames() + extraField + " FROM event");
		if (exists_allowed)
		{
			builder.append(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		builder.append(" LEFT JOIN venue ON event.venue = venue.serial");
		builder.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

		// With left joins, events without a coloured category still appear; with plain joins they
		// are dropped. The background_color<>'' test sits in the join condition, so empty colours
		// never reach GROUP_CONCAT.
		if (ConfigValues.enableCategoryColorInSchedule())
		{
			// allow for events to have no category linked
			if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");

			// allow category reference to not exist
			if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}

		// Example for serial 12 in group g1: WHERE (event.serial = ? OR event.group_event = ?) AND
		// (allowed != … OR allowed IS NULL), with args 12 and g1.
		builder.append(" WHERE (event.serial = ?");
		builder.addArg(Long.toString(getSerial()));

		// get the grouped serials
		String groupSerial = getGroupEvent();
		if (!TextUtils.isEmpty(groupSerial))
		{
			// This OR sits inside the bracketed WHERE terms, so group members also pass the
			// Allowed filter.
			builder.append(" OR event.group_event = ?");
			builder.addArg(groupSerial);
		}
		builder.append(")");
		if (exists_allowed)
		{
			// Rows with no Allowed entry come back with allowed NULL and are kept; only rows
			// marked invisible are removed.
			builder.append(" AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)");
		}

		// Grouping by serial is needed by GROUP_CONCAT and also collapses the duplicate rows the
		// category joins produce.
		builder.append(" GROUP BY event.serial");

		builder.append(" ORDER BY event.time_start");

		return builder;
	}

	/** Returns the start time */
	public Date getStartTime()
	{
		ensureLoaded();
		return startTime;
	}

	/** Returns the stop time */
	public Date getStopTime()
	{
		ensureLoaded();
		return stopTime;
	}

	public String getRelatedEvents()
	{
		return getRawField("related_events");
	}
	
	/** Returns the duration */
	public long getDuration()
	{
		// Returns milliseconds between stop and start, or -1 when either time is missing; the
		// getters load the event first.
		Date stop = getStopTime();
		Date start = getStartTime();
		if ((stop != null) && (start != null))
		{
			return stop.getTime() - start.getTime();
		}
		return -1;
	}
	
	public enum TimeRelation
	{
		PAST,
		NOW,
		FUTURE,
	}
	
	public boolean isStarted()
	{
		ensureLoaded();
		// An event with no start time counts as not started; the comparison uses DateUtils2.now.
		return startTime != null && startTime.before(DateUtils2.now());
	}

	public boolean isTba()
	{
		ensureLoaded();
		return tba;
	}
	
	public static String formatTimeRangeStrings(String utcStart, String utcEnd, String customText)
	{
		// Null strings become null dates, and a null start yields the no_time text unless
		// customText is given.
		Date start = utcStart == null ? null : DateUtils2.parseUtcDateTime(utcStart);
		Date end = utcEnd == null ? null : DateUtils2.parseUtcDateTime(utcEnd);
		return formatDateRangeInZone(start, end, customText);
	}
	
	public static String formatDateRangeInZone(Date start, Date end, String customText)
	{
		TimeZone appZone = DateUtils2.getAppTimeZone();
		// The start is printed with the date-and-time format and the end with the time-only
		// format, both in the app zone.
		SimpleDateFormat dateFormat = DateUtils2.eventListDatetimeFormat(appZone);
		SimpleDateFormat timeFormat = DateUtils2.eventListTimeFormat(appZone);
		return Event2.formatDateRangeWith(start, end, dateFormat, timeFormat, customText);
	}
	
	public static String formatDateRange(Date start, Date end, String customText)
	{
		// The same time-only format is used for both ends, so this range shows no date.
		SimpleDateFormat dateFormat = DateUtils2.eventListTimeFormat(DateUtils2.getAppTimeZone());
		SimpleDateFormat timeFormat = dateFormat;
		return Event2.formatDateRangeWith(start, end, dateFormat, timeFormat, customText);
	}
	
	public static String formatDateRangeWith(Date start, Date end, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat, String customText)
	{
		// format the time
		String time;
		
		// Custom text replaces the whole computation, including the zone suffix and the
		// zero-minute cleanup.
		if (!TextUtils.isEmpty(customText))
		{
			time = customText;
		}
		else if (start == null)
		{
			time = Controller.getAppContext().getString(StringResourceIds2.no_time);
		}
		else
		{
			// should we show start and stop for this event?
			Boolean showStop = ConfigValues.startStopTimeDisplay();
			
			// When the configuration hides stop times, end is cleared here, so neither the range
			// nor the local-time annotation prints it.
			if (!showStop)
			{
				// otherwise hide the end time
				end = null;
			}
			
			// format time
			time = dateFormat.format(start);
			if (end != null)
			{
				time += " \u2013 " + timeFormat.format(end);
			}
			
			// now see if we have to add the zone
			TimeZone appZone = DateUtils2.getAppTimeZone();
			String appStartTime = DateUtils2.eventListDatetimeFormat(appZone).format(start);
			TimeZone localZone = DateUtils2.getDefaultTimeZone();
			String localStartTime = DateUtils2.eventListDatetimeFormat(localZone).format(start);
			if (!localStartTime.equals(appStartTime))
			{
				// we need to add an indication in the time display		
				if (ConfigValues.deviceTimeDisplayed())
				{
					String localStart = DateUtils2.eventListTimeFormat(localZone).format(start);
					
					// build separate time if present
					String localEnd;
					if (end != null)
					{
						localEnd = " \u2013 " + DateUtils2.eventListTimeFormat(localZone).format(end);
					}
					else
					{
						localEnd = "";
					}
					
					// combine the diff
					time += " (" + DateUtils2.formatDifferentZone(start, appZone, localZone) + localStart + localEnd + " " + DateUtils2.currentZoneName() + ")";
				}
				else if (!ConfigValues.alwaysHideTimezone())
				{
					time += " " + DateUtils2.getLocalZoneName();
				}
			}
			
			// now perform any cleansing based on the final output
			if (ConfigValues.hideZeroMinutes())
			{
				// Every ":00" in the text is removed, for example "7:00 PM – 9:30 PM" becomes "7
				// PM – 9:30 PM".
				time = time.replaceAll(":00", "");
			}
		}
		
		return time;
	}
	
	public int getTopFilterRef()
	{
		ensureLoaded();
		return topFilterRef;
	}

	public long getVenueId()
	{
		ensureLoaded();
		return venueId;
	}
	
	public int getEventTypeId()
	{
		ensureLoaded();
		
		// A type of 0 on the event row triggers a lookup in the link table; the result is stored
		// in the field, but when it is also 0 the lookup runs again on the next call.
		if (eventTypeId == 0)
		{
			eventTypeId = DataObject.getIntSetting("SELECT event_type FROM event_event_type_links WHERE event=" + getSerial(), 0);
		}
		
		return eventTypeId;
	}
	
	public String getGroupEvent()
	{
		ensureLoaded();
		return groupEvent;
	}

	@Override
	protected void load()
	{
		// Builds the shared hydrator if needed, then fills this object's fields from its row.
		initHydrator();
		hydrator.loadInto(this);
	}

	@Override
	public void removeFromFavorites(Context context)
	{
		// Adding and removing differ only in the third TimedItem argument, 1 or 0; both stamp the
		// current time and hand the item to FavoriteStore.
		TimedItem item = new TimedItem<>(new Date(), this, 0);
		new FavoriteStore().saveFavorite(item, 0, null);
	}

	@Override
	public void addToFavorites(Context context)
	{
		TimedItem item = new TimedItem<>(new Date(), this, 1);
		new FavoriteStore().saveFavorite(item, 0, null);
	}
	
	@Override
	public int getRank()
	{
		ensureLoaded();
		return registrationRequirement;
	}

	@Override
	public String getDetailsDisplayType()
	{
		ensureLoaded();
		return displayType;
	}

	@Override
	public String name()
	{
		ensureLoaded();
		String value = this.name;
		// A null name is replaced by the event type's name and stored, so later calls skip the
		// lookup.
		if (value == null)
		{
			// fall back to the name of the event type
			value = new EventType(getEventTypeId()).name();
			this.name = value;
		}
		return value;
	}

	@Override
	public boolean isHidden()
	{
		return EventFavorites.isFavorite(serial);
	}

	@Override
	public void queueBackgroundTask()
	{
		// Unless the configuration always opens event details, an event with no details of its own
		// passes the task to its event type.
		if (!ConfigValues.alwaysOpenEventDetails())
		{
			long typeSerial = eventTypeOf(serial);
			if (!MediaEntity.hasDetails(serial, typeSerial))
			{
				// show the event type instead
				new EventType(typeSerial).queueBackgroundTask();
				return;
			}
		}
		super.queueBackgroundTask();
	}

	@Override
	public int getBadgeCount(Context context, int theValue)
	{
		// Delegates to EventFavorites.cycleReminder with the given value; markFavorite in
		// EventReminder relies on this with 0.
		return EventFavorites.cycleReminder(this, theValue);
	}
	
	@Override
	public String getType()
	{
		return "event";
	}

	/** Creates an agenda loader for this event */
	public CursorLoader createAgendaLoader(Context context)
	{
		return createTypeLoader(context, false);
	}

	/** Creates a ticket loader for this event */
	public Loader<Cursor> createTicketsLoader(final Context theContext)
	{
		QueryBuilder builder = new QueryBuilder();
		builder.append("SELECT event.serial as _id,event.price as price, event.tickets_url as ticket_url,event.time_start as date,venue.name as venue ");

		builder.append(" FROM event ");

		builder.append(" LEFT JOIN venue ON event.venue = venue.serial");

		builder.append(" WHERE (event.serial = ?1 ");
		// ?1 appears twice but only one argument is bound, since a numbered parameter takes the
		// same value each time; only rows with a price or a tickets URL are kept.
		builder.append(" OR group_event = (SELECT group_event from event WHERE event.serial = ?1)) ");
		builder.append(" AND (event.price <> '' OR event.tickets_url <> '')  ");

		builder.append(" ORDER BY time_start");

		builder.addArg("" + getSerial());
		return new CursorLoader(theContext, builder);
	}

	/** Creates an event loader for this event */
	public CursorLoader createEventLoader(Context context)
	{
		return new CursorLoader(context, buildEventQuery(context));
	}

	/** Creates a related events loader for this event */
	public CursorLoader createRelatedLoader(Context context)
	{
		QueryBuilder builder = new QueryBuilder();
		boolean exists_allowed = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
		String extraField = exists_allowed ? ", allowed" : "";
		builder.append("SELECT DISTINCT " + eventColumns().joinNames() + extraField + " FROM event");
		// The inner join keeps only events linked as children, and the WHERE below restricts them
		// to this event as parent.
		builder.append(" JOIN event_event_links ON event_event_links.event_child = event.serial");

		if (ConfigValues.enableCategoryColorInSchedule())
		{
			// allow for events to not have category linked
			if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");

			// allow category reference not existing
			if (ConfigValues.categoryColorInScheduleAllowLeftJoin())
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}

		builder.append(" LEFT JOIN venue ON event.venue = venue.serial");
		builder.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");
		if (exists_allowed)
		{
			builder.append(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		builder.append(" WHERE event_event_links.event_parent = ?");
		builder.addArg(Long.toString(getSerial()));
		if (exists_allowed)
		{
			builder.append(" AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		builder.append(" GROUP BY event.serial");
		builder.append(" ORDER BY event.time_start , event.sort_order");

		return new CursorLoader(context, builder);
	}

	/** Creates a sponsor loader for this event */
	public CursorLoader createSponsorLoader(Context context)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT link.sponsor as _id, sponsor.title, sponsor.logo_url, sponsor.visit_url ");
		sql.append(" FROM sponsor_event_links as link JOIN sponsor ON link.sponsor = sponsor.serial ");
		sql.append(" WHERE link.event = ?1");
		// Uses the raw database and a plain string argument instead of a QueryBuilder.
		return new CursorLoader(context, DatabaseManager.getOpenDatabase().getDatabase(), sql.toString(),
				new String[] { String.valueOf(getSerial()) });
	}

	/** Creates a type loader for this event */
	public CursorLoader createTypeLoader(Context context, boolean feedback)
	{
		return new CursorLoader(context, buildTypeQuery(feedback));
	}

	/** Builds an event type loader for this event */
	public QueryBuilder buildTypeQuery(boolean feedback)
	{
		QueryBuilder builder = new QueryBuilder();
		builder.append("SELECT DISTINCT " + eventTypeColumns().joinNames() + " FROM event_type");
		builder.append(" JOIN event_event_type_links ON event_type.serial=event_event_type_links.event_type");
		builder.append(" LEFT JOIN entity ON event_event_type_links.entity_ref=entity.serial AND event_event_type_links.event_type=event_type.serial");
		builder.append(" LEFT JOIN event_type_event_type_category_links ON event_type.serial=event_type_event_type_category_links.event_type");
		builder.append(" LEFT JOIN event_type_category ON event_type_category.serial=event_type_event_type_category_links.event_type_category");

		// add the where clause
		builder.append(" WHERE event_event_type_links.event = ? ");

		// With feedback, configured display types take priority; entity names are used only when
		// no display types are configured, and with neither no filter is added.
		if (feedback)
		{
			String[] obj_types = null;
			String feedback_types = ConfigValues.feedbackEventTypeLinkObjTypes();
			if (!TextUtils.isEmpty(feedback_types))
			{
				obj_types = feedback_types.split(",");
			}

			if ((obj_types == null) || (obj_types.length == 0))
			{
				String[] entities = null;
				String feedback_entities = ConfigValues.feedbackEventTypeLinkEntities();
				if (!TextUtils.isEmpty(feedback_entities))
				{
					entities = feedback_entities.split(",");
				}
				if ((entities != null) && (entities.length > 0))
				{
					// restrict to the configured entity names
					builder.append(" AND entity.name IN (" + joinQuoted(entities) + ") ");
				}
			}
			else
			{
				// restrict to the configured display types
				builder.append(" AND event_type.details_display_type IN (" + joinQuoted(obj_types) + ") ");
			}
		}

		// add the grouping
		builder.append(" GROUP BY event_type.serial");

		// use sort order and then break ties with name
		builder.append(" ORDER BY event_type_category.sort_order, event_type_event_type_category_links.group_name, "
				+ "entity.sort_order, entity_name, event_type.sort_order, event_type.name_index COLLATE NOCASE, event_type.name COLLATE NOCASE");

		// add the arg
		builder.addArg(Long.toString(getSerial()));

		return builder;
	}

	private static String joinQuoted(final String[] theString)
	{
		// Skips null and empty entries and wraps each remaining one in single quotes: ["a", "",
		// "b"] becomes 'a', 'b'; a null array gives an empty string.
		StringBuilder result = new StringBuilder();
		if (theString != null)
		{
			for (String str : theString)
			{
				if ((str != null) && (str.length() > 0))
				{
					if (result.length() > 0)
					{
						result.append(", ");
					}
					result.append("'");
					result.append(str);
					result.append("'");
				}
			}
		}

		return result.toString();
	}

	@Override
	protected String replaceMatch(Context context, String text, Map<String, String> values, String match, String key, boolean encode)
	{
		// Only the start_time_and_date_display key is handled here, replaced by the relative
		// phrase from formatDisplayTime; other keys go to the superclass.
		if (key.equals("start_time_and_date_display"))
		{
			return text.replace(match, formatDisplayTime());
		}
		return super.replaceMatch(context, text, values, match, key, encode);
	}

	@Override
	protected String replaceColumn(String text, Map<String, String> values, String match, String group, String key, String field, boolean encode)
	{
		// The venue key reads the field from this event's venue row, URL-encoded as UTF-8 when
		// encode is set; if encoding fails the warning is logged and the raw value is used.
		if (key.equals("venue"))
		{
			long venueSerial = getVenueId();
			String value = new Venue(venueSerial).getRawField(field);
			if (encode)
			{
				try
				{
					value = URLEncoder.encode(value, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					LogUtils.logWarning("Event", "parseMatch", e);
				}
			}
			return text.replace(match, value);
		}
		return super.replaceColumn(text, values, match, group, key, field, encode);
	}

	/** Creates a loader for the events matching the given conditions */
	public static CursorLoader createEventsLoader(Context context, String conditions)
	{
		QueryBuilder builder = new QueryBuilder();
		boolean exists_allowed = DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "Allowed");
		String extraField = exists_allowed ? ", allowed" : "";
		builder.append("SELECT " + eventColumns().joinNames() + extraField + " FROM event");
		builder.append(" LEFT JOIN venue ON event.venue = venue.serial");
		builder.append(" LEFT JOIN venue AS main_parent ON venue.venue_main_ref = main_parent.serial");

		if (ConfigValues.enableCategoryColorInSchedule())
		{
			boolean allowLeftJoin = ConfigValues.categoryColorInScheduleAllowLeftJoin();
			if (allowLeftJoin)
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_event_category_links AS main_event_event_category_links ON main_event_event_category_links.event = event.serial");

			if (allowLeftJoin)
			{
				builder.append(" LEFT");
			}

			builder.append(" JOIN event_category AS main_event_category ON main_event_category.serial = main_event_event_category_links.event_category AND main_event_category.background_color<>''");
		}

		if (exists_allowed)
		{
			builder.append(" LEFT JOIN Allowed ON id = event.serial AND type = 'event'");
		}
		// The WHERE is always added, so the Allowed clause beginning with AND always follows one.
		builder.append(" WHERE 1 ");
		// The conditions are appended verbatim after "WHERE 1", so they must begin with AND, as
		// the overloads below do.
		if (!TextUtils.isEmpty(conditions))
		{
			builder.append(conditions);
		}
		if (exists_allowed)
		{
			builder.append(" AND (allowed != " + ToggleState.invisible.getColumnValue() + " OR allowed IS NULL)");
		}
		builder.append(" GROUP BY event.serial");
		builder.append(" ORDER BY event.time_start, event.name");

		return new CursorLoader(context, builder);
	}

	/** Creates a loader for the given event serials */
	public static CursorLoader createEventsLoader(Context context, List<Long> serials)
	{
		// Example: serials [4, 7] give " AND event.serial IN (4,7)".
		return createEventsLoader(context, " AND event.serial IN (" + TextUtils.join(",", serials) + ")");
	}

	/** Creates a loader for the given event serials, limited to the given display types */
	public static CursorLoader createEventsLoader(Context context, List<Long> serials, String[] displayTypes)
	{
		String conditions = " AND event.serial IN (" + TextUtils.join(",", serials) + ")";
		// The display type filter is added only for a non-empty array, each value quoted: {"e",
		// "s"} gives IN ('e','s').
		return createEventsLoader(context,
				displayTypes.length > 0 ? conditions + " AND event.details_display_type IN ('" + TextUtils.join("','", displayTypes) + "')" : conditions);
	}

	/** Creates a loader for the given comma separated event serials, limited to the given display types */
	public static CursorLoader createEventsLoader(Context context, String serials, String[] displayTypes)
	{
		// The serials string is inserted as given, so it must already be a comma-separated list of
		// serials.
		String conditions = " AND event.serial IN (" + serials + ")";
		return createEventsLoader(context,
				displayTypes.length > 0 ? conditions + " AND event.details_display_type IN ('" + TextUtils.join("','", displayTypes) + "')" : conditions);
	}

	@Override
	public ScheduleItem createScheduleItem()
	{
		return new EventReminder(this);
	}

	/** Represents an individual event reminder notification */
	public static class EventReminder implements ScheduleItem
	{
		/**
		 * The event this reminder reads its times, title, venue and favourite state from.
		 */
		Event2 event;

		public EventReminder(Event2 theEvent)
		{
			event = theEvent;
		}

		@Override
		public int getCalendarId()
		{
			return EventFavorites.getCalendarId(event);
		}

		@Override
		public String getOnlyThisItemText()
		{
			return Controller.getAppContext().getString(StringResourceIds2.only_this_event);
		}

		@Override
		public String getAddToCalendarTitle()
		{
			return Controller.getAppContext().getString(StringResourceIds2.add_this_session_to_calendar);
		}

		@Override
		public long getCalendarEventId()
		{
			return EventFavorites.getCalendarEventId(event);
		}

		public void scheduleReminder(long theSerial, String theTitle, String theDescription, long theAlarmTime)
		{
			CalendarHelper.scheduleReminder(theSerial, theTitle, theDescription, theAlarmTime);
		}

		@Override
		public Date getStartDate()
		{
			return event.getStartTime();
		}

		@Override
		public Date getEndDate()
		{
			return event.getStopTime();
		}

		@Override
		public String getTitle()
		{
			return event.name();
		}

		@Override
		public String getRemovingAllFromCalendarText()
		{
			return Controller.getAppContext().getString(StringResourceIds2.removing_all_sessions_from_calendar);
		}

		@Override
		public String getDescription()
		{
			return event.getShowMoreText();
		}
		
		@Override
		public String getAddAllToCalendarText()
		{
			return Controller.getAppContext().getString(StringResourceIds2.add_all_sessions_to_calendar);
		}

		@Override
		public String getLocation()
		{
			// Returns the venue name only when the venue row exists, otherwise an empty string.
			Venue venue = new Venue(event.getVenueId());
			if (venue.existsInDatabase())
			{
				return venue.name();
			}

			return "";
		}

		@Override
		public String getRemoveAllFromCalendarText()
		{
			return Controller.getAppContext().getString(StringResourceIds2.remove_all_sessions_from_calendar);
		}

		@Override
		public long getSerial()
		{
			return event.getSerial();
		}

		@Override
		public boolean exists()
		{
			return event.existsInDatabase();
		}

		@Override
		public boolean hasReminder()
		{
			// Any reminder level above 0 counts as a set reminder.
			return getReminderMinutes() > 0;
		}

		@Override
		public void cancelReminder(boolean theResetReminder)
		{
			// cancel notifications
			EventFavorites.cancelNotifications(event, theResetReminder);
		}

		/**
		 * Upcoming means neither started nor marked as time to be announced.
		 */
		public boolean isUpcoming()
		{
			return !event.isStarted() && !event.isTba();
		}

		@Override
		public boolean isInCalendar()
		{
			// get the registered id
			long id = getCalendarEventId();
			// Only positive ids are checked against the calendar; 0 or less means no calendar
			// entry has been recorded.
			if (id > 0)
			{
				return CalendarHelper.isCalendarEvent(id);
			}

			// fall through
			return false;
		}

		@Override
		public int getReminderMinutes()
		{
			return EventFavorites.getReminder(event.getSerial());
		}

		@Override
		public String getReminderHeading()
		{
			return Controller.getAppContext().getString(StringResourceIds2.session_reminder);
		}

		@Override
		public String getApplyToAllMessage()
		{
			return Controller.getAppContext().getString(StringResourceIds2.reminder_apply_to_all_events_message);
		}

		@Override
		public void reset()
		{
			markFavorite();
		}

		@Override
		public void collapse()
		{
			markFavorite();
		}

		/** Marks this item as a favorite */
		private void markFavorite()
		{
			// Acts only when the status code is 0: getBadgeCount with 0 goes through
			// EventFavorites.cycleReminder, then a FAVORITED change is posted on the event bus;
			// reset and collapse both end here.
			if (event.getStatusCode() == 0)
			{
				// insert with reminders, and the option for only this event
				event.getBadgeCount(Controller.getAppContext().getApplicationContext(), 0);

				// set the status as well
				EventBus.getBus().post(new FavoriteChange(FavoriteStatus.FAVORITED, event));
			}
		}

		@Override
		public boolean setReminder(int theReminderValue)
		{
			return EventFavorites.setReminder(event, theReminderValue);
		}

		@Override
		public void setCalendarIds(int theCalendarId, long theCalendarEventId)
		{
			EventFavorites.setCalendarIds(event, theCalendarId, theCalendarEventId);
		}

		@Override
		public boolean isStarted()
		{
			return event.isStarted();
		}

		@Override
		public String getAllItemsText()
		{
			return Controller.getAppContext().getString(StringResourceIds2.all_events);
		}

	}

	/** Returns the row to show first based on the current time */
	public static int findCurrentPosition(Cursor cursor)
	{
		// Indexes come from positions in eventColumns, so the cursor must select those columns
		// first and in that order, as the loaders in this class do.
		int firstTimeColumn = Event2.eventColumns().indexOfName("event.time_start");
		int lastTimeColumn = Event2.eventColumns().indexOfName("event.time_stop");

		// select the most appropriate row based on the current date
		int currentRow = 0;
		if ((cursor != null) && (cursor.getCount() > 0))
		{
			// set position
			cursor.moveToPosition(-1);

			// set the current day to now
			Date now = new Date();
			long currentTime = now.getTime();

			String firstTime;
			String lastTime;
			Date firstEventTime;
			Date lastEventTime;
			long firstEventT;
			long lastEventT;
			float eventLength;
			float remainingTime;
			while (cursor.moveToNext())
			{
				// default to always pick the most recent
				currentRow = cursor.getPosition();
				firstTime = cursor.getString(firstTimeColumn);
				lastTime = cursor.getString(lastTimeColumn);

				// parse the dates
				firstEventTime = DateUtils2.parseUtcDateTime(firstTime);
				lastEventTime = DateUtils2.parseUtcDateTime(lastTime);

				// make sure we have dates
				if ((firstEventTime != null) && (lastEventTime != null))
				{
					// Rows with a missing start or stop are still visited but never stop the loop.
					firstEventT = firstEventTime.getTime();
					lastEventT = lastEventTime.getTime();

					// check for events up next
					if ((currentRow == 0) && (currentTime <= firstEventT))
					{
						break;
					}

					// now, check for currently active events
					else if ((firstEventT <= currentTime) && (lastEventT >= currentTime))
					{
						eventLength = lastEventT - firstEventT;
						if (eventLength < 0)
						{
							// continue skips the not-yet-started check below for rows whose stop
							// precedes their start.
							continue;
						}
						else if (eventLength == 0)
						{
							break;
						}
						else
						{
							// check the ratio of time remaining
							remainingTime = lastEventT - currentTime;
							// Example: an event from 10:00 to 12:00 seen at 10:30 has 1.5 of 2
							// hours left, a ratio of 0.75 with under 4 hours remaining, so it is
							// chosen; at 11:30 the ratio is 0.25 and the scan moves on.
							if ((remainingTime / eventLength > 0.5) && (remainingTime / 3600000f < 4))
							{
								// one event to not miss here
								break;
							}
						}
					}

					// stop at the first event that has not started yet
					if (firstEventTime.getTime() >= currentTime)
					{
						break;
					}
				}
			}

			// check for a position value
			if (cursor.getPosition() < cursor.getCount())
			{
				currentRow = cursor.getPosition();
			}
			else
			{
				currentRow = cursor.getCount() - 1;
			}
		}

		return currentRow;
	}

	@Override
	public String getDefaultTitle()
	{
		return "/event";
	}

	@Override
	public String getTableName()
	{
		return "event";
	}

	@Override
	public String getLinkPrefix()
	{
		return "e";
	}

	@Override
	public boolean isPinned()
	{
		return true;
	}

	@Override
	public String getPictureUrl()
	{
		// An empty picture URL falls back to the event type's big picture and is stored, so the
		// query runs only until a value is found.
		if (TextUtils.isEmpty(pictureUrl))
		{
			pictureUrl = getTextField("SELECT et.picture_big_url " + " FROM event AS e LEFT JOIN event_type AS et ON e.event_type = et.serial WHERE e.serial = "
					+ getSerial(), (String) null);
		}

		return pictureUrl;
	}

	/** Returns whether the current fields in this object overlap with another set of times */
	public boolean overlapsWith(Event2 event)
	{
		// make sure both have a start and stop times
		if (event.startTime != null && event.stopTime != null && startTime != null && stopTime != null)
		{
			// see if there is an overlap
			if (isNotBefore(startTime, event.startTime) && isNotAfter(event.startTime, stopTime))
			{
				return true;
			}

			// see if there is an overlap in reverse
			else if (isNotAfter(event.startTime, startTime) && isNotBefore(startTime, event.stopTime))
			{
				return true;
			}
		}

		return false;
	}

	private boolean isNotBefore(Date targetTime, Date proposedTime)
	{
		// True when proposedTime is equal to or later than targetTime.
		return proposedTime.after(targetTime) || proposedTime.equals(targetTime);
	}

	private boolean isNotAfter(Date targetTime, Date proposedTime)
	{
		// True when targetTime is equal to or earlier than proposedTime.
		return targetTime.before(proposedTime) || targetTime.equals(proposedTime);
	}

	/** Returns the type serial of an event */
	public static long eventTypeOf(long serial)
	{
		// Builds a temporary event, so the call loads its row and may query the link table.
		return new Event2(serial).getEventTypeId();
	}

	/**
	 * Looks up the serial of an event
	 */
	public static long serialToId(String theSerial)
	{
		return lookupSerial("event", theSerial);
	}

	/**
	 * Returns true if the given query yields a positive count
	 */
	public static boolean hasSpeakers(String sql, final long theSerial)
	{
		try
		{
			// The sql must take exactly one bound parameter, the serial; the result is true only
			// when the first column of the first row is above 0, and any error gives false.
			Cursor cursor = DatabaseManager.getOpenDatabase().queryRaw(sql, new String[] { Long.toString(theSerial) });

			if (cursor != null)
			{
				boolean result = false;

				if ((cursor.getCount() > 0) && cursor.moveToFirst())
				{
					int intValue = cursor.getInt(0);
					if (intValue > 0)
					{
						result = true;
					}
				}

				cursor.close();
				return result;
			}
		}
		catch (Throwable e)
		{
			LogUtils.logWarning("Event", "hasSpeakers", e);
		}

		// fall through
		return false;
	}

	/** Base columns for event lists */
	protected static final ClassNameList baseColumns = new ClassNameList("event.serial _id", "event.name", "event.time_start", "event.time_stop",
			"event.show_whatson", "event.picture_url", "event.subtitle", "event.time_display", "event.access_restriction", "event.access_effect",
			"event.registration_requirement", "event.original_serial", "event.display_style", "event.tickets_url",
			"event.name_index", "venue.serial", "venue.address_street", "venue.name", "venue.gps_lat", "venue.gps_long", 
			"venue.picture_url", "main_parent.name");

	/** The data hydrator for this object */
	private static DataObject.RowLoader hydrator;

	/** Cached event list columns */
	private static ClassNameList columnCache;

	public static void clearColumnCache()
	{
		// Forces eventColumns to rebuild on its next call.
		columnCache = null;
	}
	
	/**
	 * Filled lazily by getCategorySerials; null until the first call.
	 */
	private List<String> categorySerials;

	@Override
	public String getOriginalSerial()
	{
		ensureLoaded();
		return originalSerial;
	}

	public String formatTimeRange()
	{
		return formatDateRangeInZone(getStartTime(), getStopTime(), null);
	}
	
	public String getDisplayTime()
	{
		// Custom time text from the time_display column wins; otherwise the range is formatted
		// from start and stop.
		String displayTime = getCustomTimeDisplay();
		if (TextUtils.isEmpty(displayTime))
		{
			displayTime = formatTimeRange();
		}
		
		return displayTime;
	}	
	
	public String getCustomTimeDisplay()
	{
		// first check for the column
		if (!DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "event", "time_display"))
		{
			return "";
		}
		
		return getStringField("time_display", "");
	}

}
