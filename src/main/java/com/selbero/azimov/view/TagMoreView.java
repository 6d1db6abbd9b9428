package com.selbero.azimov.view;

import android.view.Gravity;
import android.view.View;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.EllipseView;
import com.selbero.azimov.util.AppUtils;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

/**
 * A "Tag" that is designed for the expanded tag view
 * and shows a count of further tags
 * 
 */
public class TagMoreView extends TagView implements EllipseView {
	
	/**
	 * The count shown in the text, e.g. 3 is formatted into tag_more_count.
	 */
	private int ellipseSize;
	private DataObject dataObject;
	
	/**
	 * Constructor
	 * @param dataObject the data object to show expanded tags for
	 * @param ellipseSize the count shown in the tag text
	 * @param nav the nav controller
	 */
	public TagMoreView(DataObject dataObject, 
			int ellipseSize,
			Nav nav){
		// Create a tag item from the data object
		super(new AttendeeTag("" + dataObject.getSerial()), nav, null);
		// Assigned before bindText() because getTagText() reads ellipseSize.
		this.ellipseSize = ellipseSize;
		bindText();
		this.dataObject = dataObject;
	}

	@Override
	protected void onTagClicked() {
		ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(tagItem, "Tag Ellipse Clicked", null));
		// The click is tracked before dataObject.queueBackgroundTask() is called. This needs a
		// non-null dataObject.
		dataObject.queueBackgroundTask();
	}

	@Override
	protected void applyStyle() {
		setBackgroundResource(DrawableIds.tag_more_bg);
		// 4dp is converted to pixels and used on all four sides.
		int size = AppUtils.dpToPixels(4);
		setPadding(size, size, size, size);
		setGravity(Gravity.CENTER);
	}
	
	@Override
	protected String getTagText() {
		return getContext().getString(StringResourceIds2.tag_more_count, ellipseSize);
	}

	/**
	 * Sets the data object that this view is for
	 * @param dataObject the data object
	 */
	public void setDataObject(DataObject dataObject){
		this.dataObject = dataObject;
	}

	@Override
	public void setEllipseSize(int count) {
		this.ellipseSize = count;
		// Rebinds so the new count shows immediately.
		bindText();
	}

	@Override
	public View getView() {
		return this;
	}
	
}
