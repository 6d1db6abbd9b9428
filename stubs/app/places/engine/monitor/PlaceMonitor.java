// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): watches the engine's places: its place listener receives the place definitions.
package app.places.engine.monitor;

import app.events2.Sdk;
import app.location.listener.PlaceListener;
import app.places.engine.core.PlaceEngine;

import com.qsl.faar.protocol.OrganizationPlace;

import java.util.ArrayList;
import java.util.List;

public class PlaceMonitor {
    private final Sdk sdk;
    private volatile List<OrganizationPlace> places = new ArrayList<>();
    private boolean started;

    public final PlaceListener placeListener = new PlaceListener() {
        @Override
        public void forwardPlaces(List<OrganizationPlace> definitions) {
            places = new ArrayList<>(definitions);
        }
    };

    public PlaceMonitor(PlaceEngine engine, Sdk sdk) {
        this.sdk = sdk;
    }

    public synchronized void start() {
        started = true;
    }

    /** Enabled once started, while the SDK's settings allow it. */
    public synchronized boolean isEnabled() {
        return started && sdk.settings.isEnabled();
    }
}
