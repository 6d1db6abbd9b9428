/*
 * Checks ScanGate.shouldScan against three inputs held in fields that the gate reads on every
 * call: the passive flag through the lambda, the power level through the battery, and a property
 * in FaarConfig.
 */
package location.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.location.place.battery.BatteryState;
import app.location.util.FaarConfig;
import location.power.PowerConsumption;

public class ScanGateTest {
    private boolean passiveActive;
    private PowerConsumption power = PowerConsumption.ULTRA_LOW_BATTERY_CONSUMPTION;
    private final FaarConfig config = new FaarConfig();
    private final BatteryState battery = new BatteryState() {
        @Override public PowerConsumption getPowerConsumption() { return power; }
        @Override public long timeSeconds() { return 0; }
        @Override public double getAtPlacePenalty() { return 0; }
    };
    private final ScanGate gate = new ScanGate(() -> passiveActive, config, battery);

    @Test
    public void scansOnlyWhilePassiveIsIdleAndUltraLowPowerOrLiberalConfig() {
        // Passive idle at ultra-low power: scanning allowed.
        assertTrue(gate.shouldScan());
        passiveActive = true;
        assertFalse(gate.shouldScan());
        passiveActive = false;
        power = PowerConsumption.LOW_BATTERY_CONSUMPTION;
        // Low consumption alone closes the gate while passive is idle.
        assertFalse(gate.shouldScan());
        // The value is uppercase TRUE and still opens the gate at low power.
        config.properties.setProperty("allow.liberal.place.events.when.wifi.off", "TRUE");
        assertTrue(gate.shouldScan());
    }
}
