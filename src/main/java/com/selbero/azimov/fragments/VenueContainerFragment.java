/*
 * Hosts the region MapFragment in a FrameLayout it builds itself, adds a venue-list action to the
 * options menu and tracks a map screen view on each resume. On a fresh start it stores the
 * navigation content's region serial in MapRegion before creating the map child; on restore it
 * finds the existing child by its container id. Readiness checks and permission results are passed
 * on to that child, and the menu action posts a navigation event for either the venue categories
 * or the venue list.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.screens.MapsView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.ReadyProvider;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import androidx.core.view.MenuItemCompat;

import java.lang.ref.WeakReference;

public class VenueContainerFragment extends BaseNavigationFragment {

    /**
     * Child map fragment in the ViewIds.layout container. isActive casts it to ReadyProvider, so
     * any fragment returned by createMapFragment must implement that interface.
     */
    private Fragment mapFragment;

    /** {@inheritDoc} */
    @Override
    public Fragment getFragment() {
        // A VenueFilterFragment is returned only when favorites can be filtered; otherwise the
        // result is null.
        if (VenueFilterFragment.canFilterMyFavorites(Controller.getAppContext())) {
            return new VenueFilterFragment();
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // Each onResume posts a map screen view, so every return to this screen is tracked again.
        postVenueRequest();
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View inflated, Bundle savedInstanceState) {
        super.onViewCreated(inflated, savedInstanceState);

        final FragmentManager fm = getChildFragmentManager();

        // Only a fresh creation adds the child. After a restore the child fragment manager has
        // already recreated it, and adding another would stack a second map.
        if (savedInstanceState == null) {

            // Cache the map region
            final Nav c = getContent();
            // A region of -1 or lower leaves the current MapRegion serial unchanged.
            if (c != null && c.getRegion() > -1) {
                MapRegion.setCurrentSerial(c.getRegion());
            }

            final FragmentTransaction ft = fm.beginTransaction();
            // The serial is set before the child is created, so MapFragment reads the new region
            // when it starts.
            mapFragment = createMapFragment();
            ft.replace(ViewIds.layout, mapFragment);
            ft.commit();
        } else {
            // The restored child is found by the same container id that replace used.
            mapFragment = fm.findFragmentById(ViewIds.layout);
        }
    }

    /**
     * Create the map fragment
     * 
     * @return    A fragment
     */
    protected Fragment createMapFragment() {
        final Bundle args = getArguments();
        // The map child shares this fragment's arguments Bundle.
        Fragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isActive() {
        // Returns false until the child exists.
        return mapFragment != null && ((ReadyProvider) mapFragment).isActive();
    }

    /**
     * Request the venues to be shown
     */
    protected void requestVenues() {

        String requestId;

        // Check to see if we have venue categories, or should force venues
        if (!VenueCategory.isEmpty(getContext())
                && !ConfigValues.mapForceVenueList()) {
            requestId = "/venue_category";
        } else {
            requestId = "/venues";
        }

        // Navigation goes through the event bus; this fragment does not open the next screen
        // itself.
        EventBus.post(new FragmentNavigator(
                new Nav(requestId)));

    }

    /**
     * Tracks the map screen view
     */
    protected void postVenueRequest() {
        // Skipped when there is no content or no context; the activity is passed to the tracker
        // only through a WeakReference.
        if (getContent() != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new MapsView(getContent(), new WeakReference<>(getActivity())));
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getContext());
        // The id must be ViewIds.layout, because onViewCreated both replaces into and looks up the
        // child by that id.
        view.setId(ViewIds.layout);
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu before the superclass and this method
        // add their own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

        if (ConfigValues.showMapVenueList()) {
            Drawable sortAlpha = ContextCompat
                    .getDrawable(getContext(), DrawableIds.ic_menu_sort_alphabetically);
            ThemeManager.tintDrawable(getContext(), sortAlpha,
                    ColorResources.actionbar_icon);

            // Enable venue list action item
            MenuItem searchItem = menu
                    .add(0, ViewIds.menu_item_venue_list, 10,
                            SemanticStrings.getVenueListActionText())
                    .setIcon(sortAlpha)
                    .setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    requestVenues();
                                    return true;
                                }
                            });

            // Set show as action
            if (ConfigValues.actionbarShowVenueListText()) {
                MenuItemCompat.setShowAsAction(searchItem,
                        MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                MenuItemCompat.setShowAsAction(searchItem,
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the map child can act on permission results; skipped while the child does
        // not exist yet.
        if (mapFragment != null) {
            mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
