/*
 * Tests LocationWeighter's scores with a battery fixed at ultra-low consumption and a ScanGate
 * that reads its passive flag from the passiveActive field, so flipping that field opens the gate
 * mid-test. Settings go into config after the weighter is built. The expected numbers therefore
 * depend on them being read each time a score is computed.
 */
package location.tracking;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.location.place.LocationFix;
import app.location.place.battery.BatteryState;
import app.location.util.FaarConfig;
import com.gimbal.internal.persistance.b;
import location.power.PowerConsumption;

public class LocationWeighterTest {
    /**
     * Starts true, so the gate stays shut until the first test sets it false.
     */
    private boolean passiveActive = true;
    private final BatteryState battery = new BatteryState() {
        @Override public PowerConsumption getPowerConsumption() { return PowerConsumption.ULTRA_LOW_BATTERY_CONSUMPTION; }
        @Override public long timeSeconds() { return 0; }
        @Override public double getAtPlacePenalty() { return 0; }
    };
    private final b config = new b();
    private final LocationWeighter weighter =
            new LocationWeighter(null, new ScanGate(() -> passiveActive, new FaarConfig(), battery), config);

    private static LocationFix fix(String provider, float accuracy) {
        // Only provider and accuracy matter to these scores; position and time are zero.
        return new LocationFix(0, 0, accuracy, provider, 0);
    }

    @Test
    public void networkFixIsFlooredThenScaledBySpeedBandAndLosesToTheScanScore() {
        config.set("networkAccuracyFloor", 50f);
        config.set("scoreOffset", 1f);
        config.set("speedScoreOffset", 2f);
        config.set("speedThreshold1", 2f);
        config.set("speedFactor1", 2f);
        config.set("speedThreshold2", 10f);
        config.set("speedFactor2", 3f);
        // accuracy 20 floored to 50, speed 5 is in the second band: 50 * 3 + 1 + 2
        assertEquals(153f, weighter.weigh(fix("network", 20f), 5f), 0f);
        // at or above every threshold the factor is 1
        assertEquals(53f, weighter.weigh(fix("network", 20f), 50f), 0f);
        // gps keeps its raw accuracy and is never scaled
        assertEquals(23f, weighter.weigh(fix("gps", 20f), 1f), 0f);
        // once the scan gate opens a network fix scores 1000
        passiveActive = false;
        assertEquals(1003f, weighter.weigh(fix("network", 20f), 50f), 0f);
    }

    @Test
    public void scoreWithoutSpeedCapsAccuracyAndSkipsTheSpeedOffset() {
        config.set("accuracyCap", 30f);
        config.set("scoreOffset", 1f);
        config.set("speedScoreOffset", 2f);
        // 80 is capped to 30, plus scoreOffset 1; speedScoreOffset 2 is not added.
        assertEquals(31f, weighter.scoreWithoutSpeed(fix("gps", 80f)), 0f);
        // 10 is under the cap and kept: 10 + 1.
        assertEquals(11f, weighter.scoreWithoutSpeed(fix("gps", 10f)), 0f);
    }
}
