/*
 * Turns a restriction into a toggle state: a subclass decides whether the restriction applies, and
 * getItemState passes that answer, with the restriction's effect string, into mapState.
 */
package com.selbero.azimov.preferences;

import com.selbero.azimov.favorite2.EventRestriction;
import com.selbero.azimov.enums.ToggleState;

/**
 * Determines toggle state from a restriction's effect, inverted when not restricted.
 */
public abstract class ItemStateResolver {

	protected abstract boolean isRestricted(EventRestriction restriction);

	protected ToggleState mapState(EventRestriction restriction, boolean restricted) {
		// An unknown or null effect keeps enabled in both branches.
		ToggleState fallback = ToggleState.enabled;
		String effect = restriction.getEffect();
		if (restricted) {
			if ("enabled".equals(effect)) {
				fallback = ToggleState.enabled;
			} else if ("disabled".equals(effect)) {
				fallback = ToggleState.disabled;
			} else if ("visible".equals(effect)) {
				fallback = ToggleState.enabled;
			}
		} else {
			// When not restricted, the effect is inverted: enabled becomes disabled, disabled
			// becomes enabled, and visible becomes invisible.
			if ("enabled".equals(effect)) {
				fallback = ToggleState.disabled;
			} else if ("disabled".equals(effect)) {
				fallback = ToggleState.enabled;
			} else if ("visible".equals(effect)) {
				fallback = ToggleState.invisible;
			}
		}
		return fallback;

	}

	/**
	 * @return the resolved state
	 */
	public final ToggleState getItemState(EventRestriction restriction) {
		boolean restricted = isRestricted(restriction);
		return mapState(restriction, restricted);
	}

}
