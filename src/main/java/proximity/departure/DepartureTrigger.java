/*
 * Hooks for starting and refreshing departure checks; DepartureScheduler handles both by
 * recomputing its next check.
 */
package proximity.departure;

public interface DepartureTrigger {
    void refresh();
    void start();
}
