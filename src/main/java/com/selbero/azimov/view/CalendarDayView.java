/*
 * Builds one centered, single-line tab label for a calendar day, styled through the given sliding
 * tab style. The text is a localized "all" string when the calendar holds the special time -1.
 * Otherwise it is the date formatted with the configured full pattern in the app's time zone. Dual
 * styles show the label upper-cased.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.tabs.SlidingTabStyle;
import com.selbero.azimov.util.DateUtils2;

import app.config.ConfigValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarDayView extends RelativeLayout {
    public CalendarDayView(Calendar cal, SlidingTabStyle style) {
        super(Controller.getAppContext());
        setGravity(Gravity.CENTER);

        Context context = Controller.getAppContext();

        int dayTextStyle = ThemeManager.getThemeInteger(IntResourceIds.calendar_full_day_text_style);
        TextView textView = new AzimovTextView(context, dayTextStyle);

        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);

        String day = null;

        // A time of -1 milliseconds marks the tab that stands for every day rather than one date.
        if(cal.getTimeInMillis() == -1) {
            day = context.getString(StringResourceIds2.all);

        }   else {
            SimpleDateFormat dayFormat = new SimpleDateFormat(ConfigValues.scheduleCalendarFullFormat(), Locale.getDefault());

            // Formats in the app's time zone rather than the device default, so the shown day
            // follows the app's clock.
            dayFormat.setTimeZone(DateUtils2.getAppTimeZone());

            day = dayFormat.format(cal.getTime());
        }

        textView.setText(style.isDual()? day.toUpperCase(): day);

        style.applyTextColor(textView);
        style.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_day_textSize, textView);

        style.applyBackground(this);

        // The label wraps its width and fills the height; horizontal centering comes from the
        // gravity set on this layout.
        addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
