/*
 * Batches triggered beacon actions and, after a configured delay, sends each batch either as one
 * alert or, when several actions arrived, as tag events plus one merged alert. addPendingAction
 * adds to a shared queue and schedules a flush; each flush takes a snapshot of the queue and
 * removes it, so later flushes may find the queue empty and do nothing. Alerts go out as an
 * "/alert" Nav through the ReplaceInfoUtil dispatcher. Actions without a message only send tag
 * events, and only for the "/tag_urban_airship" or "/favorite" paths.
 */
package app.beacon;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NotificationHelper;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles sending a given beacon action to ua and to the alert screen
 */
public class BeaconNotificationScheduler {

    /**
     * Holds a beacon action and its current message.
     */
    private class PendingAction {

        final BeaconAction beacon;
        final String triggerName;
        final String beaconId;
        /**
         * message and tagUri are not final because a merged alert overwrites them with the
         * fallback message and the fallback deep link.
         */
        String message;
        private Nav tagUri;
        /**
         * Resolved once from the action's own deep link; when it is null, tokens in the message
         * are left unreplaced.
         */
        final DataObject templater;

        PendingAction(final BeaconAction action, final String triggerId) {
            beaconId = action.getUniqueKey();
            beacon = action;
            triggerName = triggerId;
            message = action.getMessage();
            tagUri = action.getDeeplink();
            if (tagUri != null) {
                templater = tagUri.resolveItem();
            } else {
                templater = null;
            }
        }
    }

    private final static String CHANNEL_ID = "com.pritelor.notifications.beacons";
    private ReplaceInfoUtil actionDispatcher;
    private final ScheduledExecutorService executor;
    private TriggerTracker beaconSession;
    /**
     * A Vector, so that adds from trigger callers and the removal done by flushes on the executor
     * thread are each synchronized.
     */
    private Collection<PendingAction> pendingActions = new Vector<>();

    BeaconNotificationScheduler(TriggerTracker ldr, ScheduledExecutorService ex, ReplaceInfoUtil disp) {
        executor = ex;
        beaconSession = ldr;
        actionDispatcher = disp;

        // The channel is created here, before any flush can post an alert on it.
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context ctx = Controller.getAppContext();
            String name = ctx.getString(StringResourceIds2.beacon_notification_channel_name);
            String description = ctx.getString(StringResourceIds2.beacon_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationHelper.createChannel(ctx, CHANNEL_ID, name, description, importance);
        }
    }

    private Runnable createFlushTask() {
        return () -> {
            // An action added between the copy and removeAll stays queued, because removeAll only
            // drops the copied items; that action's own scheduled flush picks it up.
            final List<PendingAction> actionsCopy = new ArrayList<>(pendingActions);
            pendingActions.removeAll(actionsCopy);
            // Three actions added within one delay window: the first flush sends all three as
            // merged, and the other two flushes copy an empty list and send nothing.
            if (actionsCopy.size() > 1) {
                // Send the tag based events of every action, then a single merged alert
                sendTagActions(actionsCopy);
                sendMergedAlert(actionsCopy);
            } else if (actionsCopy.size() == 1) {
                final PendingAction singleAction = actionsCopy.get(0);
                dispatchPendingAction(singleAction);
            }
        };
    }

    void addPendingAction(final BeaconAction action, final String triggerName) {
        pendingActions.add(new PendingAction(action, triggerName));
        // Each add schedules its own flush, so actions arriving within this many seconds of each
        // other end up in one batch.
        executor.schedule(createFlushTask(), ConfigValues.multiMessageDelaySeconds(), TimeUnit.SECONDS);
    }

    public BeaconNotificationScheduler(final TriggerTracker ldr) {
        // A single-threaded executor runs the flushes one at a time, in the order they fall due.
        this(ldr, Executors.newSingleThreadScheduledExecutor(), new ReplaceInfoUtil());
    }

