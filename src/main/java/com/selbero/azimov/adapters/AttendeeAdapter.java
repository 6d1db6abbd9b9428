/*
 * Binds each attendee row from a cursor. It reads the id, name and two image URLs from named
 * columns and attaches them to the row as a TrackingEvent tag. It shows the name as the title and
 * loads the thumbnail URL, with an attendee placeholder, into the thumbnail view.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sync.TrackingEvent;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

/**
 * The attendee adapter
 *
 */
public class AttendeeAdapter extends RowAdapter{

    public AttendeeAdapter(Context context, View.OnClickListener listener) {
        // No cursor is given at construction; the click listener is passed on to RowAdapter.
        super(context, null, listener);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Columns are looked up by name on every bind, so their order in the query does not
        // matter, but all four must be present.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        final String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));

        final TrackingEvent attendee = new TrackingEvent(id,name,thumbUrl,picUrl);
        bindTag(view, attendee);

        TextView title = (TextView) view.findViewById(ViewIds.title);
        title.setText(name);

        ImageView thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
        thumbnail.setVisibility(View.VISIBLE);

        ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(thumbnail, thumbUrl);
        // The placeholder is set on the loader before load() starts, so it applies to this load.
        imageLoader.setPlaceholder(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.ATTENDEE));
        imageLoader.load();

        bindTag(view, attendee);
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        // Every attendee row uses the same single-line layout, whatever the cursor holds.
        return LayoutIds.row_1line;
    }
}
