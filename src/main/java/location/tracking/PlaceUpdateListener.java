/*
 * Turns place-definition updates into a one-shot pass through a ScanChain. forwardPlaces records a
 * non-empty update and schedules the GeofenceTask; the next onEvents call clears that flag and
 * returns the chain's result, while calls with no pending update return true. Debug logging needs
 * both the settings flag read at construction and the preference checked at call time.
 */
package location.tracking;

import app.common.ClassLoaderInit;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import app.location.listener.PlaceListener;
import app.location.place.GeofenceTask;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;
import com.gimbal.internal.persistance.Preferences;
import com.gimbal.internal.util.Settings2;
import com.qsl.faar.protocol.OrganizationPlace;

import java.util.List;

public class PlaceUpdateListener implements PlaceListener, PlaceEventHandler {

    static {
        ClassLoaderInit.init(PlaceUpdateListener.class.getName());
    }

    private static final Logger log = LoggerFactory.getLogger("PLACE");
    private final ScanChain chain;
    private final boolean debugEnabled;
    private final Preferences preferences;
    private boolean placesChanged = false;

    /**
     * Assigned outside the constructor; it must be set before forwardPlaces receives a non-empty
     * list, or the schedule call throws NullPointerException.
     */
    GeofenceTask updater;

    public PlaceUpdateListener(final ScanChain chain, final Settings2 settings,
            final Preferences preferences) {
        this.chain = chain;
        this.debugEnabled = settings.logEnabled;
        this.preferences = preferences;
    }

    @Override
    public final void onEnter(BatteryState scanContext) {
        // Do nothing
    }

    @Override
    public final void onExit(BatteryState scanContext) {
        // Do nothing
    }

    @Override
    public final void forwardPlaces(final List<OrganizationPlace> places) {
        if (places != null && places.size() > 0) {
            if (debugEnabled && preferences.isDebugLogging()) {
                log.info("Place definitions were updated");
            }

            this.placesChanged = true;
            updater.schedule();
        }
    }

    @Override
    public final boolean onEvents(BatteryState scanContext,
            List<PlaceEvent> placeEvents) {

        if (placesChanged) {
            if (debugEnabled && preferences.isDebugLogging()) {
                log.info("Place definitions were updated");
            }

            // Cleared before delegating, so one update runs the chain once, even if the chain call
            // throws.
            placesChanged = false;
            return chain.onEvents(scanContext, placeEvents);
        }

        return true;
    }
}
