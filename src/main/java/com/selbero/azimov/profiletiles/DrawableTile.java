/*
 * Adds a second icon, getIcon2, to the action-item contract; ResourceProfileTile implements it.
 */
package com.selbero.azimov.profiletiles;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.preferences.ActionItemProvider;

public interface DrawableTile extends ActionItemProvider {
    Drawable getIcon2();
}
