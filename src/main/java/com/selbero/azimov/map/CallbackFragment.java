package com.selbero.azimov.map;

import android.os.Bundle;

import com.google.android.gms.maps.i_2;

/**
 * Map fragment that calls a registered Callback once b(Bundle) has run, so the listener can start
 * work only after the super call completes.
 */
public class CallbackFragment extends i_2 {
    public interface Callback {
        void onReady();
    }

    private Callback callback = null;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);

        // The callback is optional, and one set after b has run is never invoked.
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void f(Bundle bundle) {
        super.f(bundle);
    }
}
