/*
 * FavoriteController for items with no favorite behavior: both action methods report HIDDEN, the
 * queries give false, empty strings or null, and the setters and bind ignore their input. The
 * click listener it hands out does nothing, so callers can attach it like any other.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.view.FavoriteView;

/**
 * The null favorite controller
 */
public class NullFavoriteButton implements FavoriteController {

    @Override
    public View.OnClickListener createClickListener(
            final FragmentActivity fragment,
            final FavoriteView view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public FavoriteStatus getFavoriteAction() {
        // HIDDEN, the same as createFavoriteAction, so both paths report one status.
        return FavoriteStatus.HIDDEN;
    }

    @Override
    public FavoriteStatus createFavoriteAction(
            final FavoriteToggleListener listener,
            final Activity activity,
            final int itemId) {
        return FavoriteStatus.HIDDEN;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public void setClickListener(FavoriteClickListener listener) {
    }

    @Override
    public void bindFavorite(FavoriteChange model, FavoriteView view) {
    }

    @Override
    public void setFavoriteKey(String key) {
    }

    @Override
    public DataObject getFavoriteItem() {
        // Callers get null here, whereas AbstractFavoriteButton returns the item it was built
        // with.
        return null;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public String getFavoriteKey() {
        return "";
    }

    @Override
    public boolean isFavoriteEnabled() {
        return false;
    }

    @Override
    public boolean isPending() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
