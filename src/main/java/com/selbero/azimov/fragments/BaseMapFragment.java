/*
 * Base for map screens: it attaches a Google Maps child fragment, configures the map once it is
 * ready, and keeps one marker per venue id in step with venue lists supplied by subclasses. Venue
 * ids are read from a cursor on a single background pool, and each venue's pin bitmap is resolved
 * there. Map and marker array changes are posted to the main thread. Camera changes are clamped to
 * zoom limits saved per event id and otherwise reported to subclasses through onZoomChanged.
 * Marker snippets carry a type-id-title key that the info window adapter and click handler parse
 * back.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.map.CallbackFragment;
import com.selbero.azimov.map.MyPinDialogs;
import app.config.ConfigValues;
import app.config.InfoConfig;
import app.map.MapRegion;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapFragment extends BaseFragment2 implements
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnInfoWindowClickListener, CallbackFragment.Callback {

    /**
     * Decoded form of a marker snippet: the marker type, the numeric id and an optional title.
     */
    public static class MarkerKey {

        public enum MarkerType {
            VENUE, USER_PIN
        }

        MarkerType type;
        long id;

        String title;

        /**
         * A type string matching neither enum name leaves type null, so callers' type checks match
         * no branch; a key that is not an int, e.g. "abc" or a value beyond int range, leaves id
         * at 0.
         */
        MarkerKey(String type, String key) {
            if (type.equals(MarkerType.VENUE.name())) {
                this.type = MarkerType.VENUE;
            } else if (type.equals(MarkerType.USER_PIN.name())) {
                this.type = MarkerType.USER_PIN;
            }
            int k = 0;
            try {
                k = Integer.parseInt(key);
            } catch (NumberFormatException e) {
            }
            this.id = k;

        }

        MarkerKey(String type, String key, String title) {
            this(type, key);
            this.title = title;
        }
    }

    // -- Markers
    protected GoogleMap map;
    /**
     * Markers by venue id; putMarker uses it to skip ids already on the map, and entries are added
     * and removed inside main-thread runnables.
     */
    private androidx.collection.LongSparseArray<Marker> markers = new androidx.collection.LongSparseArray<>();
    /**
     * Id of the marker whose info window clearSelection hides; -1 means none.
     */
    private long selectedId = -1; // Unselected
    /**
     * Last integer zoom level reported to onZoomChanged when the bounding box option is off; -1
     * before the first report.
     */
    private int lastZoom = -1; // Reduces zoom change calls


    // -- Lifecycle

    /**
     * Creates and adds the map fragment, if needed.
     */
    protected void setupMap() {
        ensureMapFragment();
    }

    public void ensureMapFragment() {
        // Does nothing once a map exists or when the device lacks OpenGL ES 2; in that last case
        // no map is attached.
        if (map == null && AppUtils.isOpenGlEs2Supported(getActivity())) {
            if (AppUtils.isGoogleMapsInstalled(getActivity())) {
                Fragment mapFragment = getChildFragmentManager().findFragmentById(ViewIds.mapfragment_layout);
                // Adds a CallbackFragment only when the container holds none, so repeated onResume
                // calls don't stack fragments; that fragment later calls onReady.
                if (mapFragment == null || !(mapFragment instanceof CallbackFragment)) {
                    CallbackFragment cbFragment = new CallbackFragment();
                    cbFragment.setCallback(this);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(ViewIds.mapfragment_layout, cbFragment);
                    transaction.commit();
                }
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage("This app won't run without Google Maps, which is missing from your device.");
                dialog.setPositiveButton("Get Google Maps", (arg0, arg1) -> {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.google.android.apps.maps"));
                    // Opens the Play Store page only if some activity can handle the market link,
                    // then finishes the host activity; otherwise shows a message and leaves the
                    // activity running.
                    if (marketIntent.resolveActivity(getActivity()
                            .getPackageManager()) != null) {
                        startActivity(marketIntent);
                        getActivity().finish();
                    } else {
                        Feedback.create().setMessageRes(StringResourceIds2.playstore_unavailable).show();
                    }
                });
                // Cancelling also finishes the host activity, so the screen is never left open
                // without a map.
                dialog.setNegativeButton(StringResourceIds2.cancel, (arg0, arg1) -> getActivity().finish());
                dialog.create().show();
            }
        }
    }

    @Override
    public void onReady() {
        Fragment mapFragment = getChildFragmentManager().findFragmentById(ViewIds.mapfragment_layout);
        // The map object arrives asynchronously; configuration runs only once a non-null map is
        // delivered.
        if (mapFragment != null && mapFragment instanceof CallbackFragment) {
            ((CallbackFragment) mapFragment).getMapAsync(googleMap -> {
                map = googleMap;
                if (null != map) {
                    onMapReady();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing both the map and the id array keeps putMarker from finding stale markers and
        // skipping ids when the view is created again.
        if (map != null) {
            map.clear();
        }
        markers.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; ensureMapFragment adds nothing once the map or its fragment
        // exists.
        setupMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_gmap, container,
                false);
    }


    /**
     * Occurs when the map is ready to accept configuration commands.
     */
    public void onMapReady() {
        configureMap();
    }

    /**
     * Configures the map type and its listeners.
     */
    protected void configureMap() {
        View v = getView();
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).requestTransparentRegion(v);
        }

        // 2: satellite, 1: normal
        int mapType = ConfigValues.satelliteMapView() ? 2 : 1;
        // The listeners registered here route camera moves to onCameraChange and info window
        // rendering and clicks through the snippet key format.
        map.setMapType(mapType);
        map.setOnCameraChangeListener(this);
        map.setOnMarkerDragListener((GoogleMap.OnMarkerDragListener) this);
        map.setInfoWindowAdapter(new MarkerInfoAdapter());
        map.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) this);
    }

    /**
     * Sets the map region.
     *
     * @param region
     *          The region.
     */
    protected abstract void setMapRegion(MapRegion region);

    /**
     * Parses the given marker for possible keys.
     *
     * @param marker The marker.
     * @return Recovered keys, or null if the marker has no valid key.
     */
    protected MarkerKey parseMarkerKey(Marker marker) {
        // Splits the snippet on "-"; e.g. the venue key "VENUE-42- " yields "VENUE", "42" and " ",
        // three parts, so a key with title " " is returned. Any other part count gives null.
        String[] k = marker.getSnippet().split("-");
        if (k.length == 3) {
            return new MarkerKey(k[0], k[1], k[2]);
        } else {
            return null;
        }
    }

    protected double getDefaultLatitude() {
        return InfoConfig.getGpsLat();
    }

    protected double getDefaultLongitude() {
        return InfoConfig.getGpsLong();
    }

    protected float getDefaultZoom() {
        return 15;
    }

    // -- Content

    /**
     * Callback for the venue list to be updated.
     *
     * @param venueCursor The new venue cursor.
     */
    protected void processVenueCursor(Cursor venueCursor) {
        // A null cursor leaves the markers unchanged.
        if (venueCursor == null) return;
        ThreadPools.getSinglePool().execute(() -> {
            List<Long> venues = new ArrayList<>();
            try {
                // Record the IDs of the venues up to the pin limit, then reset the cursor.
                while (venueCursor.moveToNext()) {
                    // Only rows at positions below the pin limit are kept; with a limit of 50 and
                    // 80 rows, positions 0 to 49 become markers while the loop still walks every
                    // row.
                    if (venueCursor.getPosition() < ConfigValues.mapMaxPins()) {
                        venues.add(venueCursor.getLong(0));
                    }
                }
                // Rewinds to before the first row so that other readers of the same cursor start
                // from the beginning.
                venueCursor.moveToPosition(-1);
            } catch (Exception e) {
                // A cursor error abandons this update silently, leaving the current markers in
                // place.
                return;
            }
            // Skips the update if the fragment was detached while the cursor was being read.
            if (getActivity() != null) {
                AppUtils.runOnMainThread(() -> updateVenueMarkers(venues));
            }
        });
    }

    /**
     * Builds the key for a venue marker providing given type and id.
     *
     * @param venueId The venue id.
     * @return Key.
     */
    private String buildMarkerKey(long venueId) {
        // Produces e.g. "VENUE-42- "; the trailing blank fills the title slot so parseMarkerKey
        // sees three parts.
        return MarkerKey.MarkerType.VENUE.name() + "-" + venueId + "- ";
    }

    /**
     * Adds a marker for the given venue, if none exists yet.
     *
     * @param latLng the position of the marker in space.
     * @param title  the texts to display in the marker.
     * @param id     the id of the venue represented by the marker.
     */
    private void addMarker(LatLng latLng, String title, long id, Bitmap pin) {
        // The options are built on the calling thread; only the map insertion is posted to the
        // main thread, where GoogleMap calls must run.
        MarkerOptions marker = new MarkerOptions();
        marker.position(latLng);
        marker.title(title);
        marker.snippet(buildMarkerKey(id));
        // Without a bitmap the standard Google Maps pin is used.
        if (pin != null) {
            marker.icon(BitmapDescriptorFactory.fromBitmap(pin));
        } else {
            marker.icon(BitmapDescriptorFactory.defaultMarker());
        }
        AppUtils.runOnMainThread(() -> putMarker(id, marker));
    }

    /**
     * Removes the specified marker, if it exists
     *
     * @param venueId The venue id.
     */
    private void removeMarker(long venueId) {
        // The lookup happens on the caller's thread; removal from the map and from the array is
        // posted to the main thread as one step.
        Marker m = markers.get(venueId);
        if (m != null) {
            AppUtils.runOnMainThread(() -> {
                m.remove();
                markers.remove(venueId);
            });
        }
    }

    /**
     * Adds the given map marker, if it has not been added already.
     *
     * @param id     The unique id providing this marker.
     * @param marker The content to add.
     */
    private void putMarker(long id, MarkerOptions marker) {
        Marker m = markers.get(id);
        // A marker already stored for this id is kept and the new options are dropped;
        // replaceMarker removes first when it wants the new pin applied.
        if (m != null) return;

        m = map.addMarker(marker);
        markers.put(id, m);
    }

    protected void setSelectedId(long id) {
        this.selectedId = id;
    }

    protected void clearSelection() {
        if (selectedId != -1) {
            Marker marker = markers.get(selectedId);
            if (marker != null) {
                AppUtils.runOnMainThread(() -> marker.hideInfoWindow());
            }
            selectedId = -1;
        }
    }

    // -- Callbacks

    /**
     * Updates the map markers to match the given venue ids.
     */
    protected void updateVenueMarkers(List<Long> venues) {
        // Venue lookups run on the background pool, then a main-thread pass drops markers for ids
        // no longer listed.
        if (venues == null) return;
        // Paired with releaseTrackedId at the end of the background task, which is called only
        // while the fragment is alive.
        captureTrackedId();
        ThreadPools.getSinglePool().execute(
                () -> {
                    for (Long l : venues) {
                        if (null != l) {
                            Venue venue = new Venue(l);
                            // Ids without a database row get no new marker.
                            if (venue.existsInDatabase()) {
                                addVenueMarker(venue);
                            }
                        }
                    }

                    // Removes markers whose ids are absent from the list; e.g. with markers 1, 2,
                    // 3 and venues 2, 3, 4, marker 1 is removed while 4 is added through
                    // addVenueMarker.
                    AppUtils.runOnMainThread(() -> {
                        ArrayList<Long> ids = new ArrayList<>();
                        for (int i = 0; i < markers.size(); i++) {
                            long id = markers.keyAt(i);
                            // The long id is boxed to Long here, so contains compares it against
                            // the list's Long values.
                            if (!venues.contains(id)) {
                                ids.add(id);
                            }
                        }
                        // Collecting ids first keeps the index loop over the array separate from
                        // the removals.
                        for (Long id : ids) {
                            removeMarker(id);
                        }
                    });

                    // Any open info window is closed and the selection reset after each refresh.
                    clearSelection();
                    AppUtils.runIfFragmentAlive(this, () -> releaseTrackedId());
                });
    }

    protected abstract void onZoomChanged();

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Constrain above min zoom, below max zoom
        float zoom = cameraPosition.zoom;
        // Zoom limits are read from preferences saved per event id, falling back to the map's own
        // minimum and maximum zoom.
        float minZoom = UserPreferences.getDefault().getFloat("PREF_SAVED_ZOOM_MIN"
                + getEventId(), map.getMinZoomLevel());
        float maxZoom = UserPreferences.getDefault().getFloat("PREF_SAVED_ZOOM_MAX"
                + getEventId(), map.getMaxZoomLevel());
        // Below the minimum the camera jumps back to the saved center, or the configured default
        // coordinates, at the minimum zoom; e.g. minimum 12 and zoom 10 recenters at zoom 12.
        if (zoom < minZoom) {
            double lat = UserPreferences.getDefault().getDouble("PREF_SAVED_LAT" + getEventId(),
                    getDefaultLatitude());
            double lon = UserPreferences.getDefault().getDouble("PREF_SAVED_LON" + getEventId(),
                    getDefaultLongitude());
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(lat, lon),
                            minZoom));
        } else if (zoom > maxZoom && minZoom <= maxZoom) {
            // Above the maximum the current target is kept and only the zoom is clamped; the
            // minZoom <= maxZoom check skips this clamp when the saved limits are inverted.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    cameraPosition.target,
                    maxZoom));
        } else {
            // Zoom changes are reported only while the fragment is visible and has a view.
            if (isVisible() && getView() != null) {
                // With the bounding box option every camera change that passes the clamps is
                // reported, regardless of zoom level.
                if (ConfigValues.mapEnableBoundingBox()) {
                    onZoomChanged();
                } else {
                    // Otherwise only a change of the integer zoom level counts; e.g. from lastZoom
                    // 14, zoom 14.7 is ignored while 15.1 reports and stores 15.
                    if (lastZoom != (int) zoom) {
                        lastZoom = (int) zoom;
                        onZoomChanged();
                    }
                }
            }
        }
    }

    /**
     * Drag callbacks belong to the listener interface and do nothing here.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Venue markers queue the venue's background task, user pins open the pin menu with the
        // key's id and this map, and markers with unparsable snippets are ignored.
        MarkerKey key = parseMarkerKey(marker);
        if (key != null) {
            if (key.type == MarkerKey.MarkerType.VENUE) {
                long venueId = key.id;
                new Venue(venueId).queueBackgroundTask();
            } else if (key.type == MarkerKey.MarkerType.USER_PIN) {
                MyPinDialogs.showPinMenu(getActivity(), marker, key.id, map);
            }
        }
    }

    protected abstract long getEventId();

    /**
     * Loads the information from the venue and puts it into the map as a marker.
     *
     * @param venue The venue.
     */
    protected void addVenueMarker(Venue venue) {
        // Called from the background pool, so it stops early if the activity is gone or finishing.
        Activity a = getActivity();
        if (a == null || a.isFinishing()) {
            return;
        }

        LatLng latLng = venue.getLatLng();
        String title = venue.name();

        // Check we have a title and a position
        if (latLng != null && !TextUtils.isEmpty(title)) {
            // Check if we have a default to fall back if map icon is missing
            long id = venue.getSerialValue();
            // The venue's own pin URL is used first; an empty one falls back to the pin URL of its
            // category.
            String iconUrl = venue.getPinPictureUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                VenueCategory venueCategory = new VenueCategory(venue.getVenueCategoryRef());
                iconUrl = venueCategory.getPinPictureUrl();
            }
            if (AppUtils.isNotEmpty(iconUrl)) {
                // The bitmap arrives through a callback; a failed load with a null pin leaves any
                // existing marker unchanged.
                ImageUtil.loadMapPinBitmap(iconUrl, pin -> {
                    if (pin != null) {
                        replaceMarker(latLng, title, id, pin);
                    }
                });
            } else {
                // With no URL at all the bundled default pin is decoded, provided the fragment
                // still has a context.
                Context c = getContext();
                if (c != null) {
                    Bitmap pin = BitmapFactory.decodeResource(c.getResources(), DrawableIds.pin_default);
                    replaceMarker(latLng, title, id, pin);
                }
            }
        }
    }

    /**
     * Removes the specified marker (unless the bounding box is enabled) and adds a new one with given params.
     */
    private void replaceMarker(LatLng latLng, String title, long id, Bitmap pin) {
        if (!ConfigValues.mapEnableBoundingBox()) {
            // Only clear when using zoom
            removeMarker(id);
        }

        // In bounding box mode the old marker was not removed, and putMarker ignores ids it
        // already holds, so the existing marker stays as it was.
        addMarker(latLng, title, id, pin);
    }

    // -- Subclasses

    /**
     * Builds the info window for the map markers.
     */
    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * One inflated view is reused for every marker's contents.
         */
        private final View infoView;
        /**
         * Set false after the first downloaded picture triggers a redraw, so later downloads don't
         * show the window again.
         */
        private boolean firstShow = true;

        MarkerInfoAdapter() {
            infoView = getActivity().getLayoutInflater().inflate(LayoutIds.marker_info_window, null,
                    false);
        }

        @Override
        public View getInfoContents(Marker marker) {
            fillInfoWindow(marker, infoView);
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame and makes the map call
            // getInfoContents.
            return null;
        }

        /**
         * Fills out the info window using the given marker.
         *
         * @param marker The marker.
         * @param v      The view to place it into.
         */
        private void fillInfoWindow(Marker marker, View v) {
            ImageView image = (ImageView) v.findViewById(ViewIds.marker_info_window_image);
            TextView title = (TextView) v.findViewById(ViewIds.marker_info_window_title);
            TextView subtitle = (TextView) v
                    .findViewById(ViewIds.marker_info_window_subtitle);
            MarkerKey key = parseMarkerKey(marker);
            if (key != null) {
                if (key.type == MarkerKey.MarkerType.VENUE) {
                    Venue venue = new Venue(key.id);
                    String url = venue.getPictureUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Pictures not yet on disk load asynchronously behind a venue placeholder.
                        if (!FileManager.getInstance().hasFile(url)) {

                            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, url);
                            loader.setPlaceholder(ViewUtil.placeholderDrawable(getContext(),
                                    ViewUtil.PlaceholderType.VENUE));

                            loader.setSuccessCallback(result -> {
                                if (firstShow) {
                                    // Need to refresh the display of the info window once the image is
                                    // loaded
                                    firstShow = false;
                                    // Showing the window again refreshes the open window so the
                                    // loaded image appears.
                                    marker.showInfoWindow();
                                }
                            });

                            loader.load();

                        } else {
                            // Image file available
                            ImageUtil.ImageLoader.intoUrl(image, url)
                                    .load();
                        }
                    } else {
                        image.setImageDrawable(ViewUtil.placeholderDrawable(getContext(),
                                ViewUtil.PlaceholderType.VENUE));
                    }

                    title.setText(marker.getTitle());
                    // A positive event count takes precedence over the venue subtitle; e.g. 3
                    // events shows the plural x_events text for 3.
                    int eventCount = venue.countEvents(true);
                    String subtext = null;
                    if (eventCount > 0) {
                        subtext = getResources().getQuantityString(
                                com.selbero.azimov.PluralIds.x_events, eventCount,
                                eventCount);
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(subtext);
                    } else {
                        subtext = venue.getSubtitle();
                        if (!TextUtils.isEmpty(subtext)) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(subtext);
                        } else {
                            // With neither events nor a subtitle the line is hidden so the window
                            // shrinks.
                            subtitle.setVisibility(View.GONE);
                        }
                    }

                } else if (key.type == MarkerKey.MarkerType.USER_PIN) {
                    // User pins show the app icon, their marker title and no subtitle.
                    image.setImageDrawable(ContextCompat.getDrawable(Controller.getAppContext(),
                            DrawableIds.app_icon));
                    title.setText(marker.getTitle());
                    subtitle.setVisibility(View.GONE);
                }
            }
        }

    }
}
