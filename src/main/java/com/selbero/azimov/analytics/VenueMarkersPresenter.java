package com.selbero.azimov.analytics;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.fragments.BaseMapFragment;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.preferences.MapHost;
import com.selbero.azimov.preferences.MapMarkerListener;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.MapTileDownloader;
import com.selbero.azimov.util.ActivityUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.MapOverlayUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.List;

public class VenueMarkersPresenter implements MapHost, LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Posted to the main thread so the tile overlay is added to the map from there.
     */
    static class MapMessageRunnable implements Runnable {
        private final MapLoadCallback owner;
        private final String message;

        MapMessageRunnable(MapLoadCallback owner, String message) {
            this.owner = owner;
            this.message = message;
        }

        @Override
        public void run() {
            MapOverlayUtils.addFileTileOverlay(owner.map, message);
        }
    }

    static class MapLoadCallback implements ResultCallback {
        private final GoogleMap map;

        /**
         * The presenter argument is not stored; only the map is kept.
         */
        MapLoadCallback(VenueMarkersPresenter venueMarkersPresenter, GoogleMap map) {
            this.map = map;
        }

        @Override
        public void onResult(boolean b, String message, boolean b1) {
            // add the downloaded tiles to the map
            if (message != null) {
                AppUtils.runOnMainThread(new MapMessageRunnable(this, message));
            }
        }
    }

    static class MarkerIconRunnable implements Runnable {
        final MarkerIconCallback owner;
        private final Bitmap bitmap;

        MarkerIconRunnable(MarkerIconCallback callback, Bitmap bitmap) {
            this.owner = callback;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Runs on the main thread; the marker is built only once the icon bitmap exists.
            owner.presenter.addMarker(owner.item, bitmap);
        }
    }


    static class MarkerIconCallback implements ImageUtil.BitmapCallback {
        private final VenueMarkersPresenter presenter;
        private final Venue item;

        MarkerIconCallback(VenueMarkersPresenter presenter, Venue item) {
            this.presenter = presenter;
            this.item = item;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // A null bitmap adds no marker for this venue, not even a plain one.
            if (bitmap != null) {
                AppUtils.runOnMainThread(new MarkerIconRunnable(this, bitmap));
            }
        }
    }

    /**
     * the venues shown as markers
     */
    private List<Venue> venues = new ArrayList<>();

    /**
     * the venue
     */
    private Venue venue;

    /**
     * the venue location
     */
    private LatLng location = new LatLng(0, 0);

    /**
     * the map zoom for the venue
     */
    private float declination = -1;


    /**
     * the application context
     */
    private final Context context = Controller.getAppContext();


    /**
     * the parent
     */
    private MapMarkerListener markerCallback;


    public VenueMarkersPresenter(Venue venue, MapMarkerListener markerCallback) {
        // keep the venue only if it can be displayed
        if (venue != null && venue.hasMapLocation()) {
            this.venue = venue;
            this.venues.add(this.venue);
        }
        this.markerCallback = markerCallback;
    }


    private void addMarkers() {
        for (Venue item : this.venues) {
            // venue has no name so we don't display it
            if (TextUtils.isEmpty(item.name())) {
                continue;
            }
            // get the pin picture
            String pinPictureStoreUrl = this.getVenueLabel(item);
            // skip venues without a location
            final LatLng latLng = item.getLatLng();
            if (latLng == null) continue;

            // add image-based pin
            if (!TextUtils.isEmpty(pinPictureStoreUrl)) {
                // download the icon for the marker
                this.loadMarkerIcon(pinPictureStoreUrl, item);
            }
            // adding colored marker without icon
            else {
                this.addMarker(item, null);
            }
        }
    }

    /**
     * Returns the tiles URL for the venue
     *
     * @return the tiles URL for the venue
     */
    private String getVenueKey() {
        final long venueId = this.venue.getSerialValue();
        return MapRegion.getTilesUrlForVenue(venueId);
    }

    @Override
    public float getZoom() {
        return this.declination;
    }

    /**
     * Reads the venue location and zoom from the cursor.
     */
    private void readVenueLocation(Cursor cursor) {
        // read the lat/lng from the venue database (null if not set)
        this.location = this.venue.getLatLng();

        if (cursor.moveToFirst()) {
            // The venue's own coordinates win; the region row is used only when the venue has
            // none.
            if (this.location == null) {
                this.location = new LatLng(
                        cursor.getDouble(3), // latitude
                        cursor.getDouble(4) // longitude
                        );
            }
            // get the zoom
            this.declination = cursor.getFloat(5) + ConfigValues.mapZoomOffset();
        }
    }

    @Override
    public LatLng getLocation() {
        return this.location;
    }

    @Override
    public void attachActivity(final Activity activity) {
        if (venue != null) {
            // load the cursor from the database
            ActivityUtils.getFragmentManagerHelper(activity).restartLoader(1235233, null, this);
            ActivityUtils.getFragmentManagerHelper(activity).restartLoader(1235234, null, this);
        }
    }

    @Override
    public void setMapCallback(final GoogleMap map) {
        if (venue == null) {
            return;
        }
        // get the tile URL
        final String tilesUrl = this.getVenueKey();
        // download the venue tiles
        MapTileDownloader.download(this.context, tilesUrl, new MapLoadCallback(this, map));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // An unknown id returns null.
        CursorLoader cursorLoader = null;
        switch (id) {

            case 1235233:
                // venue location query
                QueryBuilder queryBuilder = new QueryBuilder();
                queryBuilder.append(MapRegion.buildVenueRegionsQuery(venue.getSerialValue()));
                cursorLoader = new CursorLoader(Controller.getApplicationInstance(), queryBuilder);
                break;
            case 1235234:
                // create the cursor loader
                cursorLoader = this.venues.get(0).getSubvenuesLoader(Controller.getAppContext());
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // handle the result by loader id
        switch (loader.getId()) {
            case 1235233:
                this.readVenueLocation(cursor);
                // The listener is notified only after the location and zoom have been read.
                this.markerCallback.onCleared();
                break;
            case 1235234:
                loadVenueList(cursor);
                break;
        }
    }

    private void loadVenueList(Cursor cursor) {
        // iterate over the cursor to create a list of venues
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // create the venue
            Venue item = new Venue(cursor.getLong(0));
            // add it to the list
            this.venues.add(item);
        }
        // show the current venue
        if (this.venues.isEmpty()) {
            this.venues.add(this.venue);
        }
        // add all markers to the map
        this.addMarkers();
    }

    private void addMarker(Venue item, Bitmap bitmap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(item.getLatLng());
        markerOptions.title(item.name());
        markerOptions.snippet(venueTag(item.getSerialValue()));
        if (bitmap != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        }
        markerCallback.onMarkerUpdated(markerOptions, item.getSerialValue());

    }

    private String venueTag(final long venueId) {
        // The tag is the marker type name, the id, and then separators, each exactly as written
        // here.
        return BaseMapFragment.MarkerKey.MarkerType.VENUE.name() + " – " + venueId + " –  ";
    }

    /**
     * Loads the pin icon and adds the marker once it is available.
     *
     * @param iconURL the pin icon URL
     * @param item the venue
     */
    private void loadMarkerIcon(final String iconURL, final Venue item) {
        ImageUtil.loadMapPinBitmap(iconURL, new MarkerIconCallback(this, item));
    }

    /**
     * Returns the marker label for this venue
     *
     * @param item the item
     * @return the venue label
     */
    private String getVenueLabel(Venue item) {
        // get the pin picture
        String pinPictureStoreUrl = item.getPinPictureUrl();
        // get the pin from the category
        if (TextUtils.isEmpty(pinPictureStoreUrl)) {
            // The category's pin is used only when the venue has no pin of its own.
            pinPictureStoreUrl = new VenueCategory(item.getVenueCategoryRef()).getPinPictureUrl();

        }
        return pinPictureStoreUrl;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // nothing to do here.
    }
}
