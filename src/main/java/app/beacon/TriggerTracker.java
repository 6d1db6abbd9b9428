package app.beacon;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.favorite2.events.ActiveLocationsChanged;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class used to keep track of what are the active triggers
 * Note that the KEY used to determine if the trigger is valid or not is
 * the serial of the trigger and not of the parent location
 */
public class TriggerTracker {

    /**
     * Mapping of the list of last trigger times
     */
    private Map<String, Long> lastTriggerTimes = new ConcurrentHashMap<>();

    /**
     * The list of currently active actions
     */
    private final Set<Venue> activeActions = Collections.synchronizedSet(new HashSet<Venue>());

    /**
     * The scope to which the tracker belongs to
     */
    private String scope;

    /**
     * The preference store instance
     */
    private PreferenceStore prefs;

    /**
     * Constructor with the preference store internally used
     *
     * @param prefs The preference store to use
     */
    public TriggerTracker(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    /**
     * Method used to update the active set based on the action
     *
     * @param action The action to handle
     */
    private void updateActiveSet(BeaconAction action) {
        // Update the active action states
        Nav nav = action.getDeeplink();

        if (nav != null) {
            Venue venue = nav.getEventItem();

            if (venue != null && action.getTriggerType() != null) {
                // A null trigger type is skipped, because switching on a null enum is not allowed.
                // Loading from the database can produce a null type.
                switch (action.getTriggerType()) {
                    case DWELL:
                    case ARRIVAL:
                        // Adds the location on being in range
                        activeActions.add(venue);
                        break;
                    case DEPARTURE:
                        // Removes the location on departing
                        activeActions.remove(venue);
                        break;
                    default:
                        break;
                }

                // Updates the active status
                EventBus.post(new ActiveLocationsChanged());
            }
        }
    }

    /**
     * Method used to clear the current active actions
     */
    public void clearActive() {
        activeActions.clear();
    }

    /**
     * Method used to store the last trigger time by serial
     *
     * @param action The action to register
     */
    public synchronized void recordTrigger(BeaconAction action) {
        String serial = action.getSerial();
        // The persisted time and the in-memory time are read separately, so they may differ by a
        // few milliseconds.
        long time = System.currentTimeMillis();

        // Create the trigger object
        SerializedTrigger trigger = new SerializedTrigger(serial, time);

        // Store it within the preferences
        String key = getPrefsKey();
        // Get the set
        Set<String> triggerSet = new HashSet<>(prefs.getStringSet2(key, new HashSet<String>()));
        // Drop older entries of the same serial
        for (Iterator<String> it = triggerSet.iterator(); it.hasNext(); ) {
            String storedSerial = new SerializedTrigger(it.next()).serial;
            if (storedSerial != null && storedSerial.equals(serial)) {
                it.remove();
            }
        }
        // Update the trigger value
        triggerSet.add(trigger.toSerialized());

        // Store back the set
        prefs.putStringSet2(key, triggerSet);

        // Updates the action trigger time
        lastTriggerTimes.put(action.getSerial(), System.currentTimeMillis());
    }

    /**
     * Handles an incoming action.  This updates the currently active action collection to allow
     * users to see what's going on around them.  It also broadcasts a
     * {@link ActiveLocationsChanged} to help views update themselves.
     *
     * @param action the action
     */
    public void handleAction(BeaconAction action) {
        // Skip if the action is null or not tracked in range
        if (action == null || !action.isInRange()) {
            return;
        }

        // Update the active collection
        updateActiveSet(action);
    }

    /**
     * Getter for field {@link #lastTriggerTimes}.
     *
     * @return The value of the field
     */
    public Map<String, Long> getLastTriggerTimes() {
        return lastTriggerTimes;
    }

    /**
     * Method used to get the list of locations currently active based on the trigger states
     * as saved. The trigger action are added on the active when arriving or dwell, and removed
     * on departure.
     *
     * @return A list of currently active triggers
     */
    public List<Venue> getActiveLocations() {
        // A synchronized set must be locked manually while it is being copied, or iteration can
        // fail if another thread modifies it.
        synchronized (activeActions) {
            // Copy to a list and return it
            return new ArrayList<>(activeActions);
        }
    }

    /**
     * Method used to check if the action can trigger again
     *
     * @param action The action instance to check
     * @return <code>true</code> to check if it can trigger
     */
    public boolean canTrigger(BeaconAction action) {
        // Skip no action
        if (action == null) {
            return false;
        }

        // Gets the SERIAL of the action
        String serial = action.getSerial();
        // Gets the last trigger time
        Long lastTrigger = lastTriggerTimes.get(serial);

        // Check the current status
        return lastTrigger == null ||
               (action.getTriggerFrequencyMillis() > 0 &&
          System.currentTimeMillis() - lastTrigger >= action.getTriggerFrequencyMillis());
    }

    /**
     * Gets the count of active actions
     *
     * @return the count
     */
    public int getActiveCount() {
        return activeActions.size();
    }

    /**
     * Gets the last trigger times from the preferences.
     *
     * @param scope The scope of the stored triggers
     */
    public void restore(String scope) {
        // Set the scope
        this.scope = scope;

        // The set of saved triggers
        Set<String> triggerSet = prefs.getStringSet2(getPrefsKey(), new HashSet<String>());

        // Iterates the trigger set
        for (String serializedTrigger : triggerSet) {
            // Creates the trigger instance by the trigger info
            SerializedTrigger trigger = new SerializedTrigger(serializedTrigger);

            // Checks for the serial not being empty
            if (AppUtils.isNotEmpty(trigger.serial)) {
                // Updates the trigger time value when loaded, keeping the latest one
                Long existing = lastTriggerTimes.get(trigger.serial);
                if (existing == null || trigger.timestampMillis > existing) {
                    lastTriggerTimes.put(trigger.serial, trigger.timestampMillis);
                }
            }
        }
    }

    /**
     * Method used to get the sharedprefs key
     *
     * @return the key stored in the shared prefs
     */
    String getPrefsKey() {
        return "PREFS_BEACON_TRIGGER_SERIALIZATION" + scope;
    }

    /**
     * Removes all items from the lastTriggerTimes hashmap
     */
    public void clearLastTriggers() {
        lastTriggerTimes.clear();
    }

    /**
     * The class used internally to serialize the trigger for consumption
     */
    protected static class SerializedTrigger {
        /**
         * The serial used to trigger
         */
        private String serial;
        /**
         * The time of the trigger in milliseconds
         */
        private long timestampMillis;

        /**
         * Constructor with the serialized trigger info
         *
         * @param serialized The serialized trigger info
         */
        public SerializedTrigger(String serialized) {
            // Parse the serial data
            parse(serialized);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || SerializedTrigger.class != o.getClass()) return false;

            SerializedTrigger that = (SerializedTrigger) o;

            if (timestampMillis != that.timestampMillis) return false;
            return serial != null ? serial.equals(that.serial) : that.serial == null;

        }

        @Override
        public int hashCode() {
            int result = serial != null ? serial.hashCode() : 0;
            result = 31 * result + (int) (timestampMillis ^ (timestampMillis >>> 32));
            return result;
        }

        /**
         * Method used to convert the trigger object to serialized text
         *
         * @return The string format of the serialized trigger
         */
        public String toSerialized() {
            return serial + "___" + timestampMillis;
        }

        /**
         * Constructor for the serialized trigger
         *
         * @param serial          The serial used to trigger
         * @param timestampMillis The time of the trigger in milliseconds
         */
        public SerializedTrigger(String serial, long timestampMillis) {
            this.serial = serial;
            this.timestampMillis = timestampMillis;
        }

        /**
         * Method used to parse the trigger serial data
         *
         * @param serializedTrigger The serialized text
         */
        public void parse(String serializedTrigger) {
            if (AppUtils.isNotEmpty(serializedTrigger)) {
                String[] serialTriggerData = serializedTrigger.split("___");

                // A serial that itself contains "___" splits into more than two parts and is
                // ignored.
                if (serialTriggerData.length == 2) {
                    serial = serialTriggerData[0];

                    try {
                        timestampMillis = Long.parseLong(serialTriggerData[1]);
                    } catch (NumberFormatException ex) {
                        LogUtils.logWtf(this, "Invalid time " + serialTriggerData[1]);
                    }
                }
            }
        }

    }
}
