/*
 * Opens a venue when a marker's info window is clicked. It walks the tag-to-marker map held by
 * MapCallbacks, and for each entry whose marker equals the clicked one it dispatches navigation to
 * a Venue built from that entry's tag.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.Iterator;
import java.util.Map.Entry;

class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MapCallbacks callbacks;

    MarkerClickListener(MapCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onInfoWindowClick(Marker selectedMarker) {
        Iterator<Entry<Long, Marker>> iter = callbacks.markers.entrySet().iterator();
        while(iter.hasNext()) {
            Entry<Long, Marker>  entry =  iter.next();
            if (selectedMarker.equals(entry.getValue())) {
                Venue v = new Venue(entry.getKey());
                ReplaceInfoUtil.dispatch(v);
            }
        }
    }
}
