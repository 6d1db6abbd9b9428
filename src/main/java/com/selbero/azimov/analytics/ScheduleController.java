package com.selbero.azimov.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.DayPagerAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.ScheduleFilterFragment;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.model.eventbus.EventBus;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.enums.ToggleState;
import com.selbero.azimov.preferences.LifecycleComponent;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.TabbedHost;
import com.selbero.azimov.profile2.DateHeaderFactory;
import com.selbero.azimov.schedule.DrawerCommand;
import com.selbero.azimov.schedule.Offset;
import com.selbero.azimov.schedule.ScheduleFilter;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;
import com.selbero.azimov.util.TabLayoutUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FilterTabStrip;

import app.config.ConfigValues;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Responsible for controlling the schedule hosted by a given activity.
 * Currently responsible for selecting an initial day to show and making the connection between
 * filter selection and date selection.
 */
@SuppressLint({"UnknownNullness", "SyntheticAccessor"})
public class ScheduleController implements LoaderManager.LoaderCallbacks<Cursor>, LifecycleComponent {

    protected final Context context = Controller.getAppContext();
    private DayPagerAdapter pagerAdapter;
    private int selectedFilterIndex = -1;
    private int selectedDay = -1;

    private int lastEventPosition = -1;

    /**
     * A list of the month and highlight numbers
     */
    private List<MonthMarker> monthMarkers = new ArrayList<MonthMarker>();

    /**
     * The start of the dates of each day
     */
    List<Long> dayStarts = new ArrayList<Long>();

    /**
     * The current filters
     */
    ScheduleFilter filters = new ScheduleFilter();

    /**
     * A set of the cursor views
     */
    private SparseArray<WeakReference<RowAdapter>> cursorViews = new SparseArray<WeakReference<RowAdapter>>();

    /**
     * Item click listener
     */
    private View.OnClickListener itemClickListener = view -> {
        long id = EventAdapter.getTagId2(view);
        DataObject open = new Event2(id);
        if (!ConfigValues.forceDetailEventView()) {
            long tId = Event2.eventTypeOf(id);
            if (tId > 0) {
                open = new EventType(tId);
            }
        }
        open.queueBackgroundTask();
    };

    /**
     * The host of the controller
     */
    final TabbedHost host;

    /**
     * The loader manager
     */
    private LoaderManager loaderManager;

    /**
     * The host activity
     */
    protected Activity activity;

    /**
     * The settings
     */
    protected final Nav settings;


    /**
     * Constructor
     *
     * @param host     The host
     * @param settings The settings
     */
    public ScheduleController(TabbedHost host, Nav settings) {
        this.host = host;
        this.activity = host.getActivity();
        this.settings = settings;
        this.loaderManager = this.host.getPagerAdapter();
        applyInitialState();
    }

    /**
     * Get the name of the month
     *
     * @param month the month
     * @return the name of the month
     */
    private String getMonthName(final Integer month) {
        // String array containing months of a year
        String[] months = new DateFormatSymbols().getMonths();
        return months[month];
    }

    /**
     * Handle loader results - dispatch to correct cursor
     *
     * @param loader the cursor loader
     * @param data   the data
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader id 1122 is reserved for the list of distinct event days; every other id is a day
        // index, so a day position must never equal 1122.
        if (loader.getId() != 1122) {
            deliverCursor(loader.getId(), data);
        } else {
            // Date results are dropped once the host has no activity, since rebuilding pages would
            // touch views that are gone.
            if (host.getActivity() != null) {
                processCursorDates(data);
            }
        }
    }

    /**
     * @param dateCursor to process
     */
    private void processCursorDates(final Cursor dateCursor) {
        // A cursor that is closed or already past its last row yields no days; returning keeps the
        // current pages unchanged.
        if (dateCursor == null || dateCursor.isClosed() || dateCursor.isAfterLast()) {
            return;
        }
        // move processing off of the main UI thread
        ThreadPools.getIoPool().execute(() -> {
            // Days arrive as "yyyy-MM-dd" strings; parsing in the app time zone makes each value
            // the midnight of that day there, e.g. "2024-03-05" becomes 00:00 of 5 March in that
            // zone.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(DateUtils2.getAppTimeZone());

            final List<Long> newDayStarts = new ArrayList<>();
            final List<MonthMarker> newMonthMarkers = new ArrayList<>();
            int prevMonth = -1;
            int i = ConfigValues.scheduleShowAll() ? 1 : 0;
            while (dateCursor.moveToNext()) {
                final String day = dateCursor.getString(0);
                try {
                    final Date d = format.parse(day);
                    final Calendar c = Calendar.getInstance(DateUtils2.getAppTimeZone());
                    c.setTimeInMillis(d.getTime());

                    final int month = c.get(Calendar.MONTH);

                    // A marker is added only when the month changes, so markers hold the index of
                    // each month's first day, e.g. days Mar 30, Mar 31, Apr 1 give (March, 0) and
                    // (April, 2).
                    if (prevMonth != month) {
                        newMonthMarkers.add(new MonthMarker(month, i));
                        prevMonth = month;
                    }

                    newDayStarts.add(c.getTimeInMillis());
                    // The index advances only for parsed rows, so a bad row does not leave a gap
                    // between marker indices and day positions.
                    i++;
                } catch (ParseException e) {
                    LogUtils.logVerbose("ScheduleController", e.getMessage());
                }
            }

            AppUtils.runOnMainThread(() -> {
                // Lists are swapped on the main thread, and only when they differ, so repeated
                // loads of the same dates do not rebuild the tabs and pager.
                if (!newMonthMarkers.equals(this.monthMarkers) || !newDayStarts.equals(this.dayStarts)) {
                    this.monthMarkers = newMonthMarkers;
                    this.dayStarts = newDayStarts;

                    rebuildPages();
                }
            });
        });
    }

