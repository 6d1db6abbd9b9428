/*
 * Exposes a single isActive check, with no other members.
 */
package com.selbero.azimov.preferences;

public interface ReadyProvider {

	boolean isActive();

}
