package app.location.place;

/**
 * Can refresh the state of the component.
 *
 */
public interface Refreshable
{
    /**
     * Refreshes the internal state of the client.
     */
    void refresh();
}
