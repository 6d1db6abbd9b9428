/*
 * refresh copies the three values of another battery state, and the getters answer from those
 * copies until the next refresh.
 */
package battery;

import location.power.PowerConsumption;

/**
 * One reading of a battery state, so that every handler of a pass sees the same values.
 */
public class BatteryStateCache implements app.location.place.battery.BatteryState {
    /**
     * Before the first refresh the readings are the low pace, 0 seconds and a penalty of 0.
     */
    private PowerConsumption powerConsumption = PowerConsumption.LOW_BATTERY_CONSUMPTION;
    private long timeSeconds;
    private double atPlacePenalty;

    /**
     * Synchronized together with the getters, so a reader never sees a mix of old and new values
     * from one refresh.
     */
    public synchronized void refresh(app.location.place.battery.BatteryState state) {
        powerConsumption = state.getPowerConsumption();
        timeSeconds = state.timeSeconds();
        atPlacePenalty = state.getAtPlacePenalty();
    }

    @Override
    public synchronized PowerConsumption getPowerConsumption() {
        return powerConsumption;
    }

    @Override
    public synchronized long timeSeconds() {
        return timeSeconds;
    }

    @Override
    public synchronized double getAtPlacePenalty() {
        return atPlacePenalty;
    }
}
