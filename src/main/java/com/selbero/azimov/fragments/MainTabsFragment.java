/*
 * Hosts a ViewPager of tabs taken from FavConfig, filtered by the navigation item's object types,
 * plus a bottom bar whose buttons depend on the selected tab. onViewCreated finds the pager and
 * tab strip, builds the pager through TabPagerAdapter and, for a logged-in attendee with
 * sync-on-load configured, starts a sync. updateBottomBar rebuilds the buttons on page change,
 * login, logout and successful sync. Each add method removes its tagged button before adding it
 * again. TabPagerAdapter maps each tab to a child fragment by style and table and passes the tab's
 * settings as arguments; setDetailMode forwards the mode to those children.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.TabStripStyler;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.format.RelativeTimeFormatter;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.UserFavoritesView;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.TagSyncer;
import com.selbero.azimov.tabconfig.FavConfig;
import com.selbero.azimov.tabconfig.TabConfig;
import com.selbero.azimov.view.BottomBarView;
import com.astuetz.PagerSlidingTabStrip;

import app.config.ConfigValues;
import app.export.FavoritesExporter;
import app.info.ProductBase;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainTabsFragment extends BaseNavigationFragment {

    /**
     * Shared tab configuration, read both by the pager adapter and by the requested-tab lookup in
     * setupPager.
     */
    private final FavConfig tabCatalog = FavConfig.getInstance();
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * The main fragment comes from the product singleton; it serves event tabs and is the fallback
     * for unrecognised tables.
     */
    public static Fragment getMainFragment() {
        return ProductBase.getInstance().createMainFragment();
    }

    private void clearSyncState() {
        // Requests a full favorite sync, syncs the notes and pushes tags; called on
        // load with autosync and from the sync button.
        FavoriteSyncApi.getInstance().requestSync(null);
        ProductBase.getInstance().getSessionService().sync();
        ProductBase.getInstance().getComponent(TagSyncer.class).fetchAndSend();
    }

    @Override
    public SyncRole getDetailMode() {
        // Always reports master, while setDetailMode still forwards whatever mode it is given to
        // the child screens.
        return SyncRole.MASTER;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only records a screen view; no sync is started here.
        refreshSyncState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerForEvents();
    }

    protected void updateBottomBar() {
        // update the bottombar actions
        BottomBarView bottomBarView = BottomBarUtils.findBottomBar(getView(), ViewIds.bbv_bottom_bar);
        // With no bottom bar in the view hierarchy, nothing is shown or updated.
        if (bottomBarView == null) {
            return;
        }
        bottomBarView.applyColors();
        int position = pager.getCurrentItem();
        // Depends on setupPager having set a TabPagerAdapter; called earlier, getAdapter would
        // return null.
        TabConfig.Tab selectedTab = ((TabPagerAdapter) pager.getAdapter()).getTab(position);
        // Favorite, meeting and friend tabs get the sync, logout and export-favorites buttons, and
        // note tabs get only note export. Other styles get no buttons added, and buttons added for
        // an earlier tab are not removed here.
        if (TextUtils.equals(selectedTab.getStyle(), "fav") ||
                TextUtils.equals(selectedTab.getStyle(), "meeting") ||
                TextUtils.equals(selectedTab.getStyle(), "friend")) {
            addSyncButton(bottomBarView, selectedTab);
            addLogoutButton(bottomBarView);
            addExportFavesButton(bottomBarView);
        } else if (TextUtils.equals(selectedTab.getStyle(), "note")) {
            addExportNotesButton(bottomBarView);
        }
    }

    protected void setupPager() {
        // setup view pager from tabcatalog
        Nav navigation = getContent();
        // Navigation is handed to the adapter, which filters tabs by its object types and passes
        // it on to every child fragment.
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabCatalog, navigation));

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The buttons follow the newly selected tab.
                updateBottomBar();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ThemeManager.FloatBuilder allCapsBuilder = ThemeManager.FloatBuilder.create(getContext2());
        allCapsBuilder.withResource(IntResourceIds.sliding_tab_favs_textUppercase);
        // The theme resource holds an integer flag, and only exactly 1 turns on upper-case tab
        // titles.
        tabStrip.setAllCaps(allCapsBuilder.resolveInteger().intValue() == 1);
        tabStrip.setViewPager(pager);

        TabStripStyler.styleTabStrip(tabStrip);

        tabStrip.setShouldExpand(true);

        // Starts from the tab stored in navigation, which a requested tab can override below.
        int initialPage = navigation.getSelectedTab();

        // any requested tab (will pop back overlays)
        String requestedTab = navigation.getTab();
        // A requested tab name is looked up in the catalog; the request is then cleared so it
        // applies only once. Example: stored tab 0 and a requested tab at index 2 open page 2.
        int tabIndex = tabCatalog.indexOfTab(requestedTab);
        // Only an index above 0 replaces the stored selection.
        if (tabIndex > 0) {
            navigation.setTab("");
            initialPage = tabIndex;
        }

        // start on tab
        if (initialPage < 0) {
            // A negative stored selection falls back to the first tab.
            initialPage = 0;
        }

        // set pager item
        pager.setCurrentItem(initialPage);
        // ViewPager does not report a page selection when the page is already current, for example
        // page 0, so the bar is built explicitly here.
        updateBottomBar();
    }

    protected boolean isSyncAvailable() {
        return FavoriteSyncApi.getInstance().isEnabled();
    }

    protected void refreshSyncState() {
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new UserFavoritesView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        updateBottomBar();
    }

    @Subscribe
    public void onAttendeeLogout(AttendeeApi.LogoutEvent e) {
        updateBottomBar();
    }

    @Subscribe
    public void onFavoriteSyncFinished(FavoriteSyncApi.SyncResult event) {
        // Only a successful sync rebuilds the bar, which refreshes the last-synced time on the
        // sync button.
        if (event.isSuccess()) {
            updateBottomBar();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find and configure view pager
        pager = view.findViewById(ViewIds.view_pager);
        tabStrip = view.findViewById(ViewIds.tabs);
        // Without a catalog the pager stays empty and no autosync runs.
        if (tabCatalog != null) {
            // setup pager
            setupPager();

            // is this an attendee login with favorite autosync on?
            if (AttendeeApi.getInstance().hasAttendeeLogin() &&
                    ConfigValues.favoriteViewSyncOnload()) {
                // Autosync runs only for a logged-in attendee when the configuration asks for sync
                // on load.
                clearSyncState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_tabstrip_pager, container, false);
    }

    private void addLogoutButton(BottomBarView bottomBarView) {
        // Shown only when logged in, when the configuration puts logout in the bottom bar and when
        // sync is available.
        if (AttendeeApi.getInstance().hasAttendeeLogin() &&
                ConfigValues.syncShowLogoutInBottombar() &&
                isSyncAvailable()) {
            // Removing by tag first keeps repeated updateBottomBar calls from stacking duplicate
            // buttons.
            bottomBarView.removeViewByTag("BtnLogout");
            bottomBarView.setVisibility(View.VISIBLE);
            String logOutText = getString(StringResourceIds2.logout);
            BottomBarItem.Builder builder = new BottomBarItem.Builder(logOutText, null);
            builder.setClickListener(new Runnable() {
                @Override
                public void run() {
                    // While the sync API's enabled flag is set, logout is refused and a message is
                    // shown instead.
                    if (FavoriteSyncApi.getInstance().enabled) {
                        Feedback.create().setMessageRes(StringResourceIds2.logout_while_sync).show();
                    } else {
                        AttendeeApi.getInstance().logout(getActivity());
                    }
                }
            });
            builder.setTag("BtnLogout");
            builder.setBottomBar(bottomBarView);
            builder.build();
        }
    }

    private void addExportNotesButton(BottomBarView bottomBarView) {
        // When global note export is enabled, this bottom-bar button is not added.
        if (ConfigValues.enableExportNoteGlobal()) {
            return;
        }
        bottomBarView.removeViewByTag("BtnExportNotes");
        bottomBarView.setVisibility(View.VISIBLE);
        String exportNotesBtnText = getString(StringResourceIds2.export_all_notes);
        BottomBarItem.Builder builder = new BottomBarItem.Builder(exportNotesBtnText, null);
        builder.setClickListener(new Runnable() {
            @Override
            public void run() {
                NoteFavorites.shareAllNotes(getActivity());
            }
        });
        builder.setTag("BtnExportNotes");
        builder.setBottomBar(bottomBarView);
        builder.build();
    }

    private void addExportFavesButton(BottomBarView bottomBarView) {
        // The favorites export button exists only when the configuration enables export-all in the
        // bar.
        if (!ConfigValues.enableFavoritesNavbarExportAll()) {
            return;
        }
        bottomBarView.removeViewByTag("BtnExportFaves");
        bottomBarView.setVisibility(View.VISIBLE);
        String exportFavesBtnText = getString(StringResourceIds2.export_all_favorites);
        BottomBarItem.Builder fBuilder = new BottomBarItem.Builder(exportFavesBtnText, null);
        fBuilder.setClickListener(new Runnable() {
            @Override
            public void run() {
                // Include only tabs other than the friend and note tabs
                ArrayList<TabConfig.Tab> tabs = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                // Reads the tabs at click time, so the choice reflects the adapter's current
                // filtered tabs.
                TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
                int max = adapter.getCount();
                for (int i = 0; i < max; i++) {
                    TabConfig.Tab tab = adapter.getTab(i);
                    String style = tab.getStyle();
                    if (!style.equals("friend") && !style.equals("note")) {
                        tabs.add(tab);
                        names.add(tab.getTabName());
                    }
                }

                // If there are multiple options to choose from, then show a multi-choice dialog
                // Otherwise, just do the single export
                int count = names.size();
                // Example: fav, meeting and friend tabs give two names, so the dialog appears. A
                // lone fav tab is exported directly, and with no eligible tabs an empty list is
                // exported.
                if (count > 1) {
                    // Starts with nothing ticked, and the listener keeps the array in step with
                    // the dialog. Index i in names, checked and tabs always refers to the same
                    // tab.
                    final boolean[] checked = new boolean[count];
                    for (int i = 0; i < count; i++) {
                        checked[i] = false;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(StringResourceIds2.export_favorites_choose_title)
                            .setMultiChoiceItems(names.toArray(new CharSequence[count]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    checked[which] = isChecked;
                                }
                            })
                            .setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayList<TabConfig.Tab> exportTabs = new ArrayList<>();
                                    for (int i = 0; i < checked.length; i++) {
                                        if (checked[i]) {
                                            // Tabs are exported in tab order, whatever order the
                                            // boxes were ticked in.
                                            exportTabs.add(tabs.get(i));
                                        }
                                    }
                                    FavoritesExporter.exportFavorites(getContext(), exportTabs);
                                }
                            })
                            .setNegativeButton(StringResourceIds2.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = builder.create();
                    // show it
                    alertDialog.show();
                } else {
                    FavoritesExporter.exportFavorites(getContext(), tabs);
                }
            }
        });
        fBuilder.setTag("BtnExportFaves");
        fBuilder.setBottomBar(bottomBarView);
        fBuilder.build();
    }

    private void addSyncButton(BottomBarView bottomBarView,
                               TabConfig.Tab selectedTab) {

        // Removed before the checks, so when any check fails the previous sync button disappears
        // instead of going stale.
        bottomBarView.removeViewByTag("BtnSync");
        bottomBarView.setVisibility(View.VISIBLE);

        // sync in general is enabled?
        // should be shown in navbar toolbar
        // is user logged in or option disabled
        // not the friends tab
        if (isSyncAvailable() &&
                ConfigValues.favouritesShowNavigationControllerToolbar() &&
                (!ConfigValues.syncToWebButtonItemHideLoggedOut() ||
                        AttendeeApi.getInstance().hasAttendeeLogin()) &&
                !TextUtils.equals(selectedTab.getStyle(), "friend")) {
            // Without write permission on the sync API, no sync button is shown.
            if (!FavoriteSyncApi.getInstance().allowsWrite()) {
                return;
            }
            String bottomSyncText = getString(StringResourceIds2.sync);

            // add last sync time
            SpannableStringBuilder syncTimeTitleSpannable = new SpannableStringBuilder(bottomSyncText);
            // The last sync time is stored per tab table, so each tab's button can show a
            // different time.
            Date lastSyncDate = FavoriteSyncApi.getInstance().getLastSyncTime(selectedTab.getSqlTable());
            if (lastSyncDate != null) {
                RelativeTimeFormatter.Builder timeFormatBuilder = new RelativeTimeFormatter.Builder();
                // The builder gets an absolute date pattern, a largest unit of days and the last
                // sync as base time, then formats against the current time.
                timeFormatBuilder.setFormatter(new SimpleDateFormat("MMMM dd 'at' h:mm a", Locale.getDefault()));
                timeFormatBuilder.setMaxUnit(RelativeTimeFormatter.RelativeUnit.DAYS);
                timeFormatBuilder.setBaseTime(lastSyncDate.getTime());
                String syncTimeFormatted = timeFormatBuilder.build().format(System.currentTimeMillis());
                syncTimeTitleSpannable.append("\n");
                syncTimeTitleSpannable.append(getString(StringResourceIds2.favorites_last_synced, syncTimeFormatted));
                // The span starts after the label and its newline, so a 4-character label puts it
                // at index 5. Only the last-synced line is drawn at three-quarter size.
                syncTimeTitleSpannable.setSpan(new RelativeSizeSpan(0.75f), bottomSyncText.length() + 1, syncTimeTitleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            BottomBarItem.Builder builder1 = new BottomBarItem.Builder(syncTimeTitleSpannable, null);
            builder1.setClickListener(new Runnable() {
                @Override
                public void run() {
                    // network check
                    if (!NetworkUtils.requireInternet()) {
                        return;
                    }

                    AttendeeApi attendeeApi = AttendeeApi.getInstance();

                    if (attendeeApi.hasAttendeeLogin()) {
                        // A logged-in attendee gets the full sync; anyone else is sent through the
                        // login check instead.
                        clearSyncState();
                    } else {
                        attendeeApi.checkLogin(getActivity(), (AttendeeApi.LoginListener) null);
                    }
                }
            });
            builder1.setTag("BtnSync");
            builder1.setBottomBar(bottomBarView);
            builder1.build();
        }
    }


    @Override
    public void setDetailMode(SyncRole detailMode) {
        super.setDetailMode(detailMode);

        // pass to children as well
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof ScreenHost) {
                    ((ScreenHost) f).setDetailMode(detailMode);
                }
            }
        }
    }

    /**
     * Pager adapter
     */
    public static class TabPagerAdapter
            extends FragmentPagerAdapter {
        private FavConfig catalog;
        /**
         * Object types from navigation, passed to every catalog call so that the count, titles and
         * tabs all use the same filtered positions.
         */
        String[] tabTypes;
        Nav navigation;

        public TabPagerAdapter(FragmentManager fm, FavConfig tabCatalog, Nav navigation) {
            super(fm);
            catalog = tabCatalog;
            tabTypes = navigation.getObjTypes();
            this.navigation = navigation;
        }

        @Override
        public int getCount() {
            // The number of pages is the number of catalog tabs matching the navigation's object
            // types.
            return catalog.countTabs(tabTypes);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalog.getTabNameFiltered(position, tabTypes);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so a fragment's arguments are fixed when it is created.
            Fragment f;
            TabConfig.Tab tab = catalog.getTabFiltered(i, tabTypes);
            String table = tab.getSqlTable();
            List<String> typeList = Arrays.asList(tab.getTypes());
            // The checks run in order: a meeting style or an "m" type wins over the table checks,
            // so a meeting tab on the event table gets the schedule pager.
            if (tab.getStyle().equals("meeting") || typeList.contains("m")) {
                f = new SchedulePagerFragment();
            } else if (tab.getStyle().equals("friend")) {
                f = new FriendsFragment();
            } else if (tab.getStyle().equals("note")) {
                f = new NotesFragment();
            } else if (table.equalsIgnoreCase("event")) {
                f = getMainFragment();
            } else if (table.equalsIgnoreCase("venue")) {
                f = new TypedListFragment();
            } else if (table.equalsIgnoreCase("event_type")) {
                f = new DegreeListFragment();
            } else if (table.equalsIgnoreCase("attendee")) {
                f = new AttendeeListFragment3();
            } else {
                // Any unrecognised table gets the main fragment.
                f = getMainFragment();
            }
            // construct arguments
            Bundle args = new Bundle();
            String[] types = tab.getTypes();
            int degree = tab.getMaxDegree();
            boolean isForceLogin = tab.isForceLogin();
            String emptyTitle = tab.getEmptyViewTitle();
            String emptySubtitle = tab.getEmptyViewSubtitle();

            // Every child gets the same navigation, but its own tab's types, maximum degree, login
            // flag and empty-view texts.
            args.putStringArray("type", types);
            args.putInt("max_degree", degree);
            args.putBoolean("force_login", isForceLogin);
            // Navigation travels as an Android Uri so it can go into the Bundle as a Parcelable.
            args.putParcelable("navigation", navigation.toAndroidUri());
            args.putString("empty_view_title", emptyTitle);
            args.putString("empty_view_subtitle", emptySubtitle);

            // set arguments
            f.setArguments(args);
            return f;
        }

        public TabConfig.Tab getTab(int position) {
            // Uses the same filtered lookup as getItem, so a pager position maps to the tab its
            // fragment was built from.
            return catalog.getTabFiltered(position, tabTypes);
        }
    }
}
