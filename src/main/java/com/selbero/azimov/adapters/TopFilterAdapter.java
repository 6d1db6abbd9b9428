/*
 * Binds top-filter rows from a cursor whose columns are id, name, colour and image URL, in that
 * order. The row with id -1 gets a themed thumbnail and colour bar. Other rows show their image
 * when a URL exists, or otherwise a colour bar parsed from the hex colour. A checkmark marks the
 * row whose id equals the selected id.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.ViewCache;

/**
 * Draws the list of items for the top filters
 */
public class TopFilterAdapter extends RowAdapter
{

  /**
   * Id of the checked row, compared with column 0 of each row in bindView.
   */
  private long selectedId2;

  public TopFilterAdapter(Context context, View.OnClickListener listener, long selectedId)
  {
    super(context, null, listener);
    selectedId2 = selectedId;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    super.bindView(view, context, cursor);

    ViewCache viewCache = this.getViewHolder(view);

    int id = cursor.getInt(0);
    String name = cursor.getString(1);
    String color = cursor.getString(2);
    String url = cursor.getString(3);

    bindTag(view, id);

    ImageView thumbnail = (ImageView) viewCache.findView(ViewIds.top_filter_thumbnail);
    View colorBar = viewCache.findView(ViewIds.top_filter_color_bar);

    // The row with id -1 always uses the themed thumbnail and bar colour, whatever the cursor's
    // colour and URL.
    if (id == -1)
    {
      ThemeManager.DrawableBuilder bgDrawableBuilder = ThemeManager.DrawableBuilder.create(context);
      bgDrawableBuilder.withResource(DrawableIds.filters_topfilter_all_thumb);
      loadImage(thumbnail, null, bgDrawableBuilder.build());

      setVisible(thumbnail, true);

      ThemeManager.IntBuilder actionsColorBuilder = ThemeManager.IntBuilder.create(context);
      actionsColorBuilder.withResource(ColorResources.filters_topfilter_all_color);
      setBackgroundColorVisible(colorBar, actionsColorBuilder.resolve().intValue());
    }
    else
    {
      boolean hasUrl = true;
      if (!TextUtils.isEmpty(url))
      {
        loadImage(thumbnail, url, null);
        setVisible(thumbnail, true);
      }
      else
      {
        hasUrl = false;
        setVisible(thumbnail, false);
      }

      // The bar gets the row's colour only when there is no URL: no URL plus a parseable hex
      // colour colours the bar, while any URL makes it transparent. If parsing returns null, the
      // bar is left as it was.
      if (!TextUtils.isEmpty(color) && !hasUrl)
      {
        Integer colorInt = ViewUtil.parseHexColor(color);

        if (colorInt != null)
          setBackgroundColorVisible(colorBar, colorInt);
      }
      else
      {
        setBackgroundColorVisible(colorBar, context.getResources().getColor(ColorResources.transparent));
      }
    }

    TextView title = ((TextView) viewCache.findView(ViewIds.title));
    setText2(title, name);

    setVisible(viewCache.findView(ViewIds.checkmark), id == selectedId2);
  }

  @Override
  protected int getItemLayout(Cursor cursor)
  {
    return LayoutIds.row_top_filter;
  }

  /**
   * Set the current selected id
   */
  public void setSelectedId(Integer integer)
  {
    // Only stores the id; checkmarks change when rows are next bound.
    selectedId2 = integer;
  }

}
