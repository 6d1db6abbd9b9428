/*
 * Event rows for one venue's schedule. When an event's name matches the venue name, or either is
 * missing, the date range goes into the title slot and the date view is hidden; otherwise the
 * title shows the event name and the date view shows the range. The content area is tagged with
 * either the venue serial or the event id, depending on the config. The config also decides
 * whether thumbnails show.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import app.proxy.ViewIds;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.ViewCache;

/**
 * Adapter for events on venue
 * 
 * 
 */
public class VenueEventAdapter extends PastEventAdapter {

    protected final DataObject venue;

    /**
     * Create the adapter for the given venue
     * 
     * @param activity
     * @param venue
     * @param listener
     */
    public VenueEventAdapter(FragmentActivity activity, DataObject venue,
            View.OnClickListener listener) {
        super(activity, listener);
        this.friendsCountVisible = false;
        // A null venue makes every row count as a match.
        this.venue = venue;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // With fallthrough on, a click on the row carries the venue serial; otherwise it carries
        // the event's _id.
        if (ConfigValues.indexScheduleSectionFallthroughToVenue()) {
            View content = findContentLayout(view);

            // Set the tag for fallthrough
            long venueSerial = cursor.getLong(Event2.eventColumns().indexOfName(
                    "venue.serial"));
            content.setTag(Long.valueOf(venueSerial));
        } else {
            View content = findContentLayout(view);
            long serial = cursor.getLong(Event2.eventColumns().indexOfName(
                    "_id"));
            content.setTag(Long.valueOf(serial));
        }

    }

    /**
     * Check if the venue match
     * 
     * @param name
     * @return
     */
    private boolean isVenueMatch(String name) {
        // For a venue named "Hall A", an event named "Hall A" matches and shows its date in the
        // title. An event named "Keynote" does not match, so its title shows "Keynote" with the
        // date below.
        return venue == null || name == null || name.equals(venue.name());
    }

    @Override
    protected void bindName(ViewCache holder, String name) {
        TextView date = (TextView) holder.findView(ViewIds.date);
        TextView title = (TextView) holder.findView(ViewIds.name);

        boolean match = isVenueMatch(name);
         
        if (!match) {
            setText2(title, name);
        }
        
        // The date view is visible only when the name does not match, which is the case where
        // bindDate writes into it.
        setVisible(date, !match);
    }
    
    @Override
    protected void bindDate(Event2 event, String timezone, ViewCache holder) {
        final String formatDateRangeInZone = Event2.formatDateRangeInZone(
                event.getStartTime(), event.getStopTime(), timezone);
        TextView date = (TextView) holder
                .findView(isVenueMatch(event.name()) ? ViewIds.name : ViewIds.date);
        
        setText2(date, formatDateRangeInZone);
    }

    @Override
    protected void bindThumbnail(Context context, ViewCache viewCache,
            String thumbUrl) {
        // The thumbnail area's visibility follows the config, and an image is loaded only when it
        // is shown.
        boolean showRowThumbnail = ConfigValues
                .indexDetailsShowEventRowThumbnail();
        setVisible(viewCache.findView(ViewIds.thumbnail_layout),
                showRowThumbnail);
        if (showRowThumbnail) {
            loadImage((ImageView) viewCache.findView(ViewIds.thumbnail), thumbUrl,
                    ViewUtil.placeholderDrawable(context,
                            ViewUtil.PlaceholderType.EVENT));
        }

    }

}
