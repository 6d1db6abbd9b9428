/*
 * Scores a location fix from its provider, accuracy and speed, using values read from config.
 * weigh and scoreWithoutSpeed both add a constant from config.d() to the larger of an
 * accuracy-based score and a fallback score. The fallback score is 1000 only for a network fix
 * while the scan gate says to scan, and 0 in every other case.
 */
package location.tracking;

import app.location.place.LocationFix;
import com.gimbal.internal.persistance.b;
import geofence.PlaceChecker;
import app.common.ClassLoaderInit;

public class LocationWeighter {

    final PlaceChecker source;
    private final ScanGate networkPolicy;
    private b config;

    public LocationWeighter(PlaceChecker source, ScanGate networkPolicy, b config) {
        this.source = source;
        this.networkPolicy = networkPolicy;
        this.config = config;
    }

    private float fallbackScore(LocationFix l) {
        if (isNetwork(l)) {
            if (this.networkPolicy.shouldScan()) {
                return 1000.0f;
            }
        } else {
            if (isGps(l)) {
                return 0.0f;
            }
            // unknown provider
            (new Object[1])[0] = l.provider;
        }
        return 0.0f;
    }

    private float baseScore(LocationFix l) {
        float accuracy = l.accuracy;
        if (isNetwork(l)) {
            // A network fix's accuracy is raised to at least config.a(). A GPS fix keeps its raw
            // accuracy, and so does a fix from any other provider.
            accuracy = Math.max(this.config.a(), accuracy);
        } else {
            if (isGps(l)) {
                return l.accuracy;
            }
            // unknown provider
            (new Object[1])[0] = l.provider;
        }
        return accuracy;
    }

    private static boolean isNetwork(LocationFix l) {
        return "network".equals(l.provider);
    }

    private static boolean isGps(LocationFix l) {
        return "gps".equals(l.provider);
    }

    public final float weigh(LocationFix l, float speed) {
        float base = baseScore(l);
        if (isNetwork(l)) {
            // Example: a network fix with accuracy 30, where config.a() returns 50 and the speed
            // factor is 2, gives a base of 100. If the scan gate says to scan, max(100, 1000)
            // picks 1000, and the result is d + c + 1000.
            base *= speedFactor(speed);
        }
        return this.config.d() + this.config.c() + Math.max(base, fallbackScore(l));
    }

    private float speedFactor(float speed) {
        double factor;
        // The thresholds are checked in order E, G, I, so they only have effect when ascending. At
        // or above I, the factor is 1 and the base stays unscaled.
        if (speed < this.config.E()) {
            factor = (double) this.config.F();
        } else if (speed < this.config.G()) {
            factor = (double) this.config.H();
        } else if (speed < this.config.I()) {
            factor = (double) this.config.J();
        } else {
            return 1.0f;
        }
        return (float) factor;
    }

    public final float scoreWithoutSpeed(LocationFix l) {
        // Unlike weigh, this caps accuracy at config.b() instead of flooring it, applies no speed
        // factor, and leaves out config.c().
        return this.config.d() + Math.max(Math.min(l.accuracy, this.config.b()), fallbackScore(l));
    }

    static {
        ClassLoaderInit.init(LocationWeighter.class.getName());
    }
}
