package com.selbero.azimov.fragments;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.d_2;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Maps a clicked marker back to its venue tag and opens that venue.
 */
class MarkerClickListener implements c_2.c_3 {

    final MapCallbacks callbacks;

    MarkerClickListener(MapCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void a(d_2 selectedMarker) {
        Iterator<Entry<Long, d_2>> iter = callbacks.markers.entrySet().iterator();
        while(iter.hasNext()) {
            Entry<Long, d_2>  entry =  iter.next();
            // Every entry is checked, so a marker stored under several tags would open each of
            // those venues.
            if (selectedMarker.equals(entry.getValue())) {
                Venue v = new Venue(entry.getKey());
                ReplaceInfoUtil.dispatch(v);
            }
        }
    }
}
