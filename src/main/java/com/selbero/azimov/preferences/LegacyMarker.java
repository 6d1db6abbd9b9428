package com.selbero.azimov.preferences;

/**
 * A marker that's used to mark a legacy implementation.
 */
@Deprecated
public interface LegacyMarker {

}
