/*
 * Binds cursor rows of events into list rows. Each row gets an Event built from the current cursor
 * row, stored as the view's tag so a single shared click listener can tell rows apart. The title
 * gets a coming-soon prefix for inactive events. The subtitle joins a formatted date range and the
 * city, each switched by a config boolean. A thumbnail loads when enabled, a header appears only
 * above the first row, and featured events get a highlight background. Because rows are recycled,
 * each visibility and background is set in both branches so an old row's look does not carry over.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.util.DateFormatUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

public class EventCursorAdapter extends ResourceCursorAdapter {
    private Context context;
    private android.view.View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Text shown above the row at cursor position 0 only; null or empty means no header.
     */
    private String header;

    public EventCursorAdapter(Context context, int flags, Cursor c, View.OnClickListener clickListener) {
        super(context, flags, c);
        this.context = context;
        this.clickListener = clickListener;
    }

    public EventCursorAdapter(Context context, int flags, String header, Cursor c, View.OnClickListener clickListener) {
        this(context, flags, c, clickListener);
        this.header = header;
    }

    /**
     * The long-click listener is optional; when it is null, bindView never sets one.
     */
    public EventCursorAdapter(Context context, int flags, String header, Cursor c, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this(context, flags, c, clickListener);
        this.header = header;
        this.longClickListener = longClickListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView titleText = (TextView) view.findViewById(ViewIds.title);
        TextView subtitleText = (TextView) view.findViewById(ViewIds.subtitle);

        Event e = new Event(cursor);
        // The click listener is shared by all rows and reads the event back from this tag.
        view.setTag(e);
        view.setOnClickListener(clickListener);

        if (longClickListener != null) {
            view.setOnLongClickListener(longClickListener);
        }

        String prefix = "";
        // An event with active == 0 gets the coming-soon string followed by a dash in front of its
        // title.
        if (e.getActive() == 0) {
            prefix = context.getString(StringResourceIds2.multievent_coming_soon) + " – ";
        }

        // A null title leaves just the prefix, which is empty for active events.
        titleText.setText(e.getTitle() != null ? (prefix + e.getTitle()) : prefix);

        StringBuilder sb = new StringBuilder();

        if (context.getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_main_show_dates)) {
            sb.append(formatDateRange(e.getTimeStart(), e.getTimeStop()));
        }
        // The city is appended after a dash separator even when dates are off, in which case the
        // subtitle begins with that separator.
        if (e.getCity() != null && context.getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_main_show_city)) {
            sb.append(" – ").append(e.getCity());
        }

        if (sb.length() > 0) {
            subtitleText.setText(sb.toString());
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            // It is hidden here and made visible again above when a recycled row has a subtitle.
            subtitleText.setVisibility(View.GONE);
        }

        final String thumbUrl = e.getPictureThumb();

        // load the image
        if (context.getResources().getBoolean(ConfigResourceIds.CONFIG_multievent_main_show_thumb)) {
            ImageView image = (ImageView) view.findViewById(ViewIds.thumbnail);
            image.setVisibility(View.VISIBLE);
            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, thumbUrl);
            loader.setPlaceholder(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.GENERIC));
            loader.load();
        }

        // add the header
        LinearLayout layout = (LinearLayout) view.findViewById(ViewIds.header_layout);

        // Row layouts without a header container skip header handling entirely.
        if (layout != null) {
            layout.removeAllViews();

            // The header is rebuilt on every bind of position 0. Any other position hides the
            // container, so a recycled first row does not show it elsewhere.
            if (cursor.getPosition() == 0 && !TextUtils.isEmpty(header)) {
                ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(this.context, header);
                headerBuilder.setSubtitle("multievent_");
                layout.addView(headerBuilder.build(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        // Both branches set the background, so a recycled row that was featured loses its
        // highlight.
        if (PidCache.getInstance(context).isFeatured(e.getId())) {
            // apply a highlight background
            view.findViewById(ViewIds.content_layout).setBackgroundResource(ColorResources.event_row_highlight);
        } else {
            view.findViewById(ViewIds.content_layout).setBackgroundResource(DrawableIds.list_item_bg);
        }
    }

    /**
     * Picks the shortest form that stays clear. The same day gives "Month D , Year". The same
     * month gives "Month D1 – D2 , Year". The same year gives both months with one year. Different
     * years spell out both years. Each part comes from DateFormatUtils.
     */
    private String formatDateRange(String startStr, String stopStr) {
        String startMonth = DateFormatUtils.formatMonth(startStr);
        String startDay   = DateFormatUtils.formatDay(startStr);
        String startYear  = DateFormatUtils.formatYear(startStr);
        String stopMonth = DateFormatUtils.formatMonth(stopStr);
        String stopDay   = DateFormatUtils.formatDay(stopStr);
        String stopYear  = DateFormatUtils.formatYear(stopStr);

        String dateRange;

        if (startYear.equals(stopYear)) {
            // same year
            dateRange = startMonth + " " + startDay + " – " + stopMonth + " " + stopDay + " , " + stopYear;

            // The nested checks overwrite the broader same-year form as more parts match. The
            // year, then the month, then the day must be equal for each narrower form.
            if (startMonth.equals(stopMonth)) {
                // same month
                dateRange = startMonth + " " + startDay + " – " + stopDay + " , " + stopYear;

                if (startDay.equals(stopDay)) {
                    // same day
                    dateRange = startMonth + " " + startDay + " , " + stopYear;
                }
            }
        } else {
            // different year
            dateRange = startMonth + " " + startDay + " , " + startYear + " – " + stopMonth + " " + stopDay + " , " + stopYear;
        }

        return dateRange;
    }
}
