package com.selbero.azimov.profile2;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.ItemComparator;

/**
 * Determine the correct favorite icon
 */
public class FavoriteIconResolver implements ItemComparator {

    /**
     * @param status the favorite status
     * @param item   the item (unused)
     * @return selected resource
     */
    @Override
    public int compare(FavoriteStatus status, DataObject item) {
        int resourceId;
        // Only FAVORITED shows the filled icon; every other status, PENDING included, shows the
        // empty one.
        switch (status) {
            case FAVORITED:
                resourceId = DrawableIds.btn_favorite_1;
                break;
            default:
                resourceId = DrawableIds.btn_favorite_0;
                break;
        }

        return resourceId;
    }
}
