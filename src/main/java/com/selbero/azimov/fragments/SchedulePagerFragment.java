/*
 * Hosts the schedule screen: a day ViewPager with a TabLayout, a month label, a filter strip and a
 * top bar, driven by a ScheduleController. onCreate builds the controller (EventTimeStackAdapter
 * for the "/schedule_with_categories" path, otherwise ScheduleController) and registers it.
 * onActivityCreated binds the views, applies theme colors, runs the superclass setup and then
 * starts the controller's loading. Theme values are resolved through ThemeManager builders and
 * applied only when they resolve to a non-null value. The controller reaches the views through the
 * TabbedHost getters, and menu and filter actions are forwarded to it.
 */
package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.EventTimeStackAdapter;
import com.selbero.azimov.analytics.ScheduleController;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.ScheduleView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.TabbedHost;
import com.selbero.azimov.preferences.ViewMarker;
import com.selbero.azimov.profile2.DateHeaderFactory;
import com.selbero.azimov.util.FontManager;
import com.selbero.azimov.view.FilterTabStrip;

import androidx.loader.app.LoaderManager;

import java.lang.ref.WeakReference;

/**
 * The Schedule screen
 */
public class SchedulePagerFragment extends BaseNavigationFragment implements ViewMarker, TabbedHost {

    /**
     * The tab layout
     */
    private TabLayout tabLayout;

    /**
     * Controller
     */
    private ScheduleController scheduleAdapter;

    /**
     * Views
     */
    private ViewPager daysPager;
    private TextView monthText;
    private FilterTabStrip filterStrip;
    private View topBar;

    /**
     * Should we upper-case the month text?
     */
    private boolean uppercaseMonth;

    /**
     * Builds the month label background. The pressed state is added before the empty state set,
     * because a StateListDrawable uses the first state that matches and an empty set matches
     * everything. A color that fails to resolve leaves its state out.
     */
    private Drawable createIndicatorBackground() {

        // The state list
        final StateListDrawable stateList = new StateListDrawable();

        {
            // Chosen color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_group_bg_color_pressed);
            Integer color = b.resolve();
            if (color != null) {

                // Pressed state
                stateList.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            }
        }

        {
            // Chosen color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_group_bg_color_normal);
            Integer color = b.resolve();
            if (color != null) {

                // Default state
                stateList.addState(new int[]{}, new ColorDrawable(color));
            }
        }

        return stateList;
    }

    private int colorOrCurrent(Integer color) {
        // The fallback reads monthText, so it must already be bound by bindViews before any tab
        // text colors are built.
        return color != null ? color : monthText.getCurrentTextColor();
    }

    private ColorStateList createTabTextColors() {

        // The array order decides priority: checked wins over pressed, and the empty set is the
        // catch-all, so it must come last. The colors array below uses the same indexes.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{} // all other
        };

        final int[] colors = new int[3];
        {
            // Chosen color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_group_font_color_checked);
            colors[0] = colorOrCurrent(b.resolve());
        }

        {
            // Chosen color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_group_font_color_pressed);
            colors[1] = colorOrCurrent(b.resolve());
        }

        {
            // Chosen color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_group_font_color_normal);
            colors[2] = colorOrCurrent(b.resolve());
        }

