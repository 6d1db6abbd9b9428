// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): plain, one local instance that is always flying; no network.
package com.urbanairship;

import android.os.Handler;
import android.os.Looper;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.iam.InAppMessageManager;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {
    private static UAirship sharedAirship;

    private final PushManager pushManager = new PushManager();
    private final RichPushInbox inbox = new RichPushInbox();
    private final NamedUser namedUser = new NamedUser();
    private final UALocationManager locationManager = new UALocationManager();
    private final InAppMessageManager inAppMessageManager = new InAppMessageManager();
    private final ActionRegistry actionRegistry = new ActionRegistry();

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    /**
     * This stub builds the instance on demand, while the SDK's shared() waits for take-off and
     * throws if take-off was never called.
     */
    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            sharedAirship = new UAirship();
        }
        return sharedAirship;
    }

    /** The stand-in is ready from the start; as in the SDK, the callback is posted to the main looper. */
    public static void shared(OnReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAirshipReady(shared()));
    }

    public static boolean isFlying() {
        // In the SDK this is true only after take-off completes.
        return true;
    }

    public static boolean isTakingOff() {
        return false;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public UALocationManager getLocationManager() {
        return locationManager;
    }

    public InAppMessageManager getInAppMessagingManager() {
        return inAppMessageManager;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
