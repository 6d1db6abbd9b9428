/*
 * Renders a meeting's description into one padded, themed text view. When the meeting has
 * attendees, the description is followed by an "Attendees:" block that MeetingAttendees builds
 * from the meeting's serial. The section asks to be animated.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.analytics.MeetingAttendees;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovTextView;

public class AttendeeRow extends BaseDetailsSection {

    public AttendeeRow(Cursor currentRow, FragmentHost fragment, DataObject dataSource) {
        super(currentRow, fragment, dataSource);
    }

    /**
     * Casts dataSource, so the section must be built with a Meeting or this throws
     * ClassCastException.
     */
    public Meeting getSession() {
        return (Meeting) dataSource;
    }

    @Override
    protected View createView2(ViewGroup group) {
        final TextView textView = new AzimovTextView(group.getContext());
        textView.setTextColor(ContextCompat.getColor(group.getContext(), ColorResources.details_row_title_textColor));

        MeetingAttendees session = new MeetingAttendees(String.valueOf(dataSource.getSerialValue()));

        // The description must be non-null, because length() is called on it.
        String details = getSession().getDescription();
        if (getSession().hasAttendees()) {
            // A newline is added only after a non-empty description. For example "" gives
            // "Attendees:\n…", while "Intro" gives "Intro\nAttendees:\n…".
            if (details.length() > 0) {
                details += "\n";
            }

            details += "Attendees:\n" + session.describeAttendees();
        }

        textView.setText(details);

        // 5 dp is converted to pixels and applied on all four sides.
        int padding = AppUtils.dpToPixels(5);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

}
