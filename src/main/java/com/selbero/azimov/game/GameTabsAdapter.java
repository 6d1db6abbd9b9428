/*
 * Supplies the game tab fragments to the pager, or a single login intro page while no attendee is
 * logged in. The login is checked on every call, and setTabs swaps the list and notifies the
 * pager.
 */
package com.selbero.azimov.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selbero.azimov.services.AttendeeApi;

import java.util.ArrayList;

/**
 * Pager adapter for the game tabs
 */
public class GameTabsAdapter extends FragmentPagerAdapter {
    private ArrayList<GameTab> tabs;

    public GameTabsAdapter(FragmentManager fm, ArrayList<GameTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    /**
     * Return true if game is enabled
     *
     * @return true if the game is enabled
     */
    private boolean isGameEnabled() {
        return AttendeeApi.getInstance().hasAttendeeLogin();
    }

    @Override
    public int getCount() {
        // Logged out always gives exactly one page, which getItem fills with the login intro.
        return isGameEnabled() ? tabs.size() : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When logged out or with no tabs, the title is empty.
        if (!isGameEnabled() || tabs.isEmpty()) {
            return "";
        }

        return tabs.get(position).getLabel();
    }

    @Override
    public Fragment getItem(int position) {
        if (!isGameEnabled() || tabs.isEmpty()) {
            return new GameIntroLoginFragment();
        }

        return tabs.get(position).createFragment();
    }

    public void setTabs(ArrayList<GameTab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }
}
