package com.selbero.azimov.sections;

import java.util.Map;

/**
 * Implemented by sections whose edited attendee values are collected into one map.
 */
public interface AttendeeFieldsProvider {
    /**
     * Returns the metadata map of the edited attendee fields
     */
    public Map<? extends String, ? extends String> getAttendeeFields();
}
