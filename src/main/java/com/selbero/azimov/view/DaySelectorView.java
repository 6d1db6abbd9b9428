/*
 * Builds one vertical, centred day cell for a sliding tab strip from a Calendar and a
 * SlidingTabStyle. The cell shows the day-of-month number above a short weekday label. Theme text
 * styles are applied first, and the style's colour, sizes and background after them. The full
 * weekday name is used as the accessibility description.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class DaySelectorView extends LinearLayout
{

  private Context context;
  

  /**
   * Constructor
   * 
   * @param calendar day to show
   * @param styling tab styling
   */
  public DaySelectorView(Calendar calendar, SlidingTabStyle styling)
  {
    // The application context is used here, so any caller-supplied context has no effect on
    // inflation or fonts.
    super(Controller.getAppContext());
    this.context = Controller.getAppContext();
    
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    
    LayoutInflater inflater = LayoutInflater.from(context);
    // Because this is passed as the root, the layout is attached to this view and the returned
    // root is this. The lookups below therefore search this view.
    View root = inflater.inflate(LayoutIds.selector_short_view, this);

    TextView dayOfWeekView = (TextView) root.findViewById(ViewIds.txt_day_of_week);
    TextView dayOfMonthView = (TextView) root.findViewById(ViewIds.txt_day_of_month);
    
    int textStyleId = ThemeManager.getThemeInteger(IntResourceIds.calendar_short_day_week_text_style);
    FontManager.getInstance(context).applyStyle2(dayOfWeekView, textStyleId, true);

    textStyleId = ThemeManager.getThemeInteger(IntResourceIds.calendar_short_day_month_text_style);
    FontManager.getInstance(context).applyStyle2(dayOfMonthView, textStyleId, true);
    
    dayOfMonthView.setText(String.valueOf(calendar.get(Calendar.DATE)));
    styling.applyTextColor(dayOfMonthView);
    styling.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_num_textSize, dayOfMonthView);

    
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 and indexes the DateFormatSymbols arrays directly,
    // since their index 0 is unused. For example, Monday is 2, which gives getShortWeekdays()[2]
    // in the default locale.
    int dow = calendar.get(Calendar.DAY_OF_WEEK);
    String label = new DateFormatSymbols().getShortWeekdays()[dow];
    // In dual style the short label is upper-cased using the default locale.
    if (styling.isDual()) label = label.toUpperCase();

    styling.applyTextSize(DimensionResourceIds.sliding_tab_day_selector_day_textSize, dayOfWeekView);
    styling.applyTextColor(dayOfWeekView);
    
    dayOfWeekView.setText(label);
    // The full weekday name, for example the one at index 2 for Monday, becomes the content
    // description so screen readers announce the whole name rather than the abbreviation.
    String cd = new DateFormatSymbols().getWeekdays()[dow];
    dayOfWeekView.setContentDescription(cd);

    styling.applyBackground(this);
  }
}
