package com.selbero.azimov.util;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.services.AttendeeApi;

/**
 * Predicates for data items
 */
public class ItemPredicates {
    /**
     * Section that are visible or hidden
     *
     * @param section the section to test
     * @return true if in those states
     */
    public static boolean isVisibleOrHidden(final ListSection section) {
        // Any state other than HIDDEN or VISIBLE gives false.
        switch (section.getState()) {
            case HIDDEN:
            case VISIBLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Is the current attendee
     *
     * @param data the attendee
     * @return true if current attendee
     */
    public static boolean isCurrentUserAttendee(DataObject data) {
        // Only attendee-type objects can match. The match is their onStart() value equal to the
        // attendee API's DB version.
        if (data.isType("attendee")) {
            DataObject attendee = (Attendee) data;
            final long lastVersion = AttendeeApi.getInstance().getDbVersion();
            return attendee.getSerial() == lastVersion;
        }
        return false;
    }
}
