/*
 * Event rows that use short dates in details mode and recolour the text of events that have ended.
 * bindView runs the base binding, works out from the cursor whether the event is over, and
 * recolours the name, date and subtitle. Thumbnails are always hidden.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.view.ViewCache;

import java.util.Date;

/**
 * Adapter for past events
 */
public class PastEventAdapter extends EventAdapter {

    /**
     * Holds the result for the row most recently passed through bindView; applyPastColor reads it.
     */
    private boolean past = false;

    public PastEventAdapter(FragmentActivity activity, View.OnClickListener listener) {
        super(activity, null, listener, null);
        useShortDate = true;
        detailsMode = true;
    }

    /**
     * Checks whether the event has already ended
     * 
     * @param cursor
     * @return
     */
    private boolean isPastEvent(Cursor cursor) {
        final String dateStart = cursor.getString(Event2.eventColumns().indexOfName(
                "event.time_start"));
        final String dateEnd = cursor.getString(Event2.eventColumns().indexOfName(
                "event.time_stop"));
        // The end time is used, falling back to the start time when the end is null. For example,
        // an event with no stop time counts as past once its start is before now.
        String dateToUse = dateEnd != null ? dateEnd : dateStart;
        DateUtils2.DateValue dateValue = DateUtils2.DateValue.fromUtc(dateToUse);
        boolean before = false;
        Date date = dateValue.getDate();
        // A missing or unparseable date yields not past.
        if (null != date) {
            before = date.before(DateUtils2.now());
        }
        return before;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ViewCache tag = (ViewCache) view
                .getTag(ViewIds.tag_view_holder_id);
        past = isPastEvent(cursor);

        applyPastColor((TextView) tag.findView(ViewIds.name));
        applyPastColor((TextView) tag.findView(ViewIds.date));

        applyPastColor((TextView) tag.findView(ViewIds.subtitle));
    }

    protected void applyPastColor(TextView tv) {
        // For events that are not past, the view's current colour is set again, so its colour does
        // not change.
        tv.setTextColor(past ? context.getResources().getColor(
                ColorResources.details_past_events_textColor)
                : tv.getCurrentTextColor());

    }

    @Override
    protected void bindThumbnail(Context context, ViewCache tag, String imgUrl) {
        // No need for a thumb nail
        setVisible(tag.findView(ViewIds.thumbnail_layout), false);
    }

}
