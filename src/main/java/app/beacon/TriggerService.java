package app.beacon;

import app.trigger.Trigger;

import io.reactivex.Flowable;

/**
 * The interface for the beacon controller service providing some
 * method used to communicate to the beacon for scanning/monitoring
 */
public interface TriggerService {

    /**
     * Method used to observe the state for trigger
     *
     * @return The value of the data
     */
    Flowable<Trigger> observeState();

    /**
     * Method used to reset the trigger service
     */
    void reset();

    /**
     * Method used to check if it is scanning
     *
     * @return <code>true</code> to check if it is scanning
     */
    boolean isScanning();

    /**
     * Method used to check if it is monitoring
     *
     * @return <code>true</code> to check if it is monitoring
     */
    boolean isMonitoring();

    /**
     * Method used to check if it is running
     *
     * @return <code>true</code> to check if it is running
     */
    boolean isRunning();
}
