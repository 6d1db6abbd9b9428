package com.selbero.azimov.schedule;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.model.PriceFilter;
import com.selbero.azimov.model.ProximityPrefs;
import com.selbero.azimov.model.TimeFilterPrefs;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.info.ProductBase;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Model class for event filtering
 */
public class ScheduleFilter implements Serializable, Cloneable {

    public long date;

    public int dayOffset;

    public int startHour;

    public int endHour;

    private boolean enabled;

    private Set<Long> ids = new HashSet<Long>();

    private Set<Long> excludedIds = new HashSet<Long>();

    /**
     * -1 means no price filter selected, matching the value isDefault checks for.
     */
    private int sortOrder = -1;

    /**
     * -1 means no limit; toQuery applies the limit only when it is above -1.
     */
    private long limit = -1;

    /**
     * Default constructor
     */
    public ScheduleFilter() {
        loadDefaults();
    }

    /**
     * A default end hour of 23 is kept as is, any other value has 24 added, so for example 2
     * becomes 26, an hour on the following day.
     */
    private int currentHourOffset() {
        int hour = TimeFilterPrefs.getDefaultEndHour(Controller.getAppContext());
        if (hour == 23) {
            return hour;
        }
        return hour + 24;
    }

    /**
     * Get the filter ids for the database query
     *
     * @return the favorite serials if the filter is enabled, null otherwise
     */
    private Long[] getFilterIds() {
        // When enabled, results are narrowed to the favorite serials; null adds no serial filter.
        if (enabled) {
            return FriendsDatabase.getInstance().getFavoriteSerials();
        }
        return null;
    }

    /**
     * Reset the filter to its default values
     */
    public void reset() {
        Context context = Controller.getAppContext();
        // Every setter also writes to preferences, so a reset persists the defaults as well.
        setDate(-1, true);
        setDayOffset(-1);
        setStartHour(TimeFilterPrefs.getDefaultStartHour(context));
        setEndHour(currentHourOffset());
        setCategorySortOrder(-1);
        clearIds();

        setEnabled(false);
    }

    /**
     * Add an event to be excluded from the results set
     *
     * @param id event identifier
     */
    public void excludeEvent(long id) {
        // Exclusions are ignored for custom products, and excludedIds is neither saved nor cleared
        // by reset.
        if (!ProductBase.getInstance().isCustomProduct()) {
            excludedIds.add(id);
        }
    }

    // -----------------------------------------------
    // Public methods
    // -----------------------------------------------

    /**
     * @return the selected categories as a list of IDs
     */
    public Set<Long> getIds() {
        return ids;
    }

    /**
     * @return the selected day offset
     */
    public int getDayOffset() {
        return dayOffset;
    }

    /**
     * Remove a category {@link EventCategory} from the list of selected IDs
     *
     * @param id of the category to remove
     */
    public void removeId(long id) {
        ids.remove(id);
        saveIds();
    }

    /**
     * @return the selected sort order
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * @return the selected start hour for the time of day range as an offset
     */
    public int getStartHour() {
        return startHour;
    }

    /**
     * @return the selected TopFilter {@link TopFilter} unique id
     */
    public long getDate() {
        return date;
    }

    /**
     * @return true if set to defaults - i.e. no filters have been changed
     */
    public boolean isDefault() {
        Context context = Controller.getAppContext();

        // date and dayOffset use -1 as "none selected", and endHour is compared against the
        // derived default, not a stored one.
        return date == -1L &&
                dayOffset == -1 &&
                startHour == TimeFilterPrefs.getDefaultStartHour(context) &&
                endHour == currentHourOffset() &&
                ids.isEmpty() &&
                sortOrder == -1 &&
                !enabled;
    }

    /**
     * @return the enabled status of the filter, i.e. whether the filter should be used for database
     * queries
     */
    public boolean isEnabled3() {
        return enabled;
    }

    /**
     * Load all the filter values from the SharedPreferences
     */
    protected void loadDefaults() {
        Context context = Controller.getAppContext();

        date = TopFilter.getSelectedSerial(context);
        dayOffset = ProximityPrefs.getSelectedProximity(context);
        startHour = TimeFilterPrefs.getStartHour(context);
        endHour = currentHourOffset();
        ids = EventCategory.getSelectedIds(context);
        sortOrder = PriceFilter.getSelectedPrice(context);

        // The filter can only be enabled when the logger reports enabled, whatever the stored
        // preference says.
        enabled = ProductBase
                .getInstance()
                .createLogger()
                .isEnabled() &&
                UserPreferences
                        .getDefault()
                        .getBoolean("pref_schedule_filter_on",
                                false);
    }

    /**
     * Ensures that the current set of IDs selected are stored in the preferences
     */
    protected void saveIds() {
        EventCategory.saveSelected(Controller.getAppContext(), ids);
    }

    /**
     * Toggle the filter between enabled and disabled
     */
    public void toggleEnabled() {
        setEnabled(!enabled);
    }

    /**
     * Set the maximum number of events to be returned in the set
     *
     * @param limit number limit
     */
    public void setLimit(long limit) {
        this.limit = limit;
    }

