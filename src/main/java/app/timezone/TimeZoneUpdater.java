/*
 * Reports the device time zone to a remote endpoint when it differs from the last one reported.
 * updateTimeZone reads the stored zone id and compares it with the clock's zone. When they differ
 * and the throttle allows, it posts the new id to the v4 timezone URL. Only a successful response
 * stores the new id, so after a failed send the next update tries again.
 */
package app.timezone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.net.http.client.ResponseCallback;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.InternalSettings;
import com.gimbal.internal.rest.context.ContextRequest;
import com.gimbal.internal.rest.context.EndpointResolver;
import com.gimbal.internal.rest.context.RestClient;

import java.util.TimeZone;

public class TimeZoneUpdater {
    private static final Logger log = LoggerFactory.getLogger(TimeZoneUpdater.class.getName());
    private final RestClient restClient;
    private final EndpointResolver endpoints;
    private InternalSettings store;
    private Clock clock;
    private UpdateThrottle throttle;

    public TimeZoneUpdater(RestClient restClient, EndpointResolver endpoints, InternalSettings store, Clock clock, UpdateThrottle throttle) {
        this.restClient = restClient;
        this.endpoints = endpoints;
        this.store = store;
        this.clock = clock;
        this.throttle = throttle;
    }

    /*
    This is called when the time zone changes. Updates the endpoint to provide this information
     */
    public final void updateTimeZone() {
        final String id = store.getTimeZoneId();
        final TimeZone timeZone = clock.getTimeZone();

        // The throttle is consulted, and so records a change, only when the zones differ.
        if (! isSameZone(id, timeZone) && throttle.allowUpdate()) {
            final String zone = timeZone.getID();
            String url = endpoints.buildUrl("v4", new String[]{"timezone"});
            new ContextRequest(restClient).send(url, zone, new ResponseCallback() {
                @Override public final void onFailure(int status, String message) {
                    // the stored zone stays unchanged
                }

                @Override public final void onSuccess(Object response) {
                    store.setTimeZoneId(zone);
                }
            });
        }
    }

    /**
     * A missing stored id counts as a change. Different ids with equal offsets at the current
     * instant count as the same, as Europe/Paris and Europe/Berlin do in winter at +01:00. An
     * unknown stored id resolves to GMT.
     */
    private boolean isSameZone(String id, TimeZone timeZone) {
        if ( id == null ) {
            return false;
        } else if ( id.equals(timeZone.getID()) ) {
            return true;
        } else {
            /*
            ID may not match but could still have the same time zone offset
             */
            final TimeZone oldTimeZone = TimeZone.getTimeZone(id);

            long currentTime = clock.currentTimeMillis();

            return oldTimeZone.getOffset(currentTime) == timeZone.getOffset(currentTime);
        }
    }
}
