/*
 * Supplies an event row adapter that keeps PastEventAdapter's binding but overrides two hooks: the
 * subtitle view is always hidden, and the thumbnail is either loaded from the given URL with an
 * event placeholder or, when the venue-details config flag is off, has its whole layout hidden.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import app.proxy.ViewIds;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.ViewCache;

public class EventCursorAdapter extends PastEventAdapter {

    public EventCursorAdapter(FragmentActivity fragmentActivity, View.OnClickListener listener) {
        super(fragmentActivity, listener);
    }

    @Override
    protected void bindSubtitle(FeatureRestrictions.AccessLevel level, ViewCache viewCache, Context context, String eventId, String categoryId, String venueId) {
        setVisible(viewCache.findView(ViewIds.subtitle), false);
    }

    @Override
    protected void bindThumbnail(Context context, ViewCache viewCache, String imageUrl) {
        if (ConfigValues.venueDetailsShowEventRowThumbnail()) {
            loadImage((ImageView) viewCache.findView(ViewIds.thumbnail), imageUrl, ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.EVENT));
        }
        else {
            // Hides the enclosing thumbnail layout, not just the image view, and starts no image
            // load for imageUrl.
            setVisible(viewCache.findView(ViewIds.thumbnail_layout), false);
        }
    }
}
