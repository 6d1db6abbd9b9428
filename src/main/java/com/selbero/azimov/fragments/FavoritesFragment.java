/*
 * Displays a favorites list that carries ads and a themed empty state. onCreateView inflates the
 * layout, and onViewCreated finds the list and fills its empty view from three overridable
 * getters. onStart and onStop pair ad resume and pause with EventBus registration and
 * unregistration. getFavoritesType takes a type string from the navigation and falls back to
 * "favorites".
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * The favorites fragment lists favorites objects of the specified type
 */
public class FavoritesFragment extends BaseNavigationFragment {

    /**
     * Assigned in onViewCreated and null before then, which is why onStart and onStop check it.
     */
    protected AzimovAdListView listView;

    @Override
    public void onStart() {
        super.onStart();

        if (listView != null) {
            listView.resumeAds();
        }

        // Registered on each start and unregistered in onStop, so the subscription lasts only
        // while the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        // unregister
        EventBus.unregister(this);

        if (listView != null) {
            listView.pauseAds();
        }

        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);
        listView = (AzimovAdListView) view.findViewById(ViewIds.list_favorites);

        // The empty view is looked up inside the list view, not in the fragment's root view.
        EmptyView emptyView = (EmptyView) listView.findViewById(ViewIds.empty);

        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);

        builder.setTitle(getEmptyTitle());
        builder.setSubtitle(getEmptySubtitle());
        builder.setImage(getEmptyIcon());

        builder.build();

        listView.setEmptyView(emptyView);
        listView.setEmptyState(0);
        // The empty view is configured and made visible immediately, before the list has any
        // content.
        listView.setEmptyVisible(true);
    }

    /**
     * Uses the navigation's ad page as the type; a missing navigation or an empty value yields
     * "favorites".
     */
    protected String getFavoritesType() {
        Nav navigation = getContent();

        String type = null;
        if (navigation != null) {
            type = navigation.getAdPage();
            if (!AppUtils.isNotEmpty(type)) {
                type = null;
            }
        }

        if (type == null) {
            type = "favorites";
        }

        return type;
    }

    /**
     * Subclasses can override this and the two text getters below to change the empty view's icon,
     * title and subtitle.
     */
    public Drawable getEmptyIcon() {
        ThemeManager.DrawableBuilder icon = ThemeManager.DrawableBuilder.create(getActivity());
        icon.withResource(DrawableIds.btn_favorite_0);
        return icon.build();
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds2.no_favorites_subtitle);
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds2.no_favorites_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_favorites, container, false);
    }
}