    /**
     * Creates a deep copy of the filter
     *
     * @return {@link ScheduleFilter}
     */
    @Override
    public ScheduleFilter clone() {
        try {
            ScheduleFilter filter = (ScheduleFilter) super.clone();

            // Only ids is copied, so the clone still shares the excludedIds set with the original.
            filter.ids = new HashSet<Long>(this.ids);

            return filter;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Set the start of the time of day range as an offset
     *
     * @param startHour an offset in hours
     */
    public void setStartHour(int startHour) {
        this.startHour = startHour;
        TimeFilterPrefs.setDefaultStartHour(Controller.getAppContext(), startHour);
    }

    /**
     * Return whether the given set is a sub part of the local ids
     *
     * @param other set of category ids to check
     * @return true (false) if this filter set contains (doesn't contain) all the categories in the
     * other set
     */
    public boolean containsAllIds(Set<Long> other) {
        return ids.containsAll(other);
    }

    /**
     * Remove a list of IDs from the category set
     *
     * @param newIds list to remove
     */
    public void removeIds(Set<Long> newIds) {
        ids.removeAll(newIds);
        saveIds();
    }

    /**
     * @return the selected end hour for the time of day range as an offset
     */
    public int getEndHour() {
        return endHour;
    }

    /**
     * Remove all ids
     */
    public void clearIds() {
        ids.clear();

        EventCategory.clearSelected(Controller.getAppContext());
    }

    /**
     * Create a query out of the set filter values
     *
     * @param date Date to use for filtering
     * @return {@link EventQueryBuilder} containing the query
     */
    public EventQueryBuilder toQuery(long date) {
        // Create dates for querying
        final Calendar startTimeDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        startTimeDate.setTimeInMillis(date);
        final Calendar endTimeDate = (Calendar) startTimeDate.clone();
        // An end hour below the start hour means the range crosses midnight, so the end moves one
        // day forward, e.g. start 20 and end 2 gives 20:00 to 02:59 the next day.
        if (endHour < startHour) {
            endTimeDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        startTimeDate.add(Calendar.HOUR, startHour);
        endTimeDate.add(Calendar.HOUR, endHour);
        // Adding 59 minutes makes the end hour inclusive, e.g. end hour 26 gives 02:59 on the next
        // day.
        endTimeDate.add(Calendar.MINUTE, 59);

        String selectedOrder = ConfigValues.scheduleSortOrder("event.time_start, event.name");

        LogUtils.logVerbose("TIMES FILTER", "START " + startTimeDate.getTime() +
                " END " + endTimeDate.getTime());

        // Handle ordering. The key can be 0 - then use default ordering
        String order = !selectedOrder.equals("0") ?
                selectedOrder : "event.time_start, event.name";

        // Join the selected category ids and the excluded ids
        String categories = TextUtils.join(",", ids);
        String excludeIds = TextUtils.join(",", excludedIds);
        // The comma is inserted only when both lists are non-empty, so the joined string never
        // starts or ends with a comma.
        categories =
                categories.length() > 0 && excludeIds.length() > 0 ? categories + "," : categories;
        // Selected and excluded ids both end up in one category list handed to the query.
        categories += excludeIds;

        // Event query, filter by the current day selected, category and price
        EventQueryBuilder query = new EventQueryBuilder();
        query.setTopFilterRef(getDate());
        query.setRadius(getDayOffset());
        query.setCategoryIds(categories);
        query.setPriceFilter(getSortOrder());
        query.setSerials(getFilterIds());
        query.setShowWhatsOn(true);
        query.setOrderBy(order);
        if (limit > -1) {
            // The limit is passed to the query through setCategoryParentRef.
            query.setCategoryParentRef(limit);
        }

        // If we have some dates, set on the query
        if (date > 0) {
            query.setStartDate(startTimeDate.getTime());
            query.setEndDate(endTimeDate.getTime());
        }

        return query;
    }

    /**
     * Set the sorting order
     *
     * @param sortOrder sort order to store
     */
    public void setCategorySortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        PriceFilter.saveSelectedPrice(Controller.getAppContext(), sortOrder);
    }

    /**
     * Set the end of the time of day range as an offset
     *
     * @param endHour an offset in hours
     */
    public void setEndHour(int endHour) {
        this.endHour = endHour;
        TimeFilterPrefs.setDefaultEndHour(Controller.getAppContext(), endHour);
    }

    /**
     * Set the selected top filter - this method also allows you to save then to the shared prefs
     *
     * @param rowId         of the top filter - use serial as a measure of filter ref
     * @param saveOnSelect whether to save the selected to preferences
     */
    public void setDate(long rowId, boolean saveOnSelect) {
        this.date = rowId;
        if (saveOnSelect) {
            TopFilter.selectTopFilter(Controller.getAppContext(), this.date);
        }
    }

    /**
     * Set the number of days from the currently selected day as the search result scope
     *
     * @param dayOffset the number of days
     */
    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
        ProximityPrefs.setSelectedProximity(Controller.getAppContext(), dayOffset);
    }

    /**
     * Add an ID to the category list
     *
     * @param id to add
     */
    public void addId(long id) {
        ids.add(id);
        saveIds();
    }

    /**
     * Add a set of IDs to the category set
     *
     * @param hs the list of IDs
     */
    public void addIds(Set<Long> hs) {
        ids.addAll(hs);
        saveIds();
    }

    /**
     * Set the enabled status of the filter
     *
     * @param enabled true if the filter is to be used to filter results, false if not
     */
    public void setEnabled(boolean enabled) {
        // The new state is also saved, and loadDefaults reads it back later.
        this.enabled = enabled;
        UserPreferences
                .getDefault()
                .putBoolean("pref_schedule_filter_on", enabled);
    }
}
