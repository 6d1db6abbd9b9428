package app.beacon;

import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.util.DateUtils2;

import java.net.URI;
import java.util.Date;

/**
 * Beacon Action model implementation
 */
public class BeaconAction {

    /**
     * Serial of the action
     */
    private final String serial;
    /**
     * Trigger type for the beacon (see {@link TriggerType} for more info)
     */
    private final TriggerType triggerType;
    /**
     * Date-time that the action can be triggered from; null if no start date
     */
    private final Date timeStart;
    /**
     * Date-time that the action can be triggered until; null if no stop date
     */
    private final Date timeStop;
    /**
     * Number of millis a user must be inside of the beacon's range before receiving the
     * notification
     */
    private final long minDwellMillis;
    /**
     * The message that would be displayed to the user
     */
    private final String message;
    /**
     * Fallback message of the notification
     */
    private final String fallbackMessage;
    /**
     * Deeplink URL associated with the beacon; empty if not set
     */
    private final String deeplinkUrl;
    /**
     * Fallback deeplink URL associated with the beacon
     */
    private final String fallbackDeeplinkUrl;
    /**
     * Flag indicating whether the trigger will still accept triggering a notification when the
     * phone is in the background
     */
    private final boolean backgroundMode;
    /**
     * Flag indicating whether the action is tracked while the user is in range
     */
    private final boolean inRange;
    /**
     * Flag indicating whether the app should log that the trigger was within range and active
     * (for the purposes of reporting number of visits)
     */
    private final boolean trackingFootFall;
    /**
     * The number of milliseconds that should pass before a notification can be trigger again at a
     * beacon; 0 if it is not set
     */
    private final long triggerFrequencyMillis;
    /**
     * The minimum RSSI value that must be read; <code>0</code> if not set
     */
    private final int minRssi;

    private final String description;

    /**
     * Constructor with the builder instance
     *
     * @param builder the builder instance
     */
    public BeaconAction(BeaconActionBuilder builder) {
        serial = builder.serial;
        triggerType = builder.triggerType;
        timeStart = builder.timeStart;
        timeStop = builder.timeStop;
        minDwellMillis = builder.minDwellMillis;
        message = builder.message;
        fallbackMessage = builder.fallbackMessage;
        // Null is turned into an empty string so getUniqueKey can hand the value to URI.create
        // without a null check.
        deeplinkUrl = builder.deeplinkUrl != null ? builder.deeplinkUrl : "";
        fallbackDeeplinkUrl = builder.fallbackDeeplinkUrl;
        backgroundMode = builder.backgroundMode;
        inRange = builder.inRange;
        trackingFootFall = builder.trackingFootFall;
        triggerFrequencyMillis = builder.triggerFrequencyMillis;
        minRssi = builder.minRssi;
        description = builder.description;
    }

