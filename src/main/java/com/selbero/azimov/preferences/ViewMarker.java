package com.selbero.azimov.preferences;

/**
 * A marker interface.
 */
public interface ViewMarker {

}
