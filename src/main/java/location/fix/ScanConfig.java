/*
 * Holds a single sampling rate; the no-argument constructor uses 1.0.
 */
package location.fix;

/**
 * How often a pass skips the Wi-Fi comparison: with a sample rate of 1 every pass skips it.
 */
public class ScanConfig {
    public final double sampleRate;

    public ScanConfig() {
        this(1.0);
    }

    public ScanConfig(double sampleRate) {
        this.sampleRate = sampleRate;
    }
}
