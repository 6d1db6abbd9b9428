/*
 * Keeps the shown region in two places: the global current serial on MapRegion and the tiles tag
 * in currentMapTag. loadArguments shows whichever region is current when the fragment starts.
 * setMapRegion makes a new region current and shows it. The picked-region broadcast only stores
 * the serial and refreshes the pins. Showing a region reads it from MapRegionRepository on an io
 * thread and applies it on the main thread. Subclasses switch on region maps, the deep map and the
 * title through the overridable hooks.
 */
package com.selbero.azimov.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.LogUtils;

import app.map.MapRegionRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A map of the event's map regions: shows the current region (camera and title), switches region
 * when one is picked in the region list, and reloads the venue pins when the venue filter changes.
 */
public abstract class AbstractMapFragment extends BaseMapFragment implements VenueFilterFragment.Listener {

    /** The region list sends this broadcast with the picked region's serial. */
    private static final String ACTION_REGION_PICKED = "com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT";

    /** The tiles URL of the region shown, or null before one is shown. */
    protected String currentMapTag;

    /**
     * Holds the region subscriptions; onDestroyView clears it, so no region result reaches a map
     * whose view is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final BroadcastReceiver regionPicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra, the current serial is kept, so the broadcast still clears the
            // selection and reloads the pins for the same region.
            long serial = intent.getLongExtra("EXTRA_MAP_REGION_SERIAL", MapRegion.getCurrentSerial());
            MapRegion.setCurrentSerial(serial);
            // The selected pin may belong to the old region, so it is dropped before the pins
            // reload.
            clearSelection();
            onZoomChanged();
        }
    };

    /** Whether the deep (indoor) map is shown instead of the tiles; off by default. */
    protected boolean shouldShowDeepMap() {
        return false;
    }

    /** Whether this map shows map regions; off by default. */
    public boolean isRegionMap() {
        return false;
    }

    /** Shows the region's name; nothing by default. */
    protected void updateTitle(app.map.MapRegion region) {
        // no title
    }

    /** The title of the region shown. */
    protected String getActiveRegionName() {
        return MapRegion.getDisplayName();
    }

    /**
     * Shows the region: moves the camera to its position and zoom and shows its name.
     */
    protected void showRegion(String tag, long serial) {
        currentMapTag = tag;
        disposables.add(new MapRegionRepository().observeRegion(serial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> {
                    // The camera moves only when the map exists and the region has both
                    // coordinates; the title is updated in every case.
                    if (map != null && region.getGpsLat() != null && region.getGpsLong() != null) {
                        // A region without its own zoom level uses the fragment's default zoom.
                        float zoom = region.getZoomLevel() != null ? region.getZoomLevel() : getDefaultZoom();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(region.getGpsLat(), region.getGpsLong()), zoom));
                    }
                    updateTitle(region);
                }, e -> LogUtils.logWarning("AbstractMap_F", "showRegion", e)));
    }

    /** Opens the list of map regions; picking one shows it. */
    protected void showRegionPicker() {
        new CursorDialogFragment().show(getChildFragmentManager(), "map_regions");
    }

    /** The venue pins are about to be replaced: the selection goes. */
    protected void refreshMarkers() {
        clearSelection();
    }

    @Override
    protected void setMapRegion(app.map.MapRegion region) {
        MapRegion.setCurrentSerial(region.getSerial());
        // The serial is made current before showRegion, so MapRegion already names the new region
        // while it loads.
        showRegion(region.getTilesUrl(), region.getSerial());
    }

    @Override
    protected void loadArguments(Bundle savedInstanceState) {
        super.loadArguments(savedInstanceState);
        // Each start shows the region MapRegion holds as current, so the map reopens on the last
        // region picked.
        showRegion(MapRegion.getCurrentTilesUrl(), MapRegion.getCurrentSerial());
    }

    /** Reloads the venue pins with the new filter. */
    @Override
    public void onVenueFilterUpdated(VenueFilterFragment.Listener.FilterUpdatedEvent event) {
        onZoomChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so a pick broadcast while
        // it is paused is not received.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(regionPicked, new IntentFilter(ACTION_REGION_PICKED));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(regionPicked);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
