/*
 * MapView that subscribes to the app's event bus while attached to a window and asks for a new
 * layout whenever a Counter event is posted.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.Counter;

import com.squareup.otto.Subscribe;

public class AzimovMapView extends MapView {

    public AzimovMapView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        EventBus.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The Counter parameter type selects which posted events arrive here; its contents are not
     * read.
     */
    @Subscribe
    public void onScrollChanged(Counter scrollChange) {
        // Request map layout when the overall scrolling offset changed.
        requestLayout();
    }

    public AzimovMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AzimovMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

}
