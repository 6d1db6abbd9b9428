/*
 * Starts and cancels location updates that deliver fixes to a LocationFilter.
 */
package location.fix;

import java.util.List;

public abstract interface LocationScheduler
{
    public abstract void cancel();
    
    public abstract void requestUpdates(long interval, LocationFilter filter, List<String> providers);
}
