package app.location.place;

/**
 * Life cycle of a place service.
 *
 */
public interface PlaceService
{
    /**
     * Starts the service.
     */
    void start();

    /**
     * Stops the service.
     */
    void stop();

    /**
     * Re-applies the state of the service.
     */
    void refresh();

    /**
     * True once started and until stopped.
     */
    boolean isActive();

    /**
     * Called when settings change so the service re-applies its state.
     */
    void onSettingsChanged();
}
