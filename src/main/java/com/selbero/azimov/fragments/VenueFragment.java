/*
 * Lists venue categories, taking its items from VenueCategory.createCategoryList and sending
 * selections to LocationListFragment as its destination class. It adds a venue map action to the
 * options menu that dispatches the "/map" link. Each resume records a screen view through
 * ScreenViewTracker when content and a context are present.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.screens.VenueListView;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.WeakReference;

public class VenueFragment extends CategoryListFragment2
{

    @Override
    public void onResume()
    {
        // createEmptyView records the VenueListView screen event, so the screen view is tracked on
        // every resume, not just the first.
        super.onResume();
        // track the screen view
        createEmptyView();
    }

    @Override
    protected CursorLoader createItemsLoader(long modelId, long parentId, String filterSetting, boolean isFilterEnabled)
    {
        // create the cursor loader
        return VenueCategory.createCategoryList(getActivity(), parentId, filterSetting, isFilterEnabled);
    }

    protected void addMapMenuItem(Menu menu)
    {
        // add venue map menu item
        final Drawable d = ContextCompat.getDrawable(getContext(), DrawableIds.ic_dialog_map);
        // The map icon is tinted with the action-bar icon color before it is added.
        ThemeManager.tintDrawable(getContext2(), d, ColorResources.actionbar_icon);

        final MenuItem menuItem = menu.add(SemanticStrings.getVenueMapActionText())
                .setIcon(d)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                {

                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // dispatch the map
                        ReplaceInfoUtil.dispatch(new Nav("/map"));
                        // Returning false leaves the click unconsumed, so the standard menu
                        // handling still runs after the dispatch.
                        return false;
                    }
                });

        // The config decides whether the label is shown next to the icon; in both cases the item
        // always sits in the action bar.
        if (ConfigValues.actionbarShowVenueMapText())
        {
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        else
        {
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    protected Class getActivityClass()
    {
        return VenueFragment.class;
    }

    @Override
    protected Drawable getAllDrawable()
    {
        return ViewUtil.placeholderDrawable(getContext2(), ViewUtil.PlaceholderType.VENUE);
    }

    @Override
    protected String getCategoryKey()
    {
        // Key under which this list stores its category setting.
        return "venue_category";
    }

    @Override
    protected Class getDestinationClass()
    {
        return LocationListFragment.class;
    }

    protected void createEmptyView()
    {
        // Without navigation content, or once the fragment is detached, no screen event is
        // recorded.
        if (getContent() != null && getContext() != null)
        {
            // The activity is held through a WeakReference, so the tracked event does not keep it
            // alive.
            ScreenViewTracker.trackScreenEvent(new VenueListView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    /**
     * The base menu is built first, and then the map item is added each time the menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // create the fragment activity option menu
        super.onCreateOptionsMenu(menu, inflater);
        // add the map icon
        addMapMenuItem(menu);
    }
}
