package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.e_2;
import com.selbero.azimov.preferences.MapMarkerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one marker per venue tag and hands the map to the fragment.
 */
class MapCallbacks implements MapMarkerListener {

    final SlaveMapFragment fragment;
    Map<Long , d_2> markers;

    MapCallbacks(SlaveMapFragment fragment) {
        this.fragment = fragment;
        markers = new HashMap<Long , d_2>();
    }

    @Override
    public void onCleared() {
        // The click listener is attached again after each clear, so marker clicks keep opening
        // venues.
        fragment.clearMap();
        // open the venue of a clicked marker
        fragment.a( map -> map.a( new MarkerClickListener( this ) ) );
    }

    @Override
    public void onMarkerUpdated(final e_2 marker , final long tag) {
        // replace the marker stored for this tag
        fragment.a( map -> {
            d_2 newMarker = map.a(marker);
            // Adding the new marker before removing the old one avoids a gap where the venue shows
            // no marker.
            d_2 oldMarker = markers.put(tag, newMarker);
            if (oldMarker != null) {
                oldMarker.e();
            }
        } );
    }

}
