package app.beacon;

import android.location.Location;
import android.net.Uri;

import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.FootFallTracking;
import com.selbero.azimov.schedule.ItemView;
import com.selbero.azimov.schedule.StyleHolder;
import com.selbero.azimov.schedule.ViewBinder;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import app.analytics.usecase.EventTracker;
import app.beacon.location.BaseLocationEvent;
import app.beacon.location.LocationActionEvent;
import app.beacon.location.LocationDwellEvent;
import app.beacon.location.LocationEnteredEvent;
import app.beacon.location.LocationExitedEvent;
import app.trigger.Trigger;
import app.platform.beacon.BeaconSettings;
import app.metrics.events.BeaconTriggerEvent;

import java.util.Set;

/**
 * This acts as an event listener for {@link Trigger} objects. When a trigger
 * occurs we:
 * <p/>
 * - Look up all actions of the device that issued this trigger
 * - For each action record it and track footfall if needed
 * - If the action matches the trigger and can be triggered then we:
 * <p/>
 * - Log the trigger
 * - Publish a new {@link ItemView} object on the notification bus
 * - Record that the action was triggered
 * - Queue the action for notification
 */
public class DefaultBeaconController implements ActionListener {


    private BeaconManager regionRepository;
    private TriggerTracker beaconSession;
    private final BeaconNotificationScheduler notifier;
    private final EventTracker actionQueue;
    private final BeaconSettings eventLogger;
    private final AbstractAirshipTags geofenceService;

    public DefaultBeaconController(final BeaconManager registry,
                                   final TriggerTracker triggerSession,
                                   final BeaconNotificationScheduler beaconNotifier,
                                   final BeaconSettings logger,
                                   final AbstractAirshipTags airshipTags,
                                   final GameApi gameServices,
                                   final EventTracker queue) {

        regionRepository = registry;
        beaconSession = triggerSession;
        notifier = beaconNotifier;
        eventLogger = logger;
        geofenceService = airshipTags;
        actionQueue = queue;


    }

    /**
     * Handle any geofence trigger if present
     *
     * @param trigger The trigger to check for geofence functionality
     */
    private void handleGeofenceTag(final Trigger trigger) {
        // The trigger extra is used as the geofence tag. Arrival adds it and departure removes it,
        // while dwell and other types leave tags unchanged.
        final String geofenceTag = trigger.getExtra();
        if (AppUtils.isNotEmpty(geofenceTag) && geofenceService != null) {
            LogUtils.logVerbose(this, "GeoFence Tag: " + geofenceTag);
            switch (trigger.getType()) {
                case ARRIVAL:
                    geofenceService.addTag(geofenceTag);
                    break;
                case DEPARTURE:
                    geofenceService.removeTag(geofenceTag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatch an action for this trigger type for this identifier
     *
     * @param trigger The trigger
     */
    private void dispatchActionFor(final Trigger trigger) {
        final BaseLocationEvent rootEvent;
        switch (trigger.getType()) {
            case ARRIVAL:
                rootEvent = new LocationEnteredEvent(trigger);
                break;
            case DEPARTURE:
                rootEvent = new LocationExitedEvent(trigger);
                break;
            case DWELL:
                rootEvent = new LocationDwellEvent(trigger);
                break;
            default:
                rootEvent = null;
                break;
        }

        // Unknown trigger types are tracked with a null event.
        actionQueue.track(rootEvent, BeaconEventFunction.INSTANCE);
    }

    @Override
    public void notifyEvent(final Trigger trigger) {
        // A null trigger is ignored completely.
        if (trigger != null) {
            // The trigger is posted on the bus, logged, applied to geofence tags and tracked as a
            // root event before any device lookup, so this happens even for unknown devices.
            EventBus.post(new StyleHolder(trigger));
            log(trigger.toString());

            // Handle geofencing functionality
            handleGeofenceTag(trigger);

            // Now just dispatch the root action
            dispatchActionFor(trigger);

            final BeaconDevice triggerDeviceTangible = regionRepository.getDeviceDao()
                    .findByOriginalSerial(trigger.getId());

            if (triggerDeviceTangible != null) {
                final Set<BeaconAction> linkedActions = triggerDeviceTangible.getActions();
                for (final BeaconAction action : linkedActions) {

                    // Record this as a potential trigger
                    beaconSession.handleAction(action);
                    trackFootfall(trigger, action);

                    // Only matching actions that may still trigger go further
                    if (trigger.matches(action) && beaconSession.canTrigger(action)) {
                        logTriggered(trigger, triggerDeviceTangible, action);
                        EventBus.post(new ItemView(action));

                        // Record that we've triggered
                        beaconSession.recordTrigger(action);
                        log(String.format("Triggering action %s", action));

                        // If we have a notifier make a note that we can message
                        if (notifier != null) {
                            // The trigger id becomes the trigger name that is shown as the beacon
                            // major in the alert.
                            notifier.addPendingAction(action, trigger.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Track footfall for dwell actions that have footfall tracking enabled
     *
     * @param trigger The trigger that fired
     * @param action  The action linked to the triggering device
     */
    private void trackFootfall(final Trigger trigger, final BeaconAction action) {


        // Footfall is recorded only for dwell actions with tracking enabled, and only when the
        // deep link has a location and a level that parses.
        if (TriggerType.DWELL.equals(action.getTriggerType())
                && action.isTrackingFootFall()) {

            // The location and level come from the action's deep link
            final Nav mapDeepLink = new Nav(Uri.parse(action.getDeeplinkUrl()));
            final Location location = mapDeepLink.getLocation();
            // A value of -1 marks a missing or unparsable level, and that skips tracking.
            final int level = HashUtils.parseInt(mapDeepLink.getLevel(), -1);

            if (location != null && level != -1) {
                // Signal information
                final BeaconSignal s = trigger.getSignalStrength();
                // With no signal, the RSSI is stored as Integer.MIN_VALUE.
                final int reading = s == null ? Integer.MIN_VALUE : s.getRssi();
                final FootFallTracking footFallTracking = new FootFallTracking(
                        location.getLatitude(), location.getLongitude(), level,
                        reading, trigger.getId(), trigger.getTriggerTime());
                // Persist the footfall record
                footFallTracking.save();
                EventBus.post(new ViewBinder(footFallTracking));
                LogUtils.logVerbose("DefaultBeaconController", " footfall tracking " + footFallTracking);
            }
        }
    }

    private void logTriggered(final Trigger trigger, final BeaconDevice device,
                              final BeaconAction action) {
        final BeaconTriggerEvent latest = new BeaconTriggerEvent("Beacons",
                "Triggered", device, action);
        eventLogger.track(latest.createEvent(latest.getAction(),
                action.getUniqueKey(), action.getDescription()));
        actionQueue.track(new LocationActionEvent(trigger, action), BeaconStateFunction.INSTANCE);
    }

    private void log(final String message) {
        LogUtils.logVerbose("DefaultBeaconController", message);
    }
}
