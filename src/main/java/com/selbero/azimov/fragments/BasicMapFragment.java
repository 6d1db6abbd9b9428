package com.selbero.azimov.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.preferences.MapHost;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.preferences.TagMarker;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.LogUtils;

/**
 * Base map fragment which reads its venue from the navigation arguments and applies the map settings.
 */
public abstract class BasicMapFragment extends SupportMapFragment implements TagMarker, ScreenHost
{

    /**
     * Created in b after the venue is loaded, so subclasses may read venue inside
     * createMapController.
     */
    protected MapHost mapController;

    /**
     * A venue object associated with the map
     */
    protected Venue venue;

    /**
     * The argument fields
     */
    private Nav navigationArgs;

    /**
     * The indoor setting
     */
    private boolean indoorEnabled = true;

    /**
     * The building setting
     */
    private boolean buildingEnabled = true;

    /**
     * The location permission object.
     */
    private PermissionManager locationPermission = new PermissionManager("android.permission.ACCESS_FINE_LOCATION");

    /**
     * The lint warning is suppressed because the location layer is turned on only after the
     * permission check below.
     */
    @SuppressLint("MissingPermission")
    private void initMapSettings()
    {
        // try to apply all the indoor settings
        applyIndoorSetting();

        // try to apply all the building settings
        applyBuildingSetting();

        if (locationPermission.isGranted())
        {
            // enable the map location settings
            getMapAsync(map -> map.setMyLocationEnabled(true));
        }
    }

    private void loadVenueFromArgs()
    {
        try
        {
            // A missing serial makes Long.valueOf throw NumberFormatException, which the catch
            // below treats like a bad value; venue stays null.
            final String value = loadNavigationArgs().getSerial();
            // parse the venue id
            long venueId = Long.valueOf(value);

            // try to create the venue object
            if (venueId > 0)
            {
                this.venue = new Venue(venueId);
            }
        }
        catch (NumberFormatException e)
        {
            LogUtils.logVerbose("BasicMapFragment", "getVenueFromArgs");
        }
    }

    private void applyIndoorSetting()
    {
        getMapAsync(map -> map.getUiSettings().setIndoorLevelPickerEnabled(indoorEnabled));
    }

    private void applyBuildingSetting()
    {
        getMapAsync(map -> map.setBuildingsEnabled(buildingEnabled));
    }

    @Override
    public Nav getContent()
    {
        return loadNavigationArgs();
    }

    @Override
    public SyncRole getDetailMode()
    {
        return SyncRole.SLAVE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Order matters: venue, then controller, then settings, because the controller may need
        // the venue.
        super.onActivityCreated(savedInstanceState);

        // load the venue
        loadVenueFromArgs();

        // initialize the map controller
        mapController = createMapController();
        // initialize the map settings
        initMapSettings();
    }

    public void moveToVenue()
    {
        // move the map
        getMapAsync(map -> {
            LatLng pos = getVenueLatLng();
            if (pos != null)
            {
                // Uses the controller's zoom, and does nothing when the venue has no location.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mapController.getZoom()));
            }
        });

    }

    @Override
    public CharSequence getTitle()
    {
        return loadNavigationArgs().getTitleOrDefault();
    }

    protected abstract MapHost createMapController();

    protected LatLng getVenueLatLng()
    {
        return mapController.getLocation();
    }

    /**
     * Parsed lazily and cached; stays null and is parsed again on the next call when arguments or
     * the uri are missing.
     */
    protected Nav loadNavigationArgs()
    {
        if (navigationArgs == null)
        {
            // parse the arguments on the first occurrence
            final Bundle uriArgs = getArguments();
            if (uriArgs != null)
            {
                // check if the uri is available
                final Uri uri = uriArgs.getParcelable("navigation");
                if (uri != null)
                {
                    navigationArgs = new Nav(uri);
                }
            }
        }
        return navigationArgs;
    }

    @Override
    public Fragment getFragment()
    {
        return null;
    }

    @Override
    public void setDetailMode(SyncRole mode)
    {

    }

    @Override
    public Context getContext2()
    {
        return null;
    }

    @Override
    public boolean isActive()
    {
        return false;
    }
}
