/*
 * Builds a sliding-tab item showing the short weekday name, the day-of-month number and the short
 * month name of one date. It inflates a three-text layout into itself. Each text gets a
 * theme-chosen font style first, then the tab style's size and color. Dual styles upper-case both
 * names. Names come from the default locale's date symbols, and the calendar's fields are read as
 * they stand, with no time-zone change.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.tabs.SlidingTabStyle;
import com.selbero.azimov.util.FontManager;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Sliding tab view showing the day of the week, the day of the month and the month of a date
 */
public class CalendarMiddleView extends LinearLayout {

    public CalendarMiddleView(Calendar cal, SlidingTabStyle style) {
        super(Controller.getAppContext());

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Context context = Controller.getAppContext();

        // Inflating with attach set to true makes the layout's children part of this view, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(LayoutIds.selector_middle_view, this, true);

        // Fills the parent in both directions so the tab style's background covers the whole tab.
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView txtDayOfWeek = (TextView) findViewById(ViewIds.txt_day_of_week);
        TextView txtDayOfMonth = (TextView) findViewById(ViewIds.txt_day_of_month);
        TextView txtMonth = (TextView) findViewById(ViewIds.txt_month);

        // Each of the three texts has its own theme integer selecting its font style.
        int dayOfWeekStyle = ThemeManager.getThemeInteger(IntResourceIds.calendar_middle_day_week_text_style);

        FontManager.getInstance(context).applyStyle2(txtDayOfWeek, dayOfWeekStyle, true);

        int dayOfMonthStyle = ThemeManager.getThemeInteger(IntResourceIds.calendar_middle_day_month_text_style);

        FontManager.getInstance(context).applyStyle2(txtDayOfMonth, dayOfMonthStyle, true);


        int monthTextStyle = ThemeManager.getThemeInteger(IntResourceIds.calendar_middle_month_text_style);

        FontManager.getInstance(context).applyStyle2(txtMonth, monthTextStyle, true);

        // The day of the month.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, matching the indexes of
        // getShortWeekdays, whose slot 0 is empty.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero-based (JANUARY = 0), so it indexes getShortMonths directly; month
        // 2 gives March's abbreviation.
        int month = cal.get(Calendar.MONTH);

        // Day of the week. Use DateFormatSymbols to get the short day.
        String sDayOfWeek = (new DateFormatSymbols()).getShortWeekdays()[dayOfWeek];

        txtDayOfWeek.setText(style.isDual() ? sDayOfWeek.toUpperCase() : sDayOfWeek);
        style.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_day_middle_textSize, txtDayOfWeek);
        style.applyTextColor(txtDayOfWeek);

        // Day of the month.
        txtDayOfMonth.setText(String.valueOf(day));
        style.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_num_middle_textSize, txtDayOfMonth);
        style.applyTextColor(txtDayOfMonth);

        // A new DateFormatSymbols uses the default locale, so the abbreviation follows the device
        // language.
        String instructionsText = (new DateFormatSymbols()).getShortMonths()[month];

        String outputText = style.isDual() ? instructionsText.toUpperCase() : instructionsText;

        style.applyTextColor(txtMonth);
        style.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_month_middle_textSize, txtMonth);

        txtMonth.setText(outputText);

        style.applyBackground(this);
    }
}
