/*
 * A settings tile that is always shown and opens the "/settings" path. It uses the settings
 * drawable id as its ordering value and its own background image.
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;

public class SettingsTile extends ProfileTile {

    public SettingsTile(String title) {
        super(title);
    }

    @Override
    public int getOrder() {
        return DrawableIds.ic_my_profile_settings;
    }

    @Override
    public Nav getDestination() {
        return new Nav("/settings");
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getBackgroundName() {
        return "my_profile_settings_bg";
    }
}
