package app.location.place;

/**
 * Observer design pattern subscriber for fixes supported by {@link FixSource}.
 *
 */
public interface FixListener
{
    /**
     * Called with each newly published fix.
     */
    void onFix(LocationFix fix);
}
