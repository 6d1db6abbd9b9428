/*
 * Shows a venue on an embedded, non-interactive Google Map, under a tappable venue row for event
 * screens. createView2 first calls loadMap, which creates the fallback text view and, for events,
 * scans on a serial thread whether all events share one venue. It then builds and configures the
 * MapView and attaches a VenueMarkersPresenter. The presenter reports markers and clears through
 * mapListener, which draws one marker per venue serial and recenters the camera. getState combines
 * database presence, the venue-scan flag and the venue's coordinates to show or hide the section.
 */
package com.selbero.azimov.sections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.MarkerInfoWindowAdapter;
import com.selbero.azimov.analytics.VenueMarkersPresenter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.MapMarkerListener;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.enums.ResultKind;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil.RowBuilder;
import com.selbero.azimov.view.FavoriteView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRow extends BaseDetailsSection  implements LifecycleCallbacks {
    /**
     * Assigned only by createMapView and null before that; updateMapCamera and the save, start and
     * other forwarders check it first.
     */
    private MapView map;

    /**
     * Maps a venue serial to its drawn marker. A repeated update for a serial then replaces its
     * marker instead of stacking another, and an info-window click can be traced back to its
     * venue.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, Marker> markers = new HashMap<>();

    private VenueMarkersPresenter locationHelper;

    /**
     * Starts true and is only ever switched to false by loadMap's background scan. It is volatile
     * because that scan writes it on a pool thread while getState may read it from another.
     */
    private volatile boolean singleVenueEvents = true;
    /**
     * The venue shown here, derived from dataSource by EntityUtils.toVenue.
     */
    private Venue item;
    /**
     * Optional settings parsed from the cursor's extras column. They stay null when the column is
     * empty or not valid JSON.
     */
    private JSONObject options;
    private MapMarkerListener mapListener = new MapMarkerListener() {
        @Override
        public void onCleared() {
            updateMapCamera();
        }

        @Override
        public void onMarkerUpdated(final MarkerOptions options, long serial) {
            // Work is posted to the main thread and deferred until the map is ready. put returns
            // the serial's previous marker, which is then removed, so each serial shows at most
            // one marker.
            AppUtils.runOnMainThread(() -> MapRow.this.map.getMapAsync(googleMap -> {
                final Marker marker = googleMap.addMarker(options);
                final Marker oldMarker = markers.put(serial, marker);
                if (oldMarker != null) {
                    oldMarker.remove();
                }
            }));
        }
    };

    /**
     * Recreated by each loadMap call and returned whenever a map cannot be shown.
     */
    private TextView emptyView;

    public MapRow(Cursor cursor, FragmentHost fragmentHost, DataObject dataSource) {
        super(cursor, fragmentHost, dataSource);

        this.item = EntityUtils.toVenue(dataSource);

        // Column index 4 holds the optional JSON extras. A parse failure is swallowed and leaves
        // options null.
        final String extrasString = cursor.getString(4);
        if (!TextUtils.isEmpty(extrasString)) {
            try {
                options = new JSONObject(extrasString);
            } catch (JSONException ignored) {
            }
        }
    }

    private View getFallbackView() {
        return emptyView;
    }

    @SuppressLint("SetTextI18n")
    private void loadMap() {
        emptyView = new TextView(getContext());

        emptyView.setText("No map");

        // Only event sections scan venues; for all other types singleVenueEvents stays true.
        if (isSectionType(ResultKind.EVENT)) {
            Event2 vd = (Event2) dataSource;
            FragmentActivity activity = getFragmentHost();

            // The loader is built on the calling thread. Without an activity the task still runs
            // on the serial pool but returns at once, so the flag stays true and no visibility
            // update is posted.
            CursorLoader loader = (activity == null) ? null : vd.createEventLoader(activity);
            ThreadPools.getSerialPool().execute(() -> {
                if (loader == null) {
                    return;
                }
                Cursor cursor = loader.loadInBackground();
                long lastVenueSerial = 0;
                // Walks the event rows until a second distinct venue serial appears. For serials
                // 7, 7, 9 the flag drops on the third row and the next iteration breaks. A serial
                // of 0 counts as not yet seen, so the first non-zero serial becomes the baseline.
                while (cursor != null && cursor.moveToNext()) {
                    if (singleVenueEvents) {
                        final long venueSerial = cursor.getLong(Event2.eventColumns().indexOfName("venue.serial"));
                        if (lastVenueSerial == 0) {
                            lastVenueSerial = venueSerial;
                        } else {
                            if (lastVenueSerial != venueSerial) {
                                singleVenueEvents = false;
                            }
                        }
                    } else {
                        break;
                    }
                }

                // Runs after a normal end and after the early break alike.
                CursorUtils.close(cursor);

                // Once the scan is done, posts updateViewVisibility to the main thread so the flag
                // just computed can take effect.
                AppUtils.runOnMainThread(this::updateViewVisibility);
            });
        }
    }

    /**
     * Offline here means only that Play services are unavailable on the device.
     */
    private boolean isOffline() {
        return !AppUtils.isPlayServicesAvailable(getContext());
    }

    /**
     * Any tap on the map dispatches the internal map detail route, carrying this venue's serial as
     * a string.
     */
    private GoogleMap.OnMapClickListener createClickListener() {
        return clicked -> {
            final Nav location = new Nav("/internal_map_detail");
            location.setSerial("" + item.getSerialValue());

            ReplaceInfoUtil.dispatchReplaceInfo(location, true);
        };
    }

    private void configureMap() {
        // Configured once the map is ready: gestures and the toolbar are off, so the map is
        // static, taps reach only the click listener, and info windows use the custom adapter.
        map.getMapAsync(googleMap -> {
            final UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setAllGesturesEnabled(false);
            googleMap.setOnMapClickListener(createClickListener());
            googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(map));
        });
    }

    @Override
    protected View createView2(ViewGroup group) {
        // loadMap must run first because it creates emptyView, which getFallbackView and
        // createMapView return when no map can be shown. It also starts the venue scan.
        loadMap();

        FragmentActivity fragment = getFragmentHost();
        // Without a live activity, a blank View is returned and neither the map nor the presenter
        // is created.
        if (fragment == null) {
            return new View(context);
        }

        if (isOffline()) {
            return getFallbackView();
        }

        // Built before configureMap and the presenter, because createMapView assigns the map field
        // they use.
        View mapContainer = createMapView(fragment, group);
        configureMap();

        // The presenter receives mapListener, so its marker updates and clears land in this
        // section.
        locationHelper = new VenueMarkersPresenter(item, mapListener);
        locationHelper.attachActivity(fragment);

        // Event and event-type screens put the map under a venue row with a favorite control; any
        // other source returns the map container alone.
        if (dataSource instanceof Event2 || dataSource instanceof EventType) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(fragment).inflate(LayoutIds.details_venue_row, linearLayout, false);
            FavoriteView fav = layout.findViewById(ViewIds.venue_favorite);
            fav.bind(item, "", fragment, ConfigValues.enableFavoriteSeparatorFor("venue"));
            RowBuilder builder = RowBuilder.create(getContext(), item.name());
            builder.setSubtitle(item.getSubtitle());
            builder.setOnClickListener(v -> {
                // Tapping the venue row navigates to the venue for event types and refreshes the
                // venue entry for events.
                if (dataSource instanceof EventType) {
                    ReplaceInfoUtil.dispatch(new Nav(item));
                } else {
                    ReplaceInfoUtil.refreshEntry(item);
                }
            });
            View row = builder.build();
            // Full width, content height, with weight 1 inside the inflated venue row.
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(row);
            linearLayout.addView(layout);

            // only add a map view if we have a lat long
            if (item.getLatLng() != null) {
                linearLayout.addView(mapContainer);
            }

            return linearLayout;
        }

        return mapContainer;
    }

    @Override
    public void onRestart() {
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public ListSection.SectionState getState() {
        // A missing or unsaved venue gives NOT_ATTACHED. An event spanning two venues is HIDDEN,
        // and an event at one venue is VISIBLE even without coordinates. Any other source is
        // VISIBLE only with a lat/long.
        if (item != null && item.existsInDatabase()) {
            ListSection.SectionState result = ListSection.SectionState.VISIBLE;
            if (isSectionType(ResultKind.EVENT) && !singleVenueEvents) {
                result = ListSection.SectionState.HIDDEN;
            }

            if ((dataSource instanceof Event2 || dataSource instanceof EventType) || item.getLatLng() != null) {
                return result;
            }

            return ListSection.SectionState.HIDDEN;
        }

        return ListSection.SectionState.NOT_ATTACHED;
    }

    @Override
    public void onStop() {
        if (map != null) {
            map.onResume();
        }
    }

    protected View createMapView(Activity fragment, ViewGroup group) {
        // Inflated against group for its layout params but not attached. map is assigned before
        // the checks below, so it is non-null even when emptyView is returned.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(fragment).inflate(LayoutIds.details_map, group, false);
        map = viewGroup.findViewById(ViewIds.map_view);

        // The fallback is returned when OpenGL ES 2 is unsupported or Play services report
        // anything other than success (0).
        final int playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (!AppUtils.isOpenGlEs2Supported(context) || playServices != 0) {
            return emptyView;
        }

        MapsInitializer.initialize(fragment);
        // The MapView is created without saved state and resumed immediately, then gets an
        // info-window click handler once it is ready.
        map.onCreate((Bundle) null);
        map.onResume();

        map.getMapAsync(googleMap -> googleMap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) marker -> {
            // Finds the clicked marker's serial by a linear scan of the markers map, then opens
            // that venue, posted to the map view's message queue.
            for (Map.Entry<Long, Marker> entry : markers.entrySet()) {
                if (marker.equals(entry.getValue())) {
                    final Venue venue = new Venue(entry.getKey());
                    map.post(() -> ReplaceInfoUtil.refreshEntry(venue));
                }
            }
        }));
        return viewGroup;
    }

    @Override
    public void onSave(Bundle saveInstanceState) {
        // Forwards state saving only once a MapView exists.
        if (map != null) {
            map.onSaveInstanceState(saveInstanceState);
        }
    }

    /**
     * Moves the camera to center around the venue
     */
    public void updateMapCamera() {
        // Does nothing until the map exists and the presenter can supply a location.
        if (map == null) {
            return;
        }

        final LatLng latLng = this.locationHelper.getLocation();
        if (latLng == null) {
            return;
        }

        map.getMapAsync(googleMap -> {
            // The zoom starts from the presenter. With options, an "android_map_zoom_level" wins
            // over "map_zoom_level", which wins over the presenter's zoom truncated to an int. For
            // example {"map_zoom_level":12} gives 12, and a presenter zoom of 14.7 with neither
            // key gives 14.
            float declination = this.locationHelper.getZoom();
            if (options != null) {
                declination = options.optInt("android_map_zoom_level",
                        options.optInt("map_zoom_level", (int) declination));
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, declination));

            // The presenter gets the ready map only after the camera has moved.
            locationHelper.setMapCallback(googleMap);
        });
    }

    @Override
    public void onStart() {
        if (map != null) {
            // Forwards onStart only once a MapView exists.
            map.onStart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(MapRow.this, savedInstanceState);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(MapRow.this, savedInstanceState);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchDestroy(MapRow.this);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(MapRow.this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(MapRow.this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchStop(MapRow.this);
    }
}
