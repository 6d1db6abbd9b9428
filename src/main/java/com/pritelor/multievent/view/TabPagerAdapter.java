/*
 * Backs the ViewPager with one page per TabItem, in list order, and takes each page title from its
 * item.
 */
package com.pritelor.multievent.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.theme.MultiEventComponents;

import java.util.List;

/** Adapter that stores the details for each fragment pane. */
class TabPagerAdapter extends FragmentPagerAdapter {
    private final MultiEventComponents model;
    private final List<TabItem> tabs;

    TabPagerAdapter(MultiEventComponents model, androidx.fragment.app.FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.model = model;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("list_type", tabs.get(position).getListType());

        // Each call creates a new fragment from the model; the arguments are set before it is
        // returned, so the fragment can read list_type once attached.
        Fragment fragment = model.createFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