    /**
     * Method used to check if the given rssi match the threshold
     *
     * @param rssi the rssi to check
     * @return <code>true</code> to check if it matches
     */
    public boolean matchesRssi(int rssi) {
         // A threshold of 0 means no limit and accepts every reading. A negative threshold needs a
         // strictly stronger reading: with -80, a reading of -75 matches but -80 does not. A
         // positive threshold never matches.
         return minRssi < 0 && minRssi < rssi || minRssi == 0;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    /**
     * Getter for field {@link #description}.
     *
     * @return The value of the field
     */
    public String getDescription() {
        return description;
    }

    public String getFallbackDeeplinkUrl() {
        return fallbackDeeplinkUrl;
    }

    public String getFallbackMessage() {
        return fallbackMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so a subclass instance is never equal to a BeaconAction.
        if (o == null || BeaconAction.class != o.getClass()) return false;

        BeaconAction that = (BeaconAction) o;

        // Equality and hashing use only the serial, so two actions with the same serial but
        // different fields count as one in sets and maps.
        return serial.equals(that.serial);

    }

    @Override
    public int hashCode() {
        return serial.hashCode();
    }

    public String getMessage() {
        return message;
    }

    public long getMinDwellMillis() {
        return minDwellMillis;
    }

    /**
     * Gets deeplink of the beacon action.
     *
     * @return the deeplink; null if no deeplink is set
     */
    public Nav getDeeplink() {
        // The primary link wins. The fallback is used only when the primary is null or empty, and
        // null is returned when both are empty.
        String deeplinkUrl = this.deeplinkUrl;
        if (TextUtils.isEmpty(deeplinkUrl)) {
            deeplinkUrl = this.fallbackDeeplinkUrl;
        }

        if (TextUtils.isEmpty(deeplinkUrl)) {
            return null;
        } else {
            return new Nav(Uri.parse(deeplinkUrl));
        }
    }

    public String getSerial() {
        return serial;
    }

    public long getTriggerFrequencyMillis() {
        return triggerFrequencyMillis;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public boolean isBackgroundModeEnabled() {
        return backgroundMode;
    }

    public boolean isInRange() {
        return inRange;
    }

    /**
     * Checks whether the current date is within the start and stop dates
     *
     * @return <code>true</code> if the action is active now
     */
    public boolean isActive() {
        Date current = DateUtils2.now();

        // Both bounds are inclusive, and a null bound leaves that side open. An action whose start
        // and stop are the same instant is active only at that exact time.
        return (this.timeStart == null ||
                this.timeStart.before(current) || this.timeStart.equals(current)) &&
                (this.timeStop == null ||
                        this.timeStop.after(current) || this.timeStop.equals(current));
    }

    public boolean isTrackingFootFall() {
        return trackingFootFall;
    }

    @Override
    public String toString() {
        return "BeaconAction{" +
                "mSerial=" + serial +
                ", mTriggerType=" + triggerType +
                ", mTimeStart=" + timeStart +
                ", mTimeStop=" + timeStop +
                ", mMinDwellTimeInMilli=" + minDwellMillis +
                ", mMessage='" + message + '\'' +
                ", mFallbackMessage='" + fallbackMessage + '\'' +
                ", mDeeplinkUrl='" + deeplinkUrl + '\'' +
                ", mFallbackDeeplinkUrl='" + fallbackDeeplinkUrl + '\'' +
                ", mIsBackgroundModeEnabled=" + backgroundMode +
                ", mIsInRange=" + inRange +
                ", mIsTrackingFootFall=" + trackingFootFall +
                ", mTriggerFrequencyMilliseconds=" + triggerFrequencyMillis +
                ", mDescription=" + description +
                '}';
    }

    /**
     * Getter for the unique key for the action
     *
     * @return The key for the unique item
     */
    public String getUniqueKey() {
        // The key is the serial alone unless the deeplink resolves to an Event2 under a current
        // event; then that object's onStart value is appended after an underscore, giving
        // "serial_value".
        String key = serial;

        // URI.create throws IllegalArgumentException on a malformed deeplink, and the exception is
        // not caught here.
        Nav nav = new Nav(URI.create(deeplinkUrl));
        DataObject object = nav.resolveItem();

        if (nav.hasCurrentEvent() && object instanceof Event2) {
            key = key + "_" + object.getSerial();
        }

        return key;
    }


    /**
     * Beacon Action builder implementation
     */
    public static class BeaconActionBuilder {

        /**
         * Serial of the action
         */
        String serial;
        /**
         * Trigger type for the beacon (see {@link TriggerType} for more info)
         */
        TriggerType triggerType;
        /**
         * Date-time that the action can be triggered from; null if no start date
         */
        Date timeStart;
        /**
         * Date-time that the action can be triggered until; null if no stop date
         */
        Date timeStop;
        /**
         * Number of millis a user must be inside of the beacon's range before receiving the
         * notification
         */
        long minDwellMillis;
        /**
         * The message that would be displayed to the user
         */
        String message;
        /**
         * Fallback message of the notification
         */
        String fallbackMessage;
        /**
         * Deeplink URL associated with the beacon;
         * <NODE>it can be NULL</NODE>
         */
        String deeplinkUrl = "";
        /**
         * Fallback deeplink URL associated with the beacon;
         * <NODE>it can be NULL</NODE>
         */
        String fallbackDeeplinkUrl = "";
        /**
         * Flag indicating whether the trigger will still accept triggering a notification when the
         * phone is in the background
         */
        boolean backgroundMode;
        /**
         * Flag indicating whether the action is tracked while the user is in range
         */
        boolean inRange;
        /**
         * Flag indicating whether the app should log that the trigger was within range and active
         * (for the purposes of reporting number of visits)
         */
        boolean trackingFootFall;
        /**
         * The number of milliseconds that should pass before a notification can be trigger again at a beacon;
         * 0 if it is not set
         */
        long triggerFrequencyMillis;
        /**
         * The minimum RSSI value that must be read; <code>0</code> if not set
         */
        int minRssi;

        String description;
    }
}
