/*
 * A location source that can be started, paused, stopped and retimed; it filters incoming fixes
 * and passes them to one listener.
 */
package location.provider;

import location.fix.LocationFilter;

public abstract interface LocationUpdatesHandler
        extends LocationFilter
{
    public abstract void start();
    
    public abstract void setInterval(long interval);
    
    public abstract void setListener(LocationListener listener);
    
    public abstract void stop();
    
    public abstract void pause();
}
