/*
 * A profile tile with a second, circular icon found by resource name in the app package, falling
 * back to the shared circle drawable. Subclasses supply only that name through getCircleName. Such
 * tiles always report themselves as enabled, unlike the base class.
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;

public abstract class ResourceProfileTile extends ProfileTile implements DrawableTile {

    public ResourceProfileTile(String title) {
        super(title);
    }

    @Override
    public final Drawable getIcon2() {
        final Context appContext = Controller.getApplicationInstance();
        final String pkg = appContext.getPackageName();

        String resName = getCircleName();
        // getIdentifier returns 0 when no drawable has that name, so the id > 0 check below skips
        // the lookup.
        int id = appContext.getResources().getIdentifier(resName, "drawable", pkg);
        Drawable dr = null;
        if(id > 0) {
            dr = appContext.getResources().getDrawable(id);
        }

        if(dr == null) {
            // fall back to the circle
            dr = Controller.getApplicationInstance().getResources().getDrawable(DrawableIds.circle);
        }
        return dr;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    protected abstract String getCircleName();

}
