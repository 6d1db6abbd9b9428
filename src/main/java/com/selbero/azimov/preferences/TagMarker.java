package com.selbero.azimov.preferences;

/**
 * A marker interface.
 *
 * @see TaggedMarker
 */
public interface TagMarker {

}