        return new ColorStateList(states, colors);
    }

    /**
     * Creates the schedule adapter
     *
     * @return
     */
    private ScheduleController createScheduleAdapter() {
        // The path must match exactly; any other path, including one with extra segments, gets the
        // plain ScheduleController.
        if (getContent().getPath().equals("/schedule_with_categories")) {
            return new EventTimeStackAdapter(this, getContent());
        } else {
            return new ScheduleController(this, getContent());
        }
    }

    /**
     * Defines how the tab strip looks
     */
    private void applyTabColors() {

        {

            // The tab bg color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_bg);
            Integer colorInt = b.resolve();

            if (colorInt != null) {
                // With no themed color, the TabLayout keeps its background from the layout.
                getTabLayout().setBackgroundColor(colorInt);
            }
        }

        {
            // The choose mark color
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.sliding_tab_item_underlineColor);
            Integer color = b.resolve();

            if (color != null) {
                // The selection underline is only recolored when the theme provides a color.
                getTabLayout().setSelectedTabIndicatorColor(color);
            }
        }

    }

    /**
     * Get the month view styled
     */
    private void styleMonthText() {

        // Uppercase?
        {
            ThemeManager.FloatBuilder b = ThemeManager.FloatBuilder.create(getContext());
            b.withResource(IntResourceIds.calendar_month_text_textUppercase);
            // True only when the value resolves to exactly 1; the stored flag is what hasTabs
            // returns.
            uppercaseMonth = b.resolveInteger() == 1;
        }

        {
            // Get the month-style
            int style = ThemeManager.getThemeInteger(IntResourceIds.calendar_short_month_text_style);

            // A null typeface with a style value applies that style to the default font family.
            monthText.setTypeface(null, style);
        }

        // Apply the app font
        FontManager.getInstance(getContext()).applyFont2(monthText);

        // The padding
        {
            ThemeManager.FloatBuilder b = ThemeManager.FloatBuilder.create(getContext());
            b.withResource(DimensionResourceIds.sliding_tab_day_selector_short_month_side_padding_dp);
            int padding = b.getInt();
            // Only horizontal padding is set; top and bottom become 0.
            monthText.setPadding(padding, 0, padding, 0);
        }

        {
            // Resolve the font size
            ThemeManager.FloatBuilder b = ThemeManager.FloatBuilder.create(getContext());
            b.withResource(DimensionResourceIds.sliding_tab_group_textSize);
            // The theme value is resolved as a float and passed straight to setTextSize.
            monthText.setTextSize(b.resolvePixelFloat());
        }

        // Set the color of the month
        monthText.setTextColor(createTabTextColors());

        // Set the highlight background
        ResourceUtils.setBackgroundSafe(monthText, createIndicatorBackground());
    }

    /**
     * Set styles of tabs etc
     */
    private void styleTabs() {

        // The bg of the top bar
        {
            ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(getContext());
            b.withResource(ColorResources.tabpageindicator_bg);
            Integer bgColor = b.resolve();

            if (bgColor != null) {
                // The top bar keeps its layout background when the theme has no color.
                topBar.setBackgroundColor(bgColor);
            }
        }

        DateHeaderFactory factory = new DateHeaderFactory();
        // Short date headers get the styled month label; otherwise the label is hidden and none of
        // its styling runs.
        if (factory.isShortFormat()) {
            this.styleMonthText();
        } else {

            // Hide the month text view
            monthText.setVisibility(View.GONE);
        }

        this.applyTabColors();
    }

    /**
     * Returns filter fragment for this screen
     *
     * @return
     */
    @Override
    public Fragment getFragment() {

        // The filter fragment receives this screen's navigation URI under the "navigation"
        // argument.
        com.selbero.azimov.fragments.ScheduleFilterFragment fragment = new com.selbero.azimov.fragments.ScheduleFilterFragment();

        Bundle args = new Bundle();

        args.putParcelable("navigation", getContent().toAndroidUri());

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This screen acts as the master
     *
     * @return
     */
    @Override
    public SyncRole getDetailMode() {
        // Always reports MASTER for this screen.
        return SyncRole.MASTER;
    }

    /**
     * Returns the pager adapter
     *
     * @return
     */
    @Override
    public LoaderManager getPagerAdapter() {
        // Returns the activity's support LoaderManager, so these loaders are scoped to the
        // activity rather than to this fragment.
        return getActivity().getSupportLoaderManager();
    }

    /**
     * On destroy
     */
    @Override
    public void onDestroy() {

        // Destroy the adapter here
        scheduleAdapter = null;

        // The controller reference is already cleared here, so the null checks in the menu
        // handlers and in setDetailMode skip it from now on.
        super.onDestroy();
    }

    /**
     * Rebuilds the options menu
     */
    @Override
    public void refresh() {
        // Invalidating makes the activity call onCreateOptionsMenu again, which re-adds the
        // controller's filter menu.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Get handle to the month title view
     *
     * @return
     */
    @Override
    public TextView getTitleView() {
        // Null until onActivityCreated has called bindViews.
        return monthText;
    }

    /**
     * True if the month text is upper-cased
     *
     * @return
     */
    @Override
    public boolean hasTabs() {
        // Despite its name, this returns the uppercase flag set in styleMonthText, which is false
        // unless the short-format path ran.
        return uppercaseMonth;
    }

    /**
     * ViewPager
     *
     * @return
     */
    @Override
    public ViewPager getViewPager() {
        return daysPager;
    }

    /**
     * Posts the screen view event
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to the screen is tracked again.
        postScheduleEvent();
    }

    /**
     * The day tabs
     *
     * @return
     */
    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The top filter strip
     *
     * @return
     */
    @Override
    public FilterTabStrip getFilterTabs() {
        return filterStrip;
    }

    /**
     * Creates the class and allows for options menu
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        // The controller must exist before setupController, and before onActivityCreated(Bundle) starts
        // its loading.
        this.scheduleAdapter = this.createScheduleAdapter();

        // Registers the controller together with the saved state, so it is set up before any views
        // exist.
        this.addListener(scheduleAdapter, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts the schedule screen view event
     */
    protected void postScheduleEvent() {
        // Tracking is skipped when there is no content or getContext() returns null; the activity
        // is held weakly in the event.
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new ScheduleView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_schedule_pager, container, false);
    }

    /**
     * Creates the options menu, with the filter item if there is a controller
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A fragment that is not visible adds no menu items.
        if (isVisible()) {

            Menu toShow = menu;
            if (scheduleAdapter != null) {
                // Add filtering
                toShow = scheduleAdapter.addFilterMenu(toShow);
            }
            super.onCreateOptionsMenu(toShow, inflater);
        }
    }

    /**
     * Binds the views
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be bound before styleTabs, which writes to topBar, monthText and the tab
        // layout.
        bindViews(getView());
        styleTabs();
        super.onActivityCreated(savedInstanceState);

        // Loading starts only after the views are bound and the superclass setup has run, so the
        // controller can reach the pager and tabs.
        scheduleAdapter.startLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The controller sees every item first, but the result always comes from the superclass
        // call.
        if (scheduleAdapter != null) {
            // Handle menu item selection
            scheduleAdapter.onFilterMenuItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the tabs to scrollable mode and attaches them after the next layout
     *
     * @param detailMode
     */
    @Override
    public void setDetailMode(final SyncRole detailMode) {
        super.setDetailMode(detailMode);

        // Both the controller and the tab layout must exist, so a call before onCreate or
        // bindViews only updates the superclass state.
        if (scheduleAdapter != null && tabLayout != null) {

            // Scrollable mode
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Each call adds a new one-shot listener. It removes itself on the first layout pass,
            // so attachTabLayout runs once per call and only after the scrollable tabs have been
            // laid out.
            tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                /**
                 * Wait for the next layout call
                 */
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int l_old, int t_old, int r_old, int b_old) {

                    // Remove self
                    tabLayout.removeOnLayoutChangeListener(this);

                    // Attach the tabs to the controller
                    scheduleAdapter.attachTabLayout();
                }
            });

        }
    }

    // Bind all views
    private void bindViews(View fragmentView) {
        // fragmentView must be non-null; each cast assumes the layout declares that view type for
        // the id.
        daysPager = (ViewPager) fragmentView.findViewById(ViewIds.pager_days);
        tabLayout = (TabLayout) fragmentView.findViewById(ViewIds.tabs);
        monthText = (TextView) fragmentView.findViewById(ViewIds.txt_month);
        filterStrip = (FilterTabStrip) fragmentView.findViewById(ViewIds.layout_top_filter);
        topBar = fragmentView.findViewById(ViewIds.top_bar);
    }

}
