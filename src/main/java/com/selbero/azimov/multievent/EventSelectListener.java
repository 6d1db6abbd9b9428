/*
 * Callback that receives the event chosen by the user.
 */
package com.selbero.azimov.multievent;

import com.selbero.azimov.model.Event;

public interface EventSelectListener {

    void onEventSelected(Event event);

}
