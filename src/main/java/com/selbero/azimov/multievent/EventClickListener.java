/*
 * Callback that receives the event a user tapped in a list or tile.
 */
package com.selbero.azimov.multievent;

import com.selbero.azimov.model.Event;

public interface EventClickListener {
    void onEventClick(Event event);
}
