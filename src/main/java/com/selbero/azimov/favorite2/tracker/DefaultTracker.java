/*
 * Plugs a permission test into ItemStateResolver. The restriction's text must be an exact member
 * of the collection SyncPreferences returns for the user; otherwise the item counts as restricted.
 */
package com.selbero.azimov.favorite2.tracker;

import com.selbero.azimov.favorite2.EventRestriction;
import com.selbero.azimov.preferences.ItemStateResolver;
import com.selbero.azimov.services.SyncPreferences;

/**
 * Access restrictions checked against the signed-in user's permissions: an item is restricted
 * unless the user holds the permission its restriction names.
 */
public class DefaultTracker extends ItemStateResolver {

    @Override
    protected boolean isRestricted(EventRestriction restriction) {
        return !SyncPreferences.getUserPermissions().contains(restriction.getRestriction());
    }
}
