/*
 * Binds an event to a tile that shows its title and subtitle over its background image, with the
 * click binding inherited from the list item holder.
 */
package com.pritelor.multievent.view.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.multievent.view.Callback;
import com.pritelor.multievent.view.EventViewModel;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ImageUtil;

class OverlayTileViewHolder extends ListItemViewHolder {

    private final ImageView backgroundImage;
    private final TextView titleView;
    private final TextView subtitleView;

    OverlayTileViewHolder(View itemView, Callback clickListener) {
        super(itemView, clickListener);

        this.backgroundImage = (ImageView) itemView.findViewById(ViewIds.iv_tile_background);
        this.titleView = (TextView) itemView.findViewById(ViewIds.title);
        this.subtitleView = (TextView) itemView.findViewById(ViewIds.subtitle);
    }

    @Override
    void bindItem(EventViewModel item) {
        // super runs first so the click listener points at the newly bound event before the views
        // are filled.
        super.bindItem(item);

        titleView.setText(item.getTitle());
        subtitleView.setText(item.getSubtitle());

        // Loads the background image the same way as the image tile: a null image becomes a null
        // URL, and the tile placeholder is set before the load starts.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(backgroundImage, item.getBackgroundImage() != null ? item.getBackgroundImage().toString() : null);
        loader.setPlaceholderResId(DrawableIds.meg_tile_placeholder);
        loader.load();
    }
}
