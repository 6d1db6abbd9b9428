/*
 * Serves location requests by driving a LocationFixEngine and pushing each fix it returns to the
 * registered FixListeners. getLocation installs a fresh selector on the engine, then asks the
 * engine for fixes in rounds until one comes back. Every round uses the network provider, and when
 * the power state allows, later rounds add GPS. requestLocation instead judges one supplied fix
 * with a throwaway selector. Both paths notify listeners only when a fix is found, and return null
 * otherwise.
 */
package location.fix;

import app.common.ClassLoaderInit;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import app.location.place.FixListener;
import app.location.place.LocationFix;
import app.location.util.WeakReferenceRegistry;
import location.provider.LocationProvider;
import location.tracking.PriorityProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationBroadcaster
        extends WeakReferenceRegistry<FixListener>
        implements LocationProvider
{
    public static final Logger LOG;
    /**
     * Engine whose selector, timestamps and scheduler getLocation reads and writes directly.
     */
    private final LocationFixEngine manager;
    
    public LocationBroadcaster(LocationFixEngine manager)
    {
        this.manager = manager;
        new CopyOnWriteArrayList();
    }
    
    public final void addListener(FixListener listener)
    {
        register(listener);
    }
    
    public final LocationFix getLocation()
    {
        LocationFix fix = null;
        
        LocationFixEngine engine = manager;
        LocationFixSelector selector = engine.createSelector();
        // The selector must be installed before any requestFix call. engine.accept feeds incoming
        // fixes into engine.selector, and requestFix reads the best one back from it.
        engine.selector = selector;
        
        // The round count is the highest provider priority, at least 1. For example, priorities 2
        // and 4 give 4.
        int requestCount = 1;
        for (PriorityProvider provider : engine.placeMatchers)
        {
            int priority = provider.getPriority();
            if (priority > requestCount)
            {
                requestCount = priority;
                
                Integer.valueOf(requestCount);
                String title = provider.getClass().getSimpleName();
            }
        }
        List<String> providers = new ArrayList();
        // One trial counter spans both the network rounds and the GPS rounds below.
        int trials = 0;
        providers.add("network");
        // Starts the GPS age at now and leaves the request time at Long.MAX_VALUE, which the
        // engine's age helpers clamp to an age of 0.
        engine.lastGpsTime = engine.clock.now();
        engine.lastRequestTime = Long.MAX_VALUE;
        // isBatterySaving is false only at ULTRA_LOW consumption. There the network rounds are
        // fixed at 3 and GPS is never added.
        if (!engine.isBatterySaving()) {
            requestCount = 3;
        }
        while ((trials < requestCount) && (fix == null))
        {
            fix = engine.requestFix(providers);
            trials++;
        }
        // Otherwise GPS joins the network provider and rounds continue until 7 in total. With 4
        // network rounds, that leaves 3 GPS rounds.
        if ((engine.isBatterySaving()) && (fix == null))
        {
            providers.add("gps");
            engine.lastRequestTime = engine.clock.now();
            while ((trials < 7) && (fix == null))
            {
                fix = engine.requestFix(providers);
                trials++;
            }
        }
        // Updates are stopped whether or not a fix was found.
        engine.scheduler.cancel();
        if (fix != null) {
            notifyListeners(fix);
        }
        return fix;
    }
    
    public final LocationFix requestLocation(LocationFix fix)
    {
        LocationFixEngine engine = manager;
        LocationFixSelector selector = engine.createSelector();
        selector.addFix(fix);
        // The fresh selector holds only this fix. It comes back only if it passes validation and
        // its score (accuracy plus age in whole seconds) is at most 450. For example, accuracy 400
        // at 60 s old scores 460 and yields null.
        LocationFix selected = selector.selectClosest(450.0F);
        if (selected != null) {
            notifyListeners(selected);
        }
        return selected;
    }
    
    private void notifyListeners(LocationFix location)
    {
        synchronized (this)
        {
            Iterator iterator = iterator();
            while (iterator.hasNext())
            {
                FixListener listener = (FixListener)iterator.next();
                // Each listener's failure is caught and logged on its own, so a throwing listener
                // does not keep the rest from getting the fix.
                try
                {
                    listener.onFix(location);
                }
                catch (Exception e)
                {
                    LOG.error("Listener failed {}", listener, e);
                }
            }
        }
    }
    
    static
    {
        ClassLoaderInit.init(LocationBroadcaster.class.getName());
        LOG = LoggerFactory.getLogger(LocationBroadcaster.class.getName());
    }
}