    /**
     * Create day list query
     *
     * @return the loader
     */
    private Loader<Cursor> createDayQuery() {
        // HOURS TO ADJUST FOR START DAY
        int tzOffSet = DateUtils2.getAppTimeZone().getOffset(DateUtils2.now().getTime()) / 3600000;
        // Shifting by the zone offset minus the week start moves each UTC start time into the
        // local day, with days beginning at the week-start hour, e.g. offset -5 and week start 4
        // gives -9 hours.
        int toffset = tzOffSet - DateUtils2.getWeekStart();

        // QUERY FOR DAYS
        QueryBuilder builder = new QueryBuilder("SELECT date(time_start, '" + toffset + " hour') AS day");
        builder.append(" FROM event");

        // PERMISSIONS
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        boolean hasPermissions = db != null && DatabaseHelper.tableExists(db, "Allowed");
        // The Allowed table is consulted only when it exists and the config asks for it; otherwise
        // every shown event counts toward a day.
        boolean usePermissions = hasPermissions && ConfigValues.scrollCalendarShowAllDaysWithPermission();

        // START EVENT FILTERS
        builder.append(" WHERE time_start IS NOT NULL AND show_whatson=1");
        if (usePermissions) {
            builder.append(" AND event.serial NOT IN (SELECT id FROM Allowed WHERE allowed = "
                    + ToggleState.invisible.getColumnValue() + " AND type = 'event')");
        }

        // GROUP BY THEN ORDER BY
        builder.append(" GROUP BY day");
        builder.append(" ORDER BY time_start");

        return new CursorLoader(context, builder);
    }

    /**
     * Refresh the date selector (strip & menu filter) in response to a change in dates
     */
    private void refreshTabsAndFilters() {
        attachTabLayout();
        setupFilterStrip();
    }


