/*
 * Builds the calendar header view for a given day, picking the view class from the schedule
 * calendar style in config. The style is read and lowercased once in the constructor, so every
 * view from one factory uses that style and shares one SlidingTabStyle instance.
 */
package com.selbero.azimov.profile2;

import android.view.View;

import app.config.ConfigValues;
import com.selbero.azimov.tabs.SlidingTabStyle;
import com.selbero.azimov.view.CalendarDayView;
import com.selbero.azimov.view.CalendarMiddleView;
import com.selbero.azimov.view.DaySelectorView;

import java.util.Calendar;

/**
 * Create the correct calendar view based on config type.
 */
public class DateHeaderFactory {

    private SlidingTabStyle styles = new SlidingTabStyle();
    private String format;

    /**
     * Use config value to choose header style
     */
    public DateHeaderFactory() {
        // The config value must be non-null, since toLowerCase on null throws
        // NullPointerException.
        format = ConfigValues.scheduleCalendarStyle();
        this.format = format.toLowerCase();
    }

    public View createView(Calendar c) {
        View headerView;
        switch (format) {
            case "full":
                headerView = new CalendarDayView(c, styles);
                break;
            case "middle":
                headerView = new CalendarMiddleView(c, styles);
                break;
            // Any unrecognized style, as well as "short", falls through to the day selector.
            case  "short" :
                default:
                headerView = new DaySelectorView(c, styles);
        }
        return headerView;
    }

    /**
     * @return true if the short format is configured
     */
    @SuppressWarnings("unused")
    public boolean isShortFormat() {
        return format.equalsIgnoreCase("short");
    }
}
