/*
 * Builds the header of an event's detail screen. It inflates the header layout, applies the shared
 * header styling and shows the data source's name. When the event has a category, it sets the
 * subtitle. If that category has both a background colour and a text colour, it also shows a
 * category label coloured from those hex strings. The data source is cast to Event2, so this
 * section only works with event objects.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.ViewUtil;

/**
 * Category Header on Event sessions
 */
public class CategoryHeaderSection extends BaseDetailsSection {
  public CategoryHeaderSection(Cursor cursor,
                               FragmentHost fragmentHost,
                               DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);
  }

  @Override
  protected View createView2(ViewGroup view) {
    LayoutInflater inflater = LayoutInflater.from(getContext());

    View root = inflater.inflate(com.selbero.azimov.LayoutIds.details_header_long_category, view, false);
    TextView headerName = (TextView) root.findViewById(app.proxy.ViewIds.header_name);
    TextView headerSubtitle = (TextView) root.findViewById(app.proxy.ViewIds.subtitle);

    ViewUtil.applyDetailsHeaderStyle(
        getFragmentHost(),
        root,
        "",
        "",
        com.selbero.azimov.ColorResources.details_header_textColor,
        com.selbero.azimov.ColorResources.details_header_subtitle_textColor);

    headerName.setText(dataSource.name());

	// The cast throws ClassCastException if the data source is not an Event2.
	EventCategory category = ((Event2)dataSource).getCategoryWithColor2();
	if( category!=null ){
		String backgroundColor = category.getBackgroundColor();
		String textColor = category.getTextColor();
		// The label is shown only when both colour strings are non-empty; otherwise it keeps the
		// layout's own visibility. Each colour is applied only when parseHexColor returns
		// non-null, so an unparseable value keeps the default colour while the label still shows.
		if(!TextUtils.isEmpty(backgroundColor)&&!TextUtils.isEmpty(textColor)) {
			TextView categoryText = (TextView) root.findViewById(app.proxy.ViewIds.details_header_text_category);
			Integer backColor = ViewUtil.parseHexColor(backgroundColor);
			if (backColor != null) {
				categoryText.setBackgroundColor(backColor);
			}
			Integer color = ViewUtil.parseHexColor(textColor);
			if (color != null) {
				categoryText.setTextColor(color);
			}
			categoryText.setText(category.name());
			categoryText.setVisibility(View.VISIBLE);
		}
		// This line sits inside the category check, so an event with no category keeps the
		// subtitle text from the layout.
		headerSubtitle.setText(dataSource.getSubtitle());
	}

	return root;
  }
}