    private void sendTagActions(final List<PendingAction> pendingActions) {
        for (final PendingAction tg : pendingActions) {
            final Nav tag = tg.tagUri;
            if (tag != null) {
                final String path = tag.getPath();
                if (path != null) {
                    switch (path) {
                        case "/tag_urban_airship":
                        case "/favorite":
                            sendUrbanAirshipEvent(tag);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void sendMergedAlert(final List<PendingAction> actions) {
        /*
            Merged alerts
            ======================================================================
            Use the fallback message of the first action. If it is empty, use
            the first action that has a non-empty message.
        */
        PendingAction source = actions.get(0);
        // This replaces the first action's own message, so it is lost even when the fallback is
        // empty.
        source.message = source.beacon.getFallbackMessage();

        // If the fallback is empty, the first action with a non-empty message is used instead.
        // That action keeps its own message, not its fallback. If every message is empty, no alert
        // is sent, as every tag event has gone out already.
        for (int i = 0; TextUtils.isEmpty(source.message) && i < actions.size(); i++) {
            // The check runs before each step, so the first pass picks index 0 again. Example: an
            // empty fallback with actions[1].message "Hi" leaves source at actions[1].
            source = actions.get(i);
        }

        final String fallbackUrl = source.beacon.getFallbackDeeplinkUrl();
        if (AppUtils.isNotEmpty(fallbackUrl)) {
            // The fallback link becomes the alert's navigation target, but templater still comes
            // from the original deep link.
            source.tagUri = new Nav(Uri.parse(fallbackUrl));
        }

        // Replace the active count token and send the alert
        if (AppUtils.isNotEmpty(source.message)) {
            // The count is read when the alert is sent, not when the actions were queued.
            source.message = source.message.replace("{:beacon_active_count:}",
                    String.valueOf(beaconSession.getActiveCount()));
            dispatchPendingAction(source);
        }
    }

    private void sendAlertNotification(final PendingAction pendingAction) {
        final Nav alertNavigation = new Nav("/alert");
        final Nav curNav = pendingAction.tagUri;

        alertNavigation.setBeaconActionId(pendingAction.beaconId);
        // A null tag URI sends the alert without a navigation target.
        alertNavigation.setAlertNav(curNav == null ? null : curNav.toString());
        alertNavigation.setAlertMessage(pendingAction.message);
        alertNavigation.setAlertTitle(SemanticStrings.getBeaconNotificationTitle());
        alertNavigation.setAlertBackground(pendingAction.beacon.isBackgroundModeEnabled());
        alertNavigation.setAlertChannelId(CHANNEL_ID);
        // The trigger id passed to addPendingAction is carried as the beacon major.
        alertNavigation.setBeaconMajor(pendingAction.triggerName);

        sendUrbanAirshipEvent(alertNavigation);
    }

    private void dispatchPendingAction(PendingAction ac) {
        final BeaconAction action = ac.beacon;
        if (TextUtils.isEmpty(ac.message)) {
            // This uses the action's original deep link, not tagUri, so a fallback link is never
            // sent as a tag event.
            dispatchTagEvent(action.getDeeplink());
        } else {
            if (ac.templater != null) {
                // Tokens are replaced only on this path, after any active count token has already
                // been substituted in a merged alert.
                ac.message = ac.templater.replaceTokens(Controller.getAppContext(), ac.message, null, false);
            }
            sendAlertNotification(ac);
        }
    }

    private void sendUrbanAirshipEvent(final Nav nav) {
        actionDispatcher.dispatchInstance(nav, false);
    }

    private void dispatchTagEvent(final Nav sourceNav) {
        // This path filter matches the one in sendTagActions; a null Nav, a null path or any other
        // path sends nothing.
        if (sourceNav != null) {
            final String path = sourceNav.getPath();
            if (path != null) {
                switch (path) {
                    case "/tag_urban_airship":
                    case "/favorite":
                        sendUrbanAirshipEvent(sourceNav);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
