package com.selbero.azimov.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.viewpager.widget.ViewPager;

import app.config.ConfigValues;

import com.selbero.azimov.adapters.CategoryCursorAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.model.TimeFilterPrefs;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.TabbedHost;
import com.selbero.azimov.schedule.ScheduleFilter;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;

import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Controller class for showing a time based stack of categories.
 *
 */
public class EventTimeStackAdapter extends ScheduleController {

    /**
     * -1 means no starting category; it is parsed from the nav category when that is numeric.
     */
    private long startTime = -1;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, Stack<Long>> pageStacks = new HashMap<>();

    public EventTimeStackAdapter(TabbedHost activity, Nav nav) {
        super(activity, nav);

        if (nav != null) {
            String category = nav.getCategory();
            if (AppUtils.isNotEmpty(category)) {
                try {
                    startTime = Long.parseLong(category);
                } catch (NumberFormatException x) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Pops the time stack of the current page.
     *
     * @return true if an entry was popped
     */
    private boolean styleTabLayout() {
        // Pop off the time-stack
        ViewPager viewPager = host.getViewPager();
        if (viewPager != null) {
            int pageIndex = viewPager.getCurrentItem();
            Stack<Long> stack = pageStacks.get(pageIndex);
            if (stack != null && !stack.isEmpty()) {
                stack.pop();
                restartLoaders();
                return true;
            }
        }
        return false;
    }

    /**
     * Get the filter id for this day
     */
    private long getFilterIdAt(int day) {
        Stack<Long> stack = pageStacks.get(day);
        if (stack != null && !stack.isEmpty()) {
            return stack.peek();
        }
        // An empty stack falls back to the starting category.
        return startTime;
    }

    private boolean findFilterForDay(int day) {
        long idFilter = getFilterIdAt(day);

        int count = 0;
        // The query runs synchronously on the calling thread to count matching categories.
        try (Cursor cursor = buildQuery(context, filters.getDate(), idFilter, false, day).loadInBackground()) {
            count = cursor != null ? cursor.getCount() : 0;
        }

        // A -1 filter always means the event list, even if categories matched.
        if (idFilter == -1) {
            return false;
        } else if (count >= 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RowAdapter createRowAdapter(int day) {
        if(findFilterForDay(day)) {
            return new CategoryCursorAdapter(activity, null, view -> {
                // The category row tag holds its id as text, which becomes the next stack level
                // for this page.
                pushPageTime(Long.parseLong(view.getTag().toString()), day);
            }, "event");
        }
        else {
            return super.createRowAdapter(day);
        }
    }

    /**
     * Create the cursor loader for this day
     */
    @Override
    protected Loader<Cursor> createDayLoader(int day) {
        boolean hasCategory = findFilterForDay(day);
        if (hasCategory) {
            return buildQuery(context, filters.getDate(), getFilterIdAt(day), !ConfigValues.categoryListHideAllCell(), day);
        } else {
            final ScheduleFilter filter = filters.clone();

            // Set the filters limit on top of the incoming filters
            Stack<Long> stack = pageStacks.get(day);

            long filterId = startTime;
            if(stack != null && !stack.isEmpty()) {
                // The stack is scanned from the top for the newest id other than -1, falling back
                // to startTime.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    long idTest = stack.get(i);
                    if (idTest != -1) {
                        filterId = idTest;
                        break;
                    }
                }
            }
            filter.setLimit(filterId);

            EventQueryBuilder queryBuilder = filter.toQuery(dayStarts.get(day));
            boolean childFilter = settings != null && settings.isShowChildEvents();

            queryBuilder.setChildFilter(childFilter);
            return queryBuilder.createQuery();
        }
    }

    @Override
    protected void selectDay(int page) {
        super.selectDay(page);
    }

    @Subscribe
    @Override
    public void onNewScheduleFilters(ScheduleFilter filters) {
        super.onNewScheduleFilters(filters);
    }

    /**
     * Build the cursor query
     */
    private CursorLoader buildQuery(Context context, long date, long filterId, boolean addAll, int day) {
        String filterJoin = "";
        final String filterIds = TextUtils.join(",", filters.getIds());

        // A day start of -1 means no date range, so categories are not restricted to that day's
        // events.
        boolean badgeCountJoin = dayStarts.get(day) == -1;
        if (!badgeCountJoin) {
            Pair<String, String> dates = getBadgeCount(context, day);
            String startCheck = dates.first;
            String endCheck = dates.second;

            // Dates are inserted straight into the SQL, so they must keep the formatUtcDateTime
            // format for string comparison.
            filterJoin = " JOIN event e ON (e.serial = links.event)" +
                    "    AND e.time_start  >= '" + startCheck +
                    "' AND e.time_start < '" + endCheck + "'";
        }
        return EventCategory.queryCategories(context, date, filterId, filterIds, addAll, filterJoin);
    }

    @Override
    protected void applySettingsSerial() {
        /** We have no use for the text */
    }

    /**
     * Push the new page time onto the time stack so that we can travel back.
     */
    private void pushPageTime(long time, int page) {
        Stack<Long> stack = pageStacks.get(page);
        // An empty existing stack is replaced with a new one, with the same outcome.
        if (stack == null || stack.isEmpty()) {
            stack = new Stack<>();
            pageStacks.put(page, stack);
        }

        stack.push(time);

        restartLoaders();
    }

    /**
     * Return true if the back has been "consumed" by the time stack
     */
    @Override
    public boolean isBackPressed() {
        // Back first unwinds category drilling on the current page before the normal back
        // handling.
        if (styleTabLayout()) {
            return true;
        }
        return LifecycleDispatcher.dispatchBack(this);
    }

    /**
     * Get the start and end date strings for this day
     */
    private Pair<String, String> getBadgeCount(Context context, int day) {
        long dateStart = dayStarts.get(day);

        // Get the time zone
        TimeZone timeZone = DateUtils2.getAppTimeZone();

        // Determine the start date
        Calendar startCal = Calendar.getInstance(timeZone);
        startCal.setTimeInMillis(dateStart);

        // Determine the end date
        Calendar endCal = Calendar.getInstance(timeZone);
        endCal.setTimeInMillis(dateStart);

        // Get the time filter prefs
        int sh = TimeFilterPrefs.getStartHour(context);
        int eh = TimeFilterPrefs.getEndHour(context);

        startCal.set(Calendar.HOUR_OF_DAY, sh);
        endCal.set(Calendar.HOUR_OF_DAY, eh);
        // The end covers the whole final hour, e.g. end hour 22 gives 22:59.
        endCal.set(Calendar.MINUTE, 59);

        int weekStart = DateUtils2.getWeekStart();
        // The compare uses the hour against getWeekStart; for example start 2 with week start 4
        // shifts both bounds a day later.
        if (sh < weekStart) {
            // If the start hour is less than the week start, then we roll the date
            // to the next day
            startCal.add(Calendar.DATE, 1);
            endCal.add(Calendar.DATE, 1);
        } else if (eh < sh) {
            // If the end is less than the start, then we increment the end date
            endCal.add(Calendar.DATE, 1);
        }

        String startCheck = DateUtils2.formatUtcDateTime(startCal.getTime());
        String endCheck = DateUtils2.formatUtcDateTime(endCal.getTime());

        return new Pair<String, String>(startCheck, endCheck);
    }
}
