/*
 * An Otto bus whose post always delivers events on the Android main thread. A call made on the
 * main looper is delivered at once, inside the caller's stack. A call from any other thread is
 * queued on a Handler bound to the main looper, so delivery happens later, after post has
 * returned. Subscribers can therefore touch views without extra thread handling.
 */
package com.selbero.azimov.eventbus;

import android.os.Handler;
import android.os.Looper;

/**
 * Ensures Bus.post(event) always runs on the main looper.
 */
public class MainThreadBus extends com.squareup.otto.Bus {
    
    /**
     * Created once per bus and bound to the main looper, whatever thread constructs the bus.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The qualified super call is needed: a plain post(event) here would run this
                    // override again instead of Otto's delivery.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
