package com.selbero.azimov.profile2;

import app.config.ConfigValues;
import com.selbero.azimov.favorite2.tracker.AlternateTracker;
import com.selbero.azimov.favorite2.tracker.DefaultTracker;
import com.selbero.azimov.preferences.ItemStateResolver;

/**
 * Chooses a proper tracker
 */
public class TrackerFactory {

    /**
     * Chooses a proper item state resolver depending on config switches
     * @return the item state resolver
     */
    public static ItemStateResolver createTracker() {

        ItemStateResolver tracker;
        // Config switch picks the tracker once per call; each call returns a new instance.
        if ( ConfigValues.accessRestrictionUserRolesEnabled()) {
            tracker = new AlternateTracker();
        } else {
            tracker = new DefaultTracker();
        }

        return tracker;
    }
}
