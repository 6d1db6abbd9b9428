package com.selbero.azimov.model;

import com.google.android.gms.maps.model.LatLng;

import com.selbero.azimov.preferences.MapController;
import com.selbero.azimov.util.DeepMapSettings;

/**
 * Implementation of {@link MapController} that contains no points
 * and uses the default zoom out level
 */
public class DefaultMapRegion implements MapController {

    /**
     * The region name is accepted but not stored.
     */
    public DefaultMapRegion(String regionName) {
    }

    @Override
    public boolean containsPoint(MapType type, double cameraZoom, LatLng latLng) {
        // This region never contains any point, whatever the map type or zoom.
        return false;
    }

    @Override
    public float getZoom(MapType type) {
        // The same settings zoom is returned for every map type.
        return DeepMapSettings.getInstance().getDefaultOutZoom();
    }
}
