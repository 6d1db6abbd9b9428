/*
 * Lists tickets as three-line rows built from the cursor's date, venue, price, ticket_url and _id
 * columns. Tapping a row that has a ticket URL opens it, logs a "Get Ticket" analytics event, and
 * reports a ticket action with the event serial to GameApi for the navigator object.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;

import app.info.ProductBase;

import app.core.analytics.events.AnalyticsEvent;

import java.util.Date;
import java.util.HashMap;

public class TicketCursorAdapter extends RowAdapter {
    private final DataObject navigator;
    private String query;
    private FragmentActivity fragment;

    public TicketCursorAdapter(FragmentActivity fragment, final DataObject navigator) {
        // Starts with no cursor and no click listener; rows appear once a cursor is set.
        super(fragment, null, null);
        this.fragment = fragment;
        this.navigator = navigator;
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        return LayoutIds.row_3lines;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base binding and bindHeaderSimple run first, and the fields below then overwrite
        // their views.
        super.bindView(view, context, cursor);
        bindHeaderSimple(context, view, cursor, query);

        TextView tvTitle = (TextView) view.findViewById(ViewIds.title);
        // The date column is parsed as UTC and shown formatted in the app time zone.
        Date date = DateUtils2.parseUtcDateTime(cursor.getString(cursor.getColumnIndex("date")));
        tvTitle.setText(DateUtils2.eventListDateFormat(context, DateUtils2.getAppTimeZone()).format(date));

        TextView tvSubtitle = (TextView) view.findViewById(ViewIds.subtitle);
        tvSubtitle.setText(cursor.getString(cursor.getColumnIndex("venue")));

        TextView tvSubtitle2 = (TextView) view.findViewById(ViewIds.subtitle2);
        tvSubtitle2.setVisibility(View.VISIBLE);
        tvSubtitle2.setText(cursor.getString(cursor.getColumnIndex("price")));

        ImageView imgThumb = (ImageView) view.findViewById(ViewIds.thumbnail);
        imgThumb.setVisibility(View.VISIBLE);
        imgThumb.setImageResource(DrawableIds.ticket_icon);

        // Captured at bind time, like the serial below, so the click uses this row's values.
        final String ticketUrl = cursor.getString(cursor.getColumnIndex("ticket_url"));
        // Read now: the shared cursor points at another row by the time of the click
        final long eventSerial = cursor.getLong(cursor.getColumnIndex("_id"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a ticket URL still take the click but do nothing.
                if (!TextUtils.isEmpty(ticketUrl)) {
                    ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("Get Ticket", "", ""));
                    AppUtils.UrlOpener.createForFragment(fragment, ticketUrl).open();
                    HashMap<String, Object> gameInfo = new HashMap<String, Object>();
                    gameInfo.put("event_serial", eventSerial);
                    GameApi.getInstance().track(EventType.DETAIL_TICKET, navigator, gameInfo);
                }
            }
        });
    }
}