    /**
     * Display a menu filter for selecting a month
     */
    private void showFilterMenu() {
        Activity activity = host.getActivity();
        if (activity == null) {
            return;
        }

        // Without markers there are no month names to list, so neither the title nor the menu is
        // touched.
        if (monthMarkers.size() == 0) {
            // No markers, no filters
            return;
        }

        if (selectedFilterIndex < 0) {
            // The month filter is derived lazily from the selected day the first time the menu is
            // built.
            selectedFilterIndex = findFilterForDay(selectedDay);
        }

        updateTitle();

        View title = host.getTitleView();
        final PopupMenu popupMenu = new PopupMenu(activity, title);

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < monthMarkers.size(); i++) {
            // Menu item ids are marker positions, not months, so the click handler can index
            // monthMarkers directly.
            menu.add(Menu.NONE, i, i, getMonthName(monthMarkers.get(i).month));
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // The selected filter index holds the month number taken from the marker, which is
            // what updateTitle passes to getMonthName.
            int newSelected = getFilterIdAt(id);
            if (newSelected != selectedFilterIndex) {
                selectedFilterIndex = newSelected;
                updateTitle();

                selectedDay = monthMarkers.get(id).startIndex;
                selectTab(selectedDay);
            }

            return true;
        });

        // A single-month schedule leaves the title without a click handler, so no one-item popup
        // can open.
        if (monthMarkers.size() > 1) {
            title.setOnClickListener(view -> popupMenu.show());
        }
    }

    /**
     * Update the views indicating the selection date - filter menu, date strip, and title
     */
    private void updateSelectionViews() {
        syncPagerToSelectedDay();
        showFilterMenu();
    }

    /**
     * Display the filter tab strip
     */
    private void setupFilterStrip() {
        if (ConfigValues.enableScheduleTabTopFilter() || ConfigValues.enableScheduleTopfilterSelectorRollover()) {
            // set up the filter strip
            final WeakReference<FilterTabStrip> stripRef = new WeakReference<FilterTabStrip>(host.getFilterTabs());
            // Top filter serials are read on the IO pool; only the strip update runs on the main
            // thread.
            ThreadPools.getIoPool().execute(() -> {
                if (!TopFilter.hasNoTopFilters()) {
                    long topFilter = filters.getDate();
                    long[] dates = TopFilter.getSerials(true);
                    int topFilterDate = 0;
                    // No break, so the last matching serial wins; with no match the first tab is
                    // selected.
                    for (int i = 0; i < dates.length; i++) {
                        if (dates[i] == topFilter) {
                            topFilterDate = i;
                        }
                    }
                    final int finalTopFilterDate = topFilterDate;
                    AppUtils.runOnMainThread(() -> {
                        FilterTabStrip dateStrip = stripRef.get();
                        if (dateStrip != null) {
                            dateStrip.setVisibility(View.VISIBLE);
                            dateStrip.setOnFilterChangeListener((date, index) -> {
                                filters.setDate(date, false);
                                EventBus.post(filters);
                            });
                            dateStrip.setCurrentItem(finalTopFilterDate);
                        }
                    });
                }
            });
        }
    }

    /**
     * Configures the adapter to use for the scrolling day view.
     */
    private void setupPagerAdapter() {
        if (pagerAdapter == null) {
            pagerAdapter = new DayPagerAdapter(activity, this);
        }
        host.getViewPager().setAdapter(pagerAdapter);
    }

    /**
     * Rebuild the pages based on new parameters
     */
    private void rebuildPages() {
        // With show-all enabled, -1 is put in front as the "all days" page, so every day shifts up
        // by one position. The -1 is added only once per list of days.
        if (ConfigValues.scheduleShowAll() && (dayStarts.isEmpty() || dayStarts.get(0) != -1L)) {
            dayStarts.add(0, -1L);
        }

        // Update page adapter page count
        pagerAdapter.setDayCount(dayStarts.size());

        // Update title and filter views to match
        refreshTabsAndFilters();
        updateSelectionViews();
    }

    /**
     * Apply any fragment arguments
     */
    private void applyInitialState() {
        if (settings != null) {
            long topFilter = settings.getTopFilter();
            if (topFilter != -1) {
                filters.setDate(topFilter, false);
            }

            // set serial from fragment arguments
            applySettingsSerial();
        }
    }

    /**
     * Restart loaders
     */
    protected void restartLoaders() {
        // Every remembered day view is reloaded so it picks up the current filters.
        for (int i = 0; i < cursorViews.size(); i++) {
            int key = cursorViews.keyAt(i);
            loaderManager.restartLoader(key, null, this);
        }
    }

    /**
     * Selects the page closest to the current date.
     */
    private void selectClosestDay() {
        TimeZone appTz = DateUtils2.getAppTimeZone();
        Calendar now = Calendar.getInstance(appTz);
        now.setTime(DateUtils2.now());
        // Moving now back by the week-start hours matches the shifted day boundaries used in the
        // day query.
        now.add(Calendar.HOUR, -DateUtils2.getWeekStart());

        int index = -1;
        for (int i = 0; i < dayStarts.size(); i++) {
            long iDate = dayStarts.get(i);
            Calendar currentDay = Calendar.getInstance(appTz);
            currentDay.setTimeInMillis(iDate);

            // The -1 "all days" entry is skipped; it never counts as the closest day.
            if (iDate != -1) {
                int yearOffset = currentDay.get(Calendar.YEAR) - now.get(Calendar.YEAR);
                if (yearOffset == 0 && currentDay.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                    index = i;
                    break;
                }

                // Days in another year are offset by a year's length, so a January day compared
                // with a December now counts as later; only a same-or-following-year guard is
                // made.
                int daysOffset = yearOffset * (yearOffset > 0 ?
                        now.getActualMaximum(Calendar.DAY_OF_YEAR) : currentDay.getActualMaximum(Calendar.DAY_OF_YEAR));

                // The first day after today is chosen when today itself has no events.
                if (daysOffset + currentDay.get(Calendar.DAY_OF_YEAR) > now.get(Calendar.DAY_OF_YEAR)) {
                    index = i;
                    break;
                }
            }
        }

        // When every day is in the past, the last day is chosen; an empty list falls back to
        // position 0.
        if (index == -1) {
            index = dayStarts.size() - 1;
            if (index < 0) {
                index = 0;
            }
        }

        selectTab(index);
        selectedDay = index;
    }

    /**
     * Updates the viewpager to match selected day.
     */
    private void syncPagerToSelectedDay() {
        if (selectedDay < 0 && ConfigValues.scheduleSelectClosestDay()) {
            // Closest-day selection runs only when no day was restored or chosen before.
            selectClosestDay();
        } else if (host.getViewPager().getCurrentItem() == selectedDay) {
            // When the pager is already on the day, no page-change callback will fire, so the
            // title is updated here.
            selectedFilterIndex = findFilterForDay(selectedDay);
            updateTitle();
        } else {
            host.getViewPager().setCurrentItem(selectedDay);
        }
    }

    /**
     * Updates the title to match the currently selected day
     */
    private void updateTitle() {
        TextView title = host.getTitleView();
        // selectedFilterIndex must be a month number from 0 to 11 here; the -1 start value is
        // outside the array.
        String titleText = getMonthName(selectedFilterIndex);
        title.setText(host.hasTabs() ? titleText.toUpperCase() : titleText);
    }

    /**
     * Populates the tab layout with tabs
     *
     * @param tabLayout the tab layout
     */
    private void populateTabs(final TabLayout tabLayout) {
        Calendar calendar = Calendar.getInstance(DateUtils2.getAppTimeZone());

        final DateHeaderFactory headerFactory = new DateHeaderFactory();
        tabLayout.removeAllTabs();
        for (int i = 0; i < dayStarts.size(); i++) {
            final TabLayout.Tab tab = tabLayout.newTab();

            // The -1 "all days" entry is set as a time value like any other day when tabs are
            // formatted.
            calendar.setTimeInMillis(dayStarts.get(i));

            tab.setCustomView(headerFactory.createView(calendar));
            tabLayout.addTab(tab);
        }
    }

    /**
     * Get the filter at the passed index
     *
     * @param index the index
     * @return the filter
     */
    private int getFilterIdAt(int index) {
        return monthMarkers.get(index).month;
    }

    /**
     * Get the filter for the given day
     *
     * @param day the given day
     * @return the filter for the given day
     */
    private int findFilterForDay(int day) {
        // Returns the month of the last marker starting at or before the day; with no markers it
        // returns 0.
        int prevStart = 0;
        MonthMarker prev = null;
        for (int i = 0; i < monthMarkers.size(); i++) {
            MonthMarker m = monthMarkers.get(i);

            if (prev != null) {
                // The first marker is never compared, so a day before the second marker's start
                // always maps to the first month.
                if (m.startIndex > day) {
                    return prev.month;
                }
            }

            prev = m;

        }

        return prev != null ? prev.month : prevStart;
    }

    /**
     * Select the tab for the day index
     *
     * @param index the day index
     */
    private void selectTab(int index) {
        TabLayout tabLayout = host.getTabLayout();
        // Validate index
        if (index >= 0 && index < tabLayout.getTabCount()) {
            // When the given tab is selected, scroll to the day.
            final TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                // Tab 0 is not selected through the tab; an Offset event is posted instead, and
                // the pager is still moved below.
                if (index == 0) {
                    EventBus.post(new Offset(index));
                } else {
                    tab.select();
                }
            }
            host.getViewPager().setCurrentItem(index);
        }
    }


    /**
     * Apply the serial from the settings to the filters
     */
    protected void applySettingsSerial() {
        if (settings != null) {
            Long serial = HashUtils.parseLong(settings.getCategory(), null);
            if (serial != null) {
                filters.excludeEvent(serial);
            }
        }
    }

    /**
     * attach tab layout
     */
    public void attachTabLayout() {
        TabLayout tabLayout = host.getTabLayout();
        if (tabLayout != null) {
            populateTabs(tabLayout);

            // The pager and tab layout listen to each other so swiping and tapping stay in step.
            host.getViewPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(host.getViewPager()));

            // Restore the selected day
            if (selectedDay > -1) {
                selectTab(selectedDay);
            }

            // adjust the tab mode
            tabLayout.post(() -> {
                styleTabLayout();
                tabLayout.setVisibility(View.VISIBLE);
            });
        }

        // Setup listener to update title view when the viewpager scrolls
        host.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectDay(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Use fixed, filling tabs when the tab layout does not scroll
     */
    private void styleTabLayout() {
        TabLayout tabLayout = host.getTabLayout();
        if (!TabLayoutUtils.isScrollable(tabLayout)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    /**
     * Start loading the schedule days
     */
    public void startLoading() {
        // Set up the schedule adapter so that the cursors returned in the callback match the
        // order
        setupPagerAdapter();

        pagerAdapter.setDayCount(dayStarts.size());

        // Start loading the day cursors
        if (dayStarts.isEmpty()) {
            // Then load date information to initialize list
            loaderManager.restartLoader(1122, null, this);
        } else {
            rebuildPages();
        }
    }

    /**
     * Resets the pager adapter
     */
    void resetPagerAdapter() {
        // A crude way of forcing the viewpager to mark all views as "dirty" for re-population.
        ViewPager pager = host.getViewPager();
        // Setting the same adapter again drops cached pages; the current position is restored
        // afterwards since setAdapter moves it.
        int currentItem = pager.getCurrentItem();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentItem);
    }

    /**
     * Returns the day start time stamp for the day at the given position
     *
     * @param position the position
     */
    public long getDayStart(int position) {
        return dayStarts.get(position);
    }


    /**
     * Creates a new cursor loader for the adapter at the given day position
     *
     * @param dayIndex Zero-indexed day, counting only days with events
     */
    protected Loader<Cursor> createDayLoader(int dayIndex) {
        // dayIndex is a page position, so with show-all on position 0 queries with the -1 start
        // value.
        long dayStart = dayStarts.get(dayIndex);
        EventQueryBuilder eb = filters.toQuery(dayStart);
        eb.setChildFilter(settings != null && settings.isShowChildEvents());
        return eb.createQuery();
    }

    /**
     * Explicitly selects the given cursor view
     */
    protected void selectDay(int index) {
        EventBus.post(new Offset(index));
        host.getViewPager().setCurrentItem(index);
        selectedFilterIndex = findFilterForDay(index);
        selectedDay = index;
        updateTitle();
    }

    /**
     * On a new filter selected
     *
     * @param filters the filters
     */
    @Subscribe
    public void onNewScheduleFilters(ScheduleFilter filters) {
        // The filter posted on the bus replaces the current one; day loaders restart to apply it.
        this.filters = filters;
        host.refresh();

        // restart the loaders
        restartLoaders();
    }

    @Override
    public void onSave(Bundle bundle) {
        // Filters, selected day and the list's first visible row are saved so onCreate can restore
        // them.
        bundle.putSerializable("top_filter", filters);
        bundle.putInt("state_last_selected_day", selectedDay);
        bundle.putInt("state_last_event", lastEventPosition);
    }

    @Override
    public void onPause() {
        // Bus registration follows the resume/pause pair so filter events only arrive while
        // visible.
        EventBus.unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.pauseAllLists();
        }
    }

    @Override
    public void onResume() {
        EventBus.register(this);
        if (pagerAdapter != null) {
            pagerAdapter.resumeAllLists();
        }
    }

    /** Keeps the first visible row of the selected day, for the next time its list is shown. */
    public void onDestroyView() {
        // get current list view
        AzimovAdListView listView = pagerAdapter.getListAt(selectedDay);
        if (listView != null && listView.getAdapter() != null) {
            // save last selected position
            lastEventPosition = listView.getFirstVisiblePosition();
        }
    }

    /**
     * Creates a new adapter for the view at the given day position
     */
    public RowAdapter createRowAdapter(int dayIndex) {
        // The adapter that will be used for this day
        EventAdapter adapter = EventAdapter.create2((FragmentActivity) activity, null, itemClickListener, "");
        adapter.setNameHeaders(ConfigValues.scheduleEnableNameIndexSections());
        return adapter;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Create a new CursorLoader with the following query parameters.
        return id != 1122 ? createDayLoader(id) : createDayQuery();
    }

    /**
     * Pops a new cursor into the specified view
     */
    private void deliverCursor(int viewIndex, Cursor cursor) {
        // A null result leaves the current cursor of the adapter in place.
        if (cursor == null) {
            return;
        }

        WeakReference<RowAdapter> adapterRef = cursorViews.get(viewIndex);
        if (adapterRef != null) {
            RowAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.changeCursor(cursor);
                // The saved scroll row is applied only on the selected day and only if the new
                // cursor still has that many rows.
                if (viewIndex == selectedDay && lastEventPosition > -1 && lastEventPosition < cursor.getCount()) {
                    pagerAdapter.updateCount(viewIndex, lastEventPosition);
                } else {
                    pagerAdapter.updateCountFromCursor(viewIndex, cursor);
                }
            } else {
                // The adapter has been collected, so its entry is dropped and later restarts skip
                // it.
                cursorViews.remove(viewIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle b) {
        if (b != null) {
            if (b.containsKey("top_filter")) {
                filters = (ScheduleFilter) b.getSerializable("top_filter");
            }

            // restore day
            selectedDay = b.getInt("state_last_selected_day", -1);
            // restore last position
            lastEventPosition = b.getInt("state_last_event", -1);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() != 1122) {

            int viewIndex = loader.getId();
            WeakReference<RowAdapter> adapterRef = cursorViews.get(viewIndex);
            if (adapterRef != null) {
                RowAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    // The adapter drops its cursor when the loader resets, so a closed cursor is
                    // not read.
                    adapter.changeCursor(null);
                } else {
                    cursorViews.remove(viewIndex);
                }
            }
        }
    }

    /**
     * Initializes the schedule controller with the indicated item to start at.
     *
     * @param adapter the adapter
     * @param index   the index
     */
    public void attachAdapter(com.selbero.azimov.adapters.RowAdapter adapter, int index) {
        // We create a new loader to hold our cursor
        cursorViews.put(index, new WeakReference<>(adapter));
        // Start loading there
        loaderManager.restartLoader(index, null, this);
    }

    /**
     * Adds the schedule filter menu item
     *
     * @param rootMenu where to insert the menu
     */
    public Menu addFilterMenu(Menu rootMenu) {
        if (ScheduleFilterFragment.isFilterAvailable(context)) {

            boolean filtersAreOff = filters.isDefault();
            int filterTextResId = filtersAreOff ? StringResourceIds2.filters_off : StringResourceIds2.filters_on;
            String filterText = context.getString(filterTextResId).toUpperCase();

            // Item id 234 is also checked in onFilterMenuItemSelected.
            final MenuItem filterItem =
                    rootMenu.add(Menu.NONE, 234, 0, filterText);

            final Drawable icon = ContextCompat.getDrawable(context, filtersAreOff
                    ? DrawableIds.filter_icon_off : DrawableIds.filter_icon_on);
            // The drawable is mutated so state changes do not affect other users of the same
            // resource.
            final Drawable iconMutatedCopy = (icon != null) ? icon.mutate() : null;

            final AzimovTextView filterView = new AzimovTextView(context, 1);

            final int padding = AppUtils.dpToPixels(6);
            filterView.setPadding(padding, padding, padding, padding);
            filterView.setTextSize(12);
            filterView.setBackgroundColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.actionbar_filters_bg_textColor));
            if (ConfigValues.scheduleShowFilterIcon()) {
                filterView.setCompoundDrawablesWithIntrinsicBounds(iconMutatedCopy, null, null, null);
            } else {
                filterView.setText(filterText);
                int colorRes = filtersAreOff ? ColorResources.actionbar_filters_off_textColor : ColorResources.actionbar_filters_on_textColor;
                int filterColor = ThemeManager.getColor(context, colorRes);
                filterView.setTextColor(filterColor);
                filterView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }

            filterView.setOnClickListener(view -> EventBus.post(new DrawerCommand(Gravity.END, DrawerCommand.Action.toggle)));

            filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            filterItem.setActionView(filterView);

        }

        return rootMenu;
    }

    public void onFilterMenuItemSelected(MenuItem item) {
        if (item.getItemId() == 234) {
            // show filters
            EventBus.post(new DrawerCommand(Gravity.END, DrawerCommand.Action.toggle));
        }
    }

    // Equality by month and start index lets processCursorDates detect unchanged date lists.
    private class MonthMarker {
        final int month;
        final int startIndex;

        MonthMarker(int month, int startIndex) {
            this.month = month;
            this.startIndex = startIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MonthMarker)) return false;
            MonthMarker other = (MonthMarker) o;

            if (this.month != other.month) {
                return false;
            }

            if (this.startIndex != other.startIndex) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return month * 31 + startIndex;
        }
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onRestore(Bundle outState) {
        LifecycleDispatcher.dispatchRestore(this, outState);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }


    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchDestroy(this);
    }
}
