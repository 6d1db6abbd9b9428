/*
 * Adds the item a Nav resolves to the user's favorites and records an analytics event naming it;
 * nothing happens, and nothing is tracked, when no item resolves or the item is hidden.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DataObject;

import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

/**
 * Make a beacon favorite
 */
public class BeaconFavoriteSetter {

    public void applyAutoFavorite(final Nav nav) {
        final DataObject item = nav.resolveItem();
        if((item == null)
                || (item.isHidden())) {
            return;
        }

        // Toggle the item
        item.addToFavorites(Controller.getAppContext());

        // Track the event if we have one
        ProductBase.getInstance().getNavigation().track(
                new AnalyticsEvent(
                        "Beacons",
                        "Set Favourite Automatically",
                        item.name()));
    }
}
