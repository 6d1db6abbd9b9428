// Stand-in for the Gimbal place SDK internals (app.places.engine, not served): one entry to or exit from a place's fence.
package app.places.engine.core.fences.geo.platform;

public class GeofenceEvent {
    public enum Transition { ENTER, EXIT }

    public final Transition transition;
    public final String fenceId;
    public final String placeId;
    public final double latitude;
    public final double longitude;
    public final long time;

    public GeofenceEvent(Transition transition, String fenceId, String placeId, double latitude, double longitude, long time) {
        this.transition = transition;
        this.fenceId = fenceId;
        this.placeId = placeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
