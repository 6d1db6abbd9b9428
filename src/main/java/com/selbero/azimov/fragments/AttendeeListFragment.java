/*
 * Shows a pager of networking tabs whose list and order come from JSON configuration, parsed once
 * into the tabs field by getTabs. That list is shared by the adapter, by page-selection analytics
 * and by the initial tab choice. TabsAdapter asks getTabs for the page count, titles and types,
 * and createFragment turns each type into a child fragment that receives this fragment's own
 * arguments. When a page is selected, an analytics event named after its tab type is published,
 * and a screen view is tracked on each resume. Detail mode is pushed to child fragments that
 * implement ScreenHost, and the active state is read from the current one.
 */
package com.selbero.azimov.fragments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.AttendeeListView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.LogUtils;

import app.beacon.BeaconComponent;
import app.config.ConfigValues;
import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of attendees
 */
public class AttendeeListFragment extends TabPagerFragment {

    /**
     * One configured tab: its label becomes the page title and its type picks both the child
     * fragment and the analytics name.
     */
    private static class Tab {

        String title;

        TabType type;

        private Tab(String title, TabType type) {
            this.title = title;
            this.type = type;
        }
    }

    /**
     * Allowed values for a tab's "type" JSON field; parsing upper-cases the field in Locale.US, so
     * "matches" maps to MATCHES.
     */
    private enum TabType {
        ATTENDEES, FB_FRIENDS, LI_FRIENDS, MATCHES, AROUND_ME_VENUE
    }

    /**
     * Built lazily by getTabs and never rebuilt afterwards; it is null until the first call.
     */
    private List<Tab> tabs;

    /**
     * Parses the configuration on the first call and caches the result. A JSON error discards the
     * whole list, while an unknown type drops only that entry. The returned list is never empty
     * because an empty result gets one untitled ATTENDEES tab, so the adapter always has at least
     * one page.
     */
    private List<Tab> getTabs() {

        if (tabs == null) {
            // The networking tabs value takes precedence; the attendee tabs value is read only
            // when the first is null or empty.
            String json = ConfigValues.networkingTabs();
            if (TextUtils.isEmpty(json)) {
                json = ConfigValues.attendeeTabs();
            }


            if (!TextUtils.isEmpty(json)) {

                try {

                    JSONArray array;

                    // two possible formats: {"tabs": []} or []
                    if (json.startsWith("{")) {
                        JSONObject object;

                        object = new JSONObject(json);
                        // A top-level object without a "tabs" array throws JSONException, which
                        // lands in the outer catch and ends with the default tab.
                        array = object.getJSONArray("tabs");
                    } else {
                        array = new JSONArray(json);
                    }

                    tabs = new ArrayList<>(json.length());

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jtab = array.getJSONObject(i);
                        String name = jtab.getString("name");
                        try {
                            // valueOf throws IllegalArgumentException for an unknown type, caught
                            // below so only this entry is dropped; a missing "name" or "type" key
                            // throws JSONException instead and empties the whole list.
                            TabType type = TabType.valueOf(jtab.getString("type").toUpperCase(Locale.US));

                            // add Around Me to the list only if beacons are enabled
                            if (type != TabType.AROUND_ME_VENUE || ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconManager().isStarted()) {
                                tabs.add(new Tab(name, type));
                            }
                        } catch (IllegalArgumentException e) {
                            LogUtils.logVerbose("AttendeeList_Activity_Fragment", "Invalid tag name", e);
                        }
                    }

                } catch (JSONException e) {
                    LogUtils.logVerbose("AttendeeList_Activity_Fragment", "Error when parsing CONFIG_attendee_tabs", e);
                    // Replaces even entries added before the failing element, so a partly valid
                    // array yields only the default tab.
                    tabs = new ArrayList<>();
                }


            } else {
                tabs = new ArrayList<>();
            }

        }

        // Example: the config [{"name":"Near","type":"around_me_venue"}] while beacons are not
        // started leaves zero tabs, so one tab with an empty title and type ATTENDEES is added.
        if (tabs.isEmpty()) {
            tabs.add(new Tab("", TabType.ATTENDEES));
        }

