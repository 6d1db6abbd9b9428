/*
 * Toggles a description text between its collapsed line limit and unlimited lines on each click,
 * swapping the arrow icon and label to match. The current state lives in the description view's
 * Boolean tag, which is read, acted on, inverted, then reported to analytics.
 */
package com.selbero.azimov.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.DataObject;

import analytics.AnalyticsComponent;
import app.info.ProductBase;
import app.detail.analytics.DescriptionAnalyticsEvent;
import app.core.analytics.events.AnalyticsEvent;

/**
 * Listener callback that toggles the description between show more and show less 
 */
final class DescriptionToggleListener implements OnClickListener {

	final View expandButton;
	final TextView descriptionView;
	final int collapsedLines;
	/**
	 * May be null, which skips the typed analytics event.
	 */
	final DataObject callback;

	DescriptionToggleListener(View expandBtn, TextView descriptionView, int lines, DataObject callback) {
		this.expandButton = expandBtn;
		this.descriptionView = descriptionView;
		this.collapsedLines = lines;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		ImageView img = (ImageView)expandButton.findViewById(ViewIds.image);
		// The tag must already be set, as bindShowMoreWithListener does with true; true means
		// collapsed, so the click expands.
		Boolean tag = (Boolean) descriptionView.getTag();
		TextView labelText = (TextView)expandButton.findViewById(ViewIds.label);
		if(tag) {
			descriptionView.setMaxLines(Integer.MAX_VALUE);
			img.setImageResource(DrawableIds.showall_uparrow);
			labelText.setText(StringResourceIds2.show_less);

		} else {
			descriptionView.setMaxLines(collapsedLines);
			img.setImageResource(DrawableIds.showall_downarrow);
			labelText.setText(StringResourceIds2.show_more);
		}

		descriptionView.setTag(!tag);

		// Uses the value before the toggle, so tag true reports Expand.
		ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("Details", "Description Show More", (tag) ? "Expand" : "Collapse"));
		// The navigation event above is always tracked; this typed event is sent only when a
		// callback was supplied.
		if(callback != null) {
			ProductBase.getInstance().getComponent(AnalyticsComponent.class)
					.getEventTracker()
					.track(new DescriptionAnalyticsEvent(tag, callback), ContentFunction.INSTANCE);
		}
	}
}
