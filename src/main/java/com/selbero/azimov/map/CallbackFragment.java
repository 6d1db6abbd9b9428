package com.selbero.azimov.map;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that calls a registered Callback once onActivityCreated(Bundle) has run, so the listener can start
 * work only after the super call completes.
 */
public class CallbackFragment extends SupportMapFragment {
    public interface Callback {
        void onReady();
    }

    private Callback callback = null;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The callback is optional, and one set after onActivityCreated has run is never invoked.
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
    }
}
