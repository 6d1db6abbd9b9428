package com.selbero.azimov.util;

import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Apply styles to generic rows
 *
 */
public class DetailRowStyler {

  /**
   * Apply the subtitle colors
   *
   * @param subtitles the list of subtitle textviews
   */
  public static void applySubtitleColors(List<TextView> subtitles) {
    // Null entries are skipped, so lists may contain gaps.
    for (TextView text : subtitles) {
      if (text != null) {
        applySubtitleColor(text);
      }
    }
  }

  /**
   * Apply the title colors
   *
   * @param titles the list of titles
   */
  public static void applyTitleColors(List<TextView> titles) {
    for (TextView title : titles) {
      if (title != null) {
        applyTitleColor(title);
      }
    }
  }

  /**
   * Apply the colors to the row subtitle
   *
   * @param view the view
   */
  private static void applySubtitleColor(TextView view) {
    // Resolves the themed subtitle color against the application instance on every call.
    ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder
        .create(Controller.getApplicationInstance());
    colorBuilder.withResource(ColorResources.details_row_subtitle_textColor);
    view.setTextColor(colorBuilder.resolve());
  }

  /**
   * Apply the colors to the row title
   *
   * @param view the view
   */
  public static void applyTitleColor(TextView view) {
    ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder
        .create(Controller.getApplicationInstance());
    colorBuilder.withResource(ColorResources.details_row_title_textColor);
    view.setTextColor(colorBuilder.resolve());
  }

  /**
   * Apply a standard set of colors to the row title
   *
   * @param titles the title list
   * @param subTitles the subtitle list
   */
  private static void applyColors(List<TextView> titles, List<TextView> subTitles) {
    applyTitleColors(titles);
    applySubtitleColors(subTitles);
  }

  /**
   * Find the row content layout
   *
   * @param view the view to root
   * @return the layout
   */
  protected static View findContentLayout(View view) {
    // Styles the content_layout child when the row has one, and the row itself otherwise, so the
    // result is never null.
    View contentLayout = view.findViewById(ViewIds.content_layout);
    if (contentLayout != null) {
      return contentLayout;
    }
    return view;
  }

  /**
   * Apply a standard set of styles to the row
   *
   * @param view the view
   * @param titles the titles
   * @param subtitles the subtitles
   */
  public static void applyRowStyle(View view, List<TextView> titles, List<TextView> subtitles) {

    // replace null lists with empty ones
    if (titles == null) {
      titles = new ArrayList<TextView>();
    }

    if (subtitles == null) {
      subtitles = new ArrayList<TextView>();
    }


    // The background is applied before the text colors.
    applyRowBackground(view);
    applyColors(titles, subtitles);

  }

  /**
   * Apply the row background
   *
   * @param view the view
   */
  protected static void applyRowBackground(View view) {
    View contentLayout = findContentLayout(view);
    if (contentLayout != null) {
      ResourceUtils.setBackgroundSafe(contentLayout,
          ThemeManager.getDrawable(Controller.getApplicationInstance(),
              DrawableIds.details_row_bg));
    }
  }
}
