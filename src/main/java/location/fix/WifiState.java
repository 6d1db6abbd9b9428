/*
 * Turns the Wi-Fi manager's latest scan results into CachedPlace samples, all stamped with the
 * same wall-clock time. A missing manager, a refused permission or a null result each yield an
 * empty list instead of an error.
 */
package location.fix;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import location.provider.PowerStatsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi access points of the last scan, as place signals: id the BSSID, status the signal
 * level (0-4).
 */
public class WifiState implements PowerStatsProvider {
    private final WifiManager wifiManager;

    public WifiState(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public List<CachedPlace> getSamples() {
        List<CachedPlace> samples = new ArrayList<>();
        if (wifiManager == null) {
            return samples;
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return samples;
        }
        if (results == null) {
            return samples;
        }
        long now = System.currentTimeMillis();
        for (ScanResult result : results) {
            // calculateSignalLevel with 5 levels maps the raw dBm reading onto 0-4.
            samples.add(new CachedPlace(result.BSSID, WifiManager.calculateSignalLevel(result.level, 5), now));
        }
        return samples;
    }
}
