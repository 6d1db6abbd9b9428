/*
 * Plugs a role test into ItemStateResolver. For each restriction the resolver checks, the
 * restriction's text is looked up with SyncPreferences.hasRole. The item is restricted only when
 * that role is missing.
 */
package com.selbero.azimov.favorite2.tracker;

import com.selbero.azimov.favorite2.EventRestriction;
import com.selbero.azimov.preferences.ItemStateResolver;
import com.selbero.azimov.services.SyncPreferences;

/**
 * Access restrictions checked against the signed-in user's roles, used when the settings turn
 * user roles on: an item is restricted unless the user has the role its restriction names.
 */
public class AlternateTracker extends ItemStateResolver {

    @Override
    protected boolean isRestricted(EventRestriction restriction) {
        return !SyncPreferences.hasRole(restriction.getRestriction());
    }
}
