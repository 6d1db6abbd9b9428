/*
 * Immutable public pair of a schedule item and whether it is selected.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.preferences.ScheduleItem;

public class ItemState {
    public final ScheduleItem item;
    public final boolean selected;

    public ItemState(ScheduleItem item, boolean selected) {

        this.item = item;
        this.selected = selected;
    }
}
