/*
 * Binds an event to the thumbnail row, filling its title, subtitle and thumbnail image. The
 * adapter uses this holder for the list format and as its fallback.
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

/**
 * View holder for thumbnail view
 */
class ThumbnailViewHolder extends ListItemViewHolder {

    private final ImageView backgroundImage;
    private final TextView titleView;
    private final TextView subtitleView;

    ThumbnailViewHolder(View itemView, Callback clickListener) {
        super(itemView, clickListener);

        this.backgroundImage = (ImageView) itemView.findViewById(ViewIds.thumbnail);
        this.titleView = (TextView) itemView.findViewById(ViewIds.title);
        this.subtitleView = (TextView) itemView.findViewById(ViewIds.subtitle);
    }

    @Override
    void bindItem(EventViewModel item) {
        // super runs first so the click listener points at the newly bound event.
        super.bindItem(item);

        titleView.setText(item.getTitle());
        subtitleView.setText(item.getSubtitle());

        // Uses the thumbnail image, not the background image that the tile holders use, with the
        // generic placeholder. A null thumbnail is passed on as a null URL rather than calling
        // toString on null.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(backgroundImage, item.getThumbImage() != null ? item.getThumbImage().toString() : null);
        loader.setPlaceholderResId(DrawableIds.placeholder_generic);
        loader.load();
    }
}
