package app.beacon;

/**
 * The service interface that provides mechanisms to control the trigger scanning
 */
public interface TriggerManager {

    /**
     * Method used to start the trigger scanner
     */
    void start();

    /**
     * Method the set the trigger service
     *
     * @param service The service instance
     */
    void setService(TriggerService service);

    /**
     * Method used to call when trying to enabled it
     *
     * @param enabled  The state to change
     * @param callback The callback emitted after changing the state
     */
    void setEnabled(boolean enabled, StateCallback callback);

    /**
     * Method used to stop the trigger scanner
     */
    void stop();

    /**
     * Method used to check if still scanning
     *
     * @return <code>true</code> to check if still scanning
     */
    boolean isScanning();

    /**
     * Method used to check whether it is started or not
     *
     * @return <code>true</code> to check if it is started
     */
    boolean isStarted();

    /**
     * Method used to check whether it is available
     *
     * @return <code>true</code> to check if it is available
     */
    boolean isAvailable();

    /**
     * Receives the result of setEnabled on TriggerManager, passing the resulting enabled state.
     */
    interface StateCallback {

        /**
         * Method used to provide the response of the enable result
         *
         * @param enabled The enabled flag value
         */
        void onStateChanged(boolean enabled);

    }
}
