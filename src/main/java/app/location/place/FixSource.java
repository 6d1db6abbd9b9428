package app.location.place;

/**
 * Observer design pattern publisher for {@link LocationFix location fixes}.
 *
 */
public interface FixSource extends FixListener
{
    /**
     * @param listener On {@link LocationFix fix}, this {@link FixListener} is notified to consume the fix.
     */
    void addListener(FixListener listener);

    /**
     * Retrieves the recently published location fix.
     */
    LocationFix getLastFix();
}
