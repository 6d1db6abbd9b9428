package mvp;

import android.app.Activity;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.BooleanMessageCallback;

import app.sync.TrackingEvent;

/**
 * Methods for all kinds of modules
 *
 */

public interface Module {

    /**
     * Initiate the module
     */
    void init(Activity activity);

    /**
     * Initiate the module with a boolean callback after the module is properly set up.
     */
    void initWithConfig(Activity activity, BooleanCallback callback);

    /**
     * Initiate the module with listeners for beacon events
     */
    void initWithEvent(Activity activity, TrackingEvent beaconEventListener);

    /**
     * Add a listener to this module
     */
    void addListener(BooleanMessageCallback listener);

    /**
     * Remove a listener from the list
     */
    void removeListener(BooleanMessageCallback callback);

    /**
     * Whether the module is ready
     */
    boolean isReady();

    /**
     * Get the type of module
     */
    String getType();

    /**
     * Get the name of this module
     */
    String getName();

    /**
     * Notify the listener that the module is ready
     */
    void notifyListener(BooleanMessageCallback listener);

    /**
     * Check if this is enabled
     */
    boolean isEnabled();

    /**
     * Possible configuration options for the module
     */
    class Options {

        /**
         * The flag is accepted but not stored, so Options currently carries no state.
         */
        public Options(boolean isEnabled) {

        }

    }

}
