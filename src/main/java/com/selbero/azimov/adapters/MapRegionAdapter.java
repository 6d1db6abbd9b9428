/*
 * Binds map region rows on top of RowAdapter's base binding: it hides the thumbnail, shows the
 * name and an optional subtitle, and checkmarks the currently selected region. Each row's click
 * listener broadcasts a refresh intent carrying the region serial and deep-map details, then calls
 * the click listener inherited from RowAdapter.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.MapRegion;

public class MapRegionAdapter extends RowAdapter {

    /**
     * @see RowAdapter
     * @param context - Context
     * @param c - Cursor
     * @param onClickListener - OnClickListener
     */
    public MapRegionAdapter(Context context, Cursor c, View.OnClickListener onClickListener) {
        super(context, c, onClickListener);
    }

    /* (non-Javadoc)
     * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Column positions come from MapRegion's column list by name, so the cursor must follow
        // that projection.
        long serial = cursor.getLong(MapRegion.COLUMNS.indexOfName("_id"));
        int isDeepMap = 0;
        String centerId = "";
        int index = cursor.getColumnIndex("is_deep_map");
        // Deep-map fields are read only when is_deep_map is found at an index above 0. Otherwise
        // the region counts as not deep, with an empty centre id.
        if (index > 0) {
    	    isDeepMap = cursor.getInt(index);
    	    index = cursor.getColumnIndex("deep_map_centre_id");
    	    centerId = index >= 0 ? cursor.getString(index) : "";
        }
        
        
        View imageView = view.findViewById(ViewIds.thumbnail);
        imageView.setVisibility(View.GONE);
        String name = cursor.getString(MapRegion.COLUMNS.indexOfName("map_region.name"));

        TextView title = (TextView) view.findViewById(ViewIds.title);
        title.setText(name);

        /*
         * Get the subtitle.
         */
        String subtitleString = cursor.getString(MapRegion.COLUMNS.indexOfName("map_region.subtitle"));
        TextView subtitle = (TextView) view.findViewById(ViewIds.subtitle);
        
        if (!TextUtils.isEmpty(subtitleString)) {
            subtitle.setText(subtitleString);
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        ImageButton checkmark = (ImageButton) view.findViewById(ViewIds.checkmark);

        // Only the row whose serial equals MapRegion's current serial shows the regular checkmark.
        // All other rows hide it.
        if (serial == MapRegion.getCurrentSerial()) {
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setImageResource(DrawableIds.checkmark_regular);
        } else {
            checkmark.setVisibility(View.GONE);
        }

        // Only a stored value of exactly 1 marks the region as a deep map.
        view.setOnClickListener(createClickListener(context, serial, (isDeepMap == 1),  centerId));
    }

    /**
     * Create a {@link View.OnClickListener} {@link RowAdapter} item.
     *
     * @param context
     * @param serial
     * @param deepMap
     * @param centerId
     * @return
     */
    private View.OnClickListener createClickListener(final Context context, final long serial, final boolean deepMap, final String centerId) {
        return new View.OnClickListener() {

            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {

                // create intent to refresh data
                Intent refreshData = new Intent("com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT");
                refreshData.putExtra("EXTRA_MAP_REGION_SERIAL", serial);
                refreshData.putExtra("extra_is_deep_map", deepMap);
    	        refreshData.putExtra("extra_deep_map_center", centerId);

                // The intent is sent through LocalBroadcastManager, so it reaches only receivers
                // registered inside this app's process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        refreshData);

                // The clickListener inherited from RowAdapter runs after the broadcast is sent.
                clickListener.onClick(v);
            }
        };
    }
    
    @Override
    protected int getItemLayout(Cursor item) {
        // Every map region row uses the checkable one-or-two-line layout, which provides the
        // checkmark and subtitle views bound above.
        return LayoutIds.row_1or2lines_checkable;
    }

}
