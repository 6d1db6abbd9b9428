/*
 * Holds one event row's serial, access restriction and access effect with the ToggleState resolved
 * for it, which stays enabled until setMode changes it; getModeValue and getTableName supply the
 * values written into the Allowed table.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.enums.ToggleState;

public class EventRestriction {

    private ToggleState mode = ToggleState.enabled;

    private final long id;
    private final String restriction;
    private final String effect;

    public EventRestriction(long id, String restriction, String effect) {
        this.id = id;
        this.restriction = restriction;
        this.effect = effect;
    }

    public int getModeValue() {
        return mode.getColumnValue();
    }

    public String getEffect() {
        return effect;
    }

    public String getRestriction() {
        return restriction;
    }

    public long getId() {
        return id;
    }

    public void setMode(ToggleState state) {
        this.mode = state;
    }

    public String getTableName() {
        return "event";
    }

}
