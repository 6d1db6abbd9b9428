/*
 * Immutable holder pairing a data object with a timestamp and an integer position; a null
 * timestamp is replaced by the current time at construction.
 */
package com.selbero.azimov.database;

import com.selbero.azimov.model.DataObject;

import java.util.Date;

public class TimedItem<T extends DataObject> {

    public final Date timestamp;
    public final T item;
    public final int position;

    public TimedItem(Date timestamp, T attendee, int position) {
        if(timestamp == null) {
            this.timestamp = new Date();
        } else {
            this.timestamp = timestamp;
        }
        this.item = attendee;
        this.position = position;
    }
}
