package app.location.place;

/**
 * Control handle to geofence task.
 */
public interface GeofenceTask extends Runnable
{
    /**
     * Cancel this task.
     */
    void cancel();

    /**
     * Adjust the radius of this geofence.
     *
     * @param radius
     */
    void setRadius(double radius);

    /**
     * Set the delay of this task.
     *
     * @param delay
     */
    void setDelay(long delay);

    /**
     * Schedule this task.
     */
    void schedule();
}
