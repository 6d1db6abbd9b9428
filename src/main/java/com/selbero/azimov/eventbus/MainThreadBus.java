package com.selbero.azimov.eventbus;

import android.os.Handler;
import android.os.Looper;

/**
 * Ensures a.b's a(event) always runs on the main looper.
 */
public class MainThreadBus extends e.k.a.b {
    
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void a(final Object event) {
        // Already on the main thread, so dispatch synchronously. Otherwise the event is queued and
        // delivered later.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            super.a(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.a(event);
                }
            });
        }
    }
}
