// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): hands the places it watches to a place listener.
package app.places.engine.core.fences;

import app.location.listener.PlaceListener;

public interface FenceManager {
    void setPlaceListener(PlaceListener listener);
}
