// Stand-in for the Gimbal Android SDK: no scanning and no network; it reports to its listeners the visits and
// sightings that a test feeds it (visitStarted/visitEnded/beaconSighted), and only while monitoring.
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaceManager {
    private static final PlaceManager INSTANCE = new PlaceManager();

    private final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean monitoring;

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PlaceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaceEventListener listener) {
        listeners.remove(listener);
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /** Feeds an arrival; delivered only while monitoring. */
    public void visitStarted(Visit visit) {
        if (!monitoring) {
            return;
        }
        for (PlaceEventListener listener : listeners) {
            listener.onVisitStart(visit);
        }
    }

    /** Feeds a departure; delivered only while monitoring. */
    public void visitEnded(Visit visit) {
        if (!monitoring) {
            return;
        }
        for (PlaceEventListener listener : listeners) {
            listener.onVisitEnd(visit);
        }
    }

    /** Feeds a beacon sighting with the visits it belongs to; delivered only while monitoring. */
    public void beaconSighted(BeaconSighting sighting, List<Visit> visits) {
        if (!monitoring) {
            return;
        }
        for (PlaceEventListener listener : listeners) {
            listener.onBeaconSighting(sighting, visits);
        }
    }
}
