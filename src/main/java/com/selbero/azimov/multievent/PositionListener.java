/*
 * Callback that receives an integer position.
 */
package com.selbero.azimov.multievent;

public interface PositionListener {

    void onPosition(int position);

}
