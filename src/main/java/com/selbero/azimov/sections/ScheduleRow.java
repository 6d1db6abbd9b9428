/*
 * Shows a meeting's day and time range in an inflated schedule layout. The day is formatted as
 * "MMM d" in the default locale. The range comes from Event2.formatDateRange, the same formatter
 * the event list rows use. The section asks to be animated.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.preferences.FragmentHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleRow extends BaseDetailsSection {

    public ScheduleRow(Cursor currentRow, FragmentHost fragment, DataObject dataSource) {
        super(currentRow, fragment, dataSource);
    }

    /**
     * Casts dataSource, so a non-Meeting source throws ClassCastException.
     */
    public Meeting getSession() {
        return (Meeting) dataSource;
    }

    @Override
    protected View createView2(ViewGroup container) {

        // Inflated against the container for its layout params but not attached; the caller is
        // left to add it.
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds.section_meeting_schedule, container, false);

        final TextView day = view.findViewById(ViewIds.txt_day);
        final TextView time = view.findViewById(ViewIds.txt_time);

        // dates
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

        final Date start = getSession().getStartDate();
        final Date end = getSession().getEndDate();
        // Both dates are required. If either is null, neither text view is set and both keep the
        // layout's own text.
        if (start != null && end != null) {
            day.setText(dateFormat.format(start));
            time.setText(Event2.formatDateRange(start, end, null));
        }

        return view;
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }
}