        return tabs;
    }

    /**
     * @return the sync role
     */
    @Override
    public SyncRole getDetailMode() {
        // Reports MASTER no matter which role was last passed to setDetailMode.
        return SyncRole.MASTER;
    }

    @Override
    public void onResume() {
        super.onResume();

        postUpdateEvent();
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the same cached list the adapter counts, so pages and tab entries
        // stay aligned.
        super.onPageSelected(position);

        // track analytics
        addTitleFor(getTabs().get(position).type);
    }

    /**
     * Customize tracking title by tab.
     */
    private void addTitleFor(TabType type) {
        // An empty name means no event is published; every current TabType has a case below.
        String analytics = "";
        Nav navigation = getContent();

        switch (type) {
            case ATTENDEES: {
                analytics = "Networking View Attendee List";
                break;
            }
            case AROUND_ME_VENUE: {
                analytics = "Networking View Venue List";
                break;
            }
            case FB_FRIENDS:
            // Both friend sources share one analytics name, just as they share FriendsFragment in
            // createFragment.
            case LI_FRIENDS: {
                analytics = "Networking View Friends List";
                break;
            }
            case MATCHES: {
                analytics = "Networking View Matches List";
                break;
            }
        }

        if (analytics.length() > 0) {
            publish(new AnalyticsEvent(navigation, analytics, null));
        }
    }

    /**
     * Uses the state of the current child fragment
     *
     * @return true if the current fragment is active
     */
    @Override
    public boolean isActive() {

        // Delegates to the page currently shown and falls back to the base result when there is
        // none or it is not a ScreenHost.
        Fragment fragment = getCurrentFragment();

        if (fragment != null && fragment instanceof ScreenHost) {
            return ((ScreenHost) fragment).isActive();
        }

        return super.isActive();
    }

    @Override
    protected PagerAdapter createAdapter() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        return new TabsAdapter(getChildFragmentManager());
    }

    /**
     * Posts that Attendee List is viewed.
     */
    protected void postUpdateEvent() {
        // Skipped while detached or without navigation content; the event holds the activity only
        // through a WeakReference.
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new AttendeeListView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    /**
     * Override setDetailMode to pass to all children pages
     *
     * @param role
     */
    @Override
    public void setDetailMode(SyncRole role) {
        super.setDetailMode(role);

        // Only children the manager already holds receive the new role; pages created later by
        // getItem are not updated here.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment child : childFragments) {
                if (child instanceof ScreenHost) {
                    ((ScreenHost) child).setDetailMode(role);
                }
            }
        }
    }

    /**
     * Determines which tab will be selected on creation
     */
    @Override
    protected void setupViewPager(View container) {
        super.setupViewPager(container);

        Nav navigation = getContent();
        if (navigation != null) {
            // Compares the navigation's tab with enum names, ignoring case. For example, "matches"
            // selects the index of the first MATCHES tab, with indices counted after filtered tabs
            // are removed. When nothing matches, the pager stays on its default page.
            String tabType = navigation.getTab();

            if (!TextUtils.isEmpty(tabType)) {
                int position = 0;
                for (Tab tab : getTabs()) {
                    if (tab.type.name().equalsIgnoreCase(tabType)) {
                        viewPager.setCurrentItem(position);
                        return;
                    }
                    position++;
                }
            }
        }
    }

    /**
     * Returns null only for a type with no case here, which would fail in getItem when arguments are
     * set.
     */
    private static Fragment createFragment(TabType type) {
        Fragment fragment = null;

        switch (type) {
            case ATTENDEES: {
                fragment = new AttendeeListFragment2();
                break;
            }
            case FB_FRIENDS:
            case LI_FRIENDS: {
                fragment = new FriendsFragment();
                break;
            }
            case AROUND_ME_VENUE: {
                fragment = new AroundMeFragment();
                break;
            }
            case MATCHES: {
                // The matches page is produced by navigation routing of the "/matches" path
                // instead of a fixed class.
                fragment = new Nav("/matches").createFragment();
                break;
            }

        }

        return fragment;
    }

    /**
     * List tabs adapter for pager.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Never zero, because getTabs always returns at least one tab.
            return getTabs().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabs().get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = createFragment(getTabs().get(position).type);
            // Every page receives the same arguments bundle as this fragment.
            fragment.setArguments(getArguments());

            return fragment;
        }
    }
}
