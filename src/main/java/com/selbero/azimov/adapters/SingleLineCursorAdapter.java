/*
 * Binds a one-line row from a cursor whose columns are read by position: 0 is the id, 1 the title
 * and 2 an image URL. Each row is tagged with its id for the click listener and shows its title. A
 * thumbnail with the attendee placeholder is shown when the attendee category thumbnail config is
 * on, and hidden otherwise. Unlike the other row adapters here, it binds no section header.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;

public class SingleLineCursorAdapter extends com.selbero.azimov.adapters.RowAdapter {

    public SingleLineCursorAdapter(Context context, View.OnClickListener listener) {
        super(context, null, listener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are read by index, so the query must return id, title and image URL in that
        // order.
        long id = cursor.getLong(0);
        String title = cursor.getString(1);
        String imageUrl = cursor.getString(2);

        bindTag(view, id);

        TextView titleView = (TextView) view.findViewById(ViewIds.title);
        setText2(titleView, title);

        ImageView iconImageView = (ImageView) view.findViewById(ViewIds.thumbnail);
        // The config flag is read on every bind instead of once, so a change applies to the next
        // row bound.
        boolean showThumbnails = ConfigValues.showAttendeeCategoryRowThumbnail();
        if (showThumbnails) {
            setVisible(iconImageView, true);
            // A new placeholder drawable is created for each bind and handed to loadImage along
            // with the URL.
            Drawable drawable = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.ATTENDEE);
            loadImage(iconImageView, imageUrl, drawable);
        } else {
            setVisible(iconImageView, false);
        }
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        return LayoutIds.row_1line;
    }
}
