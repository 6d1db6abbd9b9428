package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;

/**
 * Simple adapter for displaying items that have a title.
 */
public class TitledCursorAdapter extends RowAdapter {

    /**
     * The category type. Value is passed down to the headers.
     */
    private String categoryType;

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public TitledCursorAdapter(final Context context) {
        // No cursor or click listener at construction.
        super(context, null, null);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        super.bindView(view, context, cursor);

        //Bind header
        bindHeaderSimple(context, view, cursor, categoryType);

        // The title
        TextView tv = (TextView) view.findViewById(ViewIds.title);
        // Column 1 is the title, column 2 the image URL, column 3 the link.
        final String title = cursor.getString(1);
        tv.setText(title);

        // Add the thumbnail
        ImageView thumb = (ImageView) view.findViewById(ViewIds.thumbnail);

        ImageUtil.ImageLoader il = ImageUtil.ImageLoader.intoUrl(thumb, cursor.getString(2));
        il.load();

        // Check the url
        final String url = cursor.getString(3);
        // Without a link the thumbnail has no click handler; any listener from an earlier row
        // is cleared.
        if (!TextUtils.isEmpty(url)) {
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AppUtils.UrlOpener opener = AppUtils.UrlOpener.createForFragment(fragment, url);
                    opener.open();
                }
            });
        } else {
            thumb.setOnClickListener(null);
            thumb.setClickable(false);
        }
    }

    @Override
    protected int getItemLayout(final Cursor cursor) {
        return LayoutIds.row_1line;
    }
}
