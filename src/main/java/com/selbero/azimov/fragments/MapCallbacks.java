/*
 * Holds one Google Maps marker per long tag for a SlaveMapFragment's map. It receives marker
 * updates as a MapMarkerListener and runs all map work through the fragment's getMapAsync
 * callbacks. Its markers map is shared with MarkerClickListener, which searches it to find the tag
 * behind a clicked marker.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.preferences.MapMarkerListener;

import java.util.HashMap;
import java.util.Map;

class MapCallbacks implements MapMarkerListener {

    final SlaveMapFragment fragment;
    Map<Long , Marker> markers;

    MapCallbacks(SlaveMapFragment fragment) {
        this.fragment = fragment;
        markers = new HashMap<Long , Marker>();
    }

    @Override
    public void onCleared() {
        fragment.getMapAsync(map -> map.clear());
        // open the venue of a clicked marker
        fragment.getMapAsync( map -> map.setOnInfoWindowClickListener( new MarkerClickListener( this ) ) );
    }

    @Override
    public void onMarkerUpdated(final MarkerOptions marker , final long tag) {
        // replace the marker stored for this tag
        fragment.getMapAsync( map -> {
            Marker newMarker = map.addMarker(marker);
            // put returns the marker previously stored under this tag, and removing it from the
            // map keeps at most one marker per tag.
            Marker oldMarker = markers.put(tag, newMarker);
            if (oldMarker != null) {
                oldMarker.remove();
            }
        } );
    }

}
