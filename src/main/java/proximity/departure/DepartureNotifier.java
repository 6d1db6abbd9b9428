/*
 * Passes each departed visit, in list order, to the ProximityManager in listener. If no listener
 * is set, the visits are dropped silently.
 */
package proximity.departure;

import com.gimbal.proximity.impl.InternalBeaconFenceVisit;

import org.slf4j.LoggerFactory;
import sdk.core.proximity.ProximityManager;

import java.util.List;

public class DepartureNotifier {
    public ProximityManager listener = null;

    static {
        LoggerFactory.getLogger(DepartureNotifier.class.getName());
    }

    public final void notifyDeparted(List<InternalBeaconFenceVisit> visits) {
        for (InternalBeaconFenceVisit visit : visits) {
            // The field is read once per visit, so a listener set during the loop gets only the
            // later visits.
            ProximityManager listener = this.listener;
            if (listener != null) {
                listener.onVisitDeparted(visit);
            }
        }
    }
}
