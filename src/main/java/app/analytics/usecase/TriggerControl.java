package app.analytics.usecase;

/**
 * The trigger control interface used for external trigger control
 */
public interface TriggerControl {

    /**
     * Method used to start the trigger action
     */
    void start();

    /**
     * Method used to enable the trigger service
     *
     * @param enabled The enabled state
     */
    void setEnabled(boolean enabled);

    /**
     * Method used to stop the trigger action
     */
    void stop();

    /**
     * Method used to check the state if started
     *
     * @return <code>true</code> to check if started.
     */
    boolean isRunning();

    /**
     * Method used to check the state of enabled
     *
     * @return <code>true</code> if the trigger is enabled, this does not means it is 'running'
     */
    boolean isEnabled();

}
