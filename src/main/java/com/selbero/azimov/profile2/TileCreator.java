package com.selbero.azimov.profile2;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FavoriteController;

/**
 * Creates a controller for the given data object.
 */
public interface TileCreator {
    /**
     * Builds a controller for coreObject.
     */
    FavoriteController create(DataObject coreObject);
}
