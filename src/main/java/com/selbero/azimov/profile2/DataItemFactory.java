/*
 * Chooses the favorite control an item gets, based on the favorites config for its display type,
 * its status code, its enabled flag and its rank. create() runs the checks in a fixed order, and
 * the first match wins. Only when none match does it call createDefaultWidget, the hook a subclass
 * can override.
 */
package com.selbero.azimov.profile2;

import com.selbero.azimov.favorite2.NullFavoriteButton;
import com.selbero.azimov.favorite2.RankedFavoriteHandler;
import com.selbero.azimov.favorite2.RegisteredFavoriteHandler;
import com.selbero.azimov.favorite2.ToggleFavoriteHandler;
import com.selbero.azimov.favorite2.UnfavoritableButton;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.tabconfig.FavConfig;
import com.selbero.azimov.preferences.FavoriteController;

/**
 * Creates the favorite controller for an item.
 * Subclasses may override the default controller.
 */
public class DataItemFactory implements TileCreator{

    @Override
    public FavoriteController create(DataObject item) {

        FavoriteController controller;
        final int statusCode = item.getStatusCode();

        if (FavConfig.getInstance().isFavorite(item.getDetailsDisplayType())) {


            // Order matters here. A negative status code or a disabled item gives an unfavoritable
            // button before rank is looked at, and an item's own positive rank wins over the
            // global maximum-rank check.
            if (statusCode < 0) {
                controller = new UnfavoritableButton(item);
            } else if (! item.isEnabled2()) {
                controller = new UnfavoritableButton(item);
            } else if ((item.getRank() > 0)) {
                controller = new RegisteredFavoriteHandler(item);
            } else if (RankedFavoriteHandler.maxRank() > 2) {
                controller = new RankedFavoriteHandler(item);
            } else {
                controller = createDefaultWidget(item);
            }
        } else {
            controller = new NullFavoriteButton();
        }
        return controller;
    }

    protected FavoriteController createDefaultWidget(DataObject item) {
        return new ToggleFavoriteHandler(item);
    }
}
