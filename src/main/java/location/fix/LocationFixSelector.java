/*
 * Collects candidate fixes for one request and picks the best one. addFix checks each new fix
 * against recent history and keeps it only if it passes. findBestFix and selectClosest then choose
 * the kept fix with the lowest score (accuracy plus age in seconds) that falls under a limit. That
 * limit widens as the GPS or network age grows, and is looser when the scan gate allows scanning.
 */
package location.fix;

import app.common.ClassLoaderInit;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import app.location.place.LocationFix;
import com.gimbal.android.util.Clock;
import location.tracking.ScanGate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LocationFixSelector
{
    private static final Logger LOG;
    /**
     * A copy-on-write set, so fixes can be added while selectClosest iterates. Equal fixes are
     * stored once.
     */
    private final Set<LocationFix> candidates;
    private final FixValidator fixSource;
    private final ScanGate scanGate;
    private final Clock clock;
    
    static
    {
        ClassLoaderInit.init(LocationFixSelector.class.getName());
        LOG = LoggerFactory.getLogger(LocationFixSelector.class.getName());
    }
    
    public LocationFixSelector(FixValidator fixSource, ScanGate scanGate, Clock clock)
    {
        this.fixSource = fixSource;
        this.scanGate = scanGate;
        this.clock = clock;
        candidates = new CopyOnWriteArraySet();
    }
    
    final LocationFix selectClosest(float limit)
    {
        LocationFix best = null;
        
        for (LocationFix fix : candidates)
        {
            // Age is cut to whole seconds before adding; for example, accuracy 30 and age 12.5 s
            // give 42.
            float score = fix.accuracy + ((clock.now() - fix.time) / 1000L) * 1.0F;
            // Lowering the limit to each hit keeps the lowest score. On a tie the later fix wins
            // because of <=.
            if (score <= limit)
            {
                limit = score;
                best = fix;
            }
        }
        return best;
    }
    
    public final boolean addFix(LocationFix fix)
    {
        FixValidator validator = fixSource;
        List<LocationFix> history = validator.history.getPoints();
        // only fixes from the last 15 minutes take part in the validation
        List<LocationFix> recent = new ArrayList();
        Iterator<LocationFix> iterator = history.iterator();
        while (iterator.hasNext())
        {
            LocationFix previous = iterator.next();
            if (validator.clock.now() - previous.time < 900000L) {
                recent.add(previous);
            }
        }
        // With fewer than 3 recent points there is too little history to judge, so the fix is
        // taken.
        boolean ideal = recent.size() >= 3 ? validator.isValid(recent, fix) : true;
        // History receives every fix, whether it was kept or not.
        validator.history.onFix(fix);
        if (ideal) {
            candidates.add(fix);
        }
        // The result reflects only whether accuracy is at most 100, regardless of the validation
        // above.
        return (fix != null) && (fix.accuracy <= 100.0F);
    }
    
    public final LocationFix findBestFix(long gpsAge, long requestAge, long networkAge)
    {
        float acceptable;
        // With scanning allowed, the limit is 500 plus 60 per second of the larger age, capped at
        // 1600; for example, 10 s gives 1100. Otherwise it is 100 plus 10 per second, clamped to
        // 200..400, so 5 s gives 200, 25 s gives 350 and 40 s gives 400. Ages are cut to whole
        // seconds first, and requestAge is only logged.
        if (scanGate.shouldScan())
        {
            acceptable = 500.0F;
            acceptable += Math.max(gpsAge, networkAge) / 1000L * 60.0F;
            acceptable = Math.min(1600.0F, acceptable);
        }
        else
        {
            acceptable = 100.0F;
            acceptable += Math.max(gpsAge, networkAge) / 1000L * 10.0F;
            acceptable = Math.max(200.0F, acceptable);
            acceptable = Math.min(400.0F, acceptable);
        }
        LOG.debug("Acceptable fix accuracy: {}   on time: {}", acceptable, gpsAge / 1000.0D + "/" + requestAge / 1000.0D + "/" + networkAge / 1000.0D);
        return selectClosest(acceptable);
    }
}
