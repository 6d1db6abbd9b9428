// Stand-in for the Gimbal Android SDK: the callbacks PlaceManager delivers; all do nothing by default.
package com.gimbal.android;

import java.util.List;

public abstract class PlaceEventListener {
    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }

    public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {
    }
}
