/*
 * Callbacks for entering, for exiting and for a batch of place events, each given a BatteryState;
 * onEvents also returns a boolean.
 */
package app.location.place;

import app.location.place.battery.BatteryState;

import java.util.List;

/**
 * Handles {@link PlaceEvent}s.
 *
 */
public interface PlaceEventHandler
{
    void onEnter(BatteryState batteryState);

    void onExit(BatteryState batteryState);

    boolean onEvents(BatteryState batteryState, List<PlaceEvent> lastEvents);
}
