/*
 * Binds an event to a tile whose only content is its background image, reusing the click binding
 * of the list item holder.
 */
package com.pritelor.multievent.view.list;

import android.view.View;
import android.widget.ImageView;

import com.pritelor.multievent.view.Callback;
import com.pritelor.multievent.view.EventViewModel;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ImageUtil;

/**
 * View Holder for a background image
 */
class ImageTileViewHolder extends ListItemViewHolder {

    private final ImageView backgroundImage;

    ImageTileViewHolder(View itemView, Callback clickListener) {
        super(itemView, clickListener);
        this.backgroundImage = (ImageView) itemView.findViewById(ViewIds.iv_tile_background);
    }

    @Override
    void bindItem(EventViewModel item) {
        super.bindItem(item);

        // A null background image is passed on as a null URL rather than calling toString on null.
        // The placeholder is set before load is called, and because holders are recycled, each
        // bind starts a new load for the current event.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(backgroundImage, item.getBackgroundImage() != null ? item.getBackgroundImage().toString() : null);
        loader.setPlaceholderResId(DrawableIds.meg_tile_placeholder);
        loader.load();
    }
}
