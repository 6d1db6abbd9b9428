/*
 * Listens for passive location updates and forwards fixes that are new and accurate enough to one
 * LocationListener. start, stop and pause are synchronized on this object and track whether
 * updates are requested through the scheduler. setInterval re-requests updates and sets the
 * minimum fix time, but only while active.
 */
package location.fix;

import app.common.ClassLoaderInit;
import app.location.place.LocationFix;
import location.provider.LocationListener;
import location.provider.LocationUpdatesHandler;

import java.util.ArrayList;
import java.util.List;

public class PassiveLocationProvider
        implements LocationUpdatesHandler
{
    private final LocationScheduler scheduler;
    /**
     * Set by start and cleared only by stop. pause cancels updates but leaves it true, so a later
     * start does not request again.
     */
    private boolean active;
    private LocationListener listener;
    /**
     * Fixes timed earlier than this are dropped. Only setInterval changes it, and only while
     * active.
     */
    long minimumTime;
    
    public PassiveLocationProvider(LocationScheduler scheduler)
    {
        this.scheduler = scheduler;
    }
    
    private void requestPassiveUpdate()
    {
        List<String> passive = new ArrayList();
        passive.add("passive");
        scheduler.requestUpdates(1L, this, passive);
    }
    
    public final void setListener(LocationListener listener)
    {
        this.listener = listener;
    }
    
    public final synchronized void stop()
    {
        if (active)
        {
            scheduler.cancel();
            active = false;
        }
    }
    
    public final synchronized void pause()
    {
        if (active) {
            scheduler.cancel();
        }
    }
    
    public final synchronized void start()
    {
        if (!active)
        {
            requestPassiveUpdate();
            active = true;
        }
    }
    
    public final synchronized void setInterval(long minimumTime)
    {
        if (active)
        {
            requestPassiveUpdate();
            this.minimumTime = minimumTime;
        }
    }
    
    /**
     * Forwards a fix only if its time is at least minimumTime and its accuracy is at most 450. It
     * returns false in every case.
     */
    public final boolean accept(LocationFix fix)
    {
        if (fix.time < minimumTime)
        {
            Object[] args = new Object[2];
            args[0] = Long.valueOf(fix.time);args[1] = Long.valueOf(minimumTime);
        }
        else if (fix.accuracy > 450.0F)
        {
            Float.valueOf(450.0F);
        }
        else
        {
            Long.valueOf(minimumTime);
            // Without a listener the fix is dropped.
            if (listener != null) {
                listener.onFix(fix);
            }
        }
        return false;
    }
    
    static
    {
        ClassLoaderInit.init(PassiveLocationProvider.class.getName());
    }
}
