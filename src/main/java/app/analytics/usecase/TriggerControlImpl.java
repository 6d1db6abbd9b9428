package app.analytics.usecase;

import analytics.AnalyticsComponent;
import analytics2.AnalyticsManager;
import app.info.ProductBase;

/**
 * The trigger control implementation
 */
public class TriggerControlImpl implements TriggerControl {

    /**
     * The beacon SDK instance
     */
    private final AnalyticsComponent beaconSdk;

    /**
     * The scan lock instance
     */
    private final AnalyticsManager scanLock;

    /**
     * The feature manager instance
     */
    private final ProductBase featureManager;

    /**
     * Default constructor
     *
     * @param beaconSdk      The component to use for starting/stopping
     * @param featureManager The feature manager instance for features
     */
    public TriggerControlImpl(AnalyticsComponent beaconSdk, ProductBase featureManager) {
        this.beaconSdk = beaconSdk;
        // The manager is taken once from the component here, so start, stop and flush below all
        // act on that same instance even if the component later hands out another.
        this.scanLock = beaconSdk.getManager();
        this.featureManager = featureManager;
    }

    @Override
    public void start() {
        // The running flag is set before the manager starts so that isRunning already reports true
        // while start is in progress; stop clears it first for the same reason.
        beaconSdk.getSettings().setRunning(true);
        scanLock.start();

        featureManager.getNavigation().enable();
    }

    @Override
    public void stop() {
        beaconSdk.getSettings().setRunning(false);
        scanLock.stop();

        featureManager.getNavigation().disable();
    }

    @Override
    public boolean isRunning() {
        return beaconSdk.getSettings().isRunning();
    }

    @Override
    public boolean isEnabled() {
        return beaconSdk.getSettings().isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Flushing after the flag changes lets the manager pick up the new enabled state at once
        // rather than on its next cycle.
        beaconSdk.getSettings().setEnabled(enabled);

        scanLock.flush();
    }

}
