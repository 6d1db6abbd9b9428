/*
 * Immutable public pair of a schedule item and its selected flag.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.preferences.ScheduleItem;

public class ItemStatus {
    public final ScheduleItem item;
    public final boolean selected;

    public ItemStatus(ScheduleItem item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
