/*
 * Marker with no members of its own, extending TagMarker.
 */
package com.selbero.azimov.preferences;

public interface TaggedMarker extends TagMarker {

}
