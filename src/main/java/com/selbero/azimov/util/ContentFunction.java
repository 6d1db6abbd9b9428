package com.selbero.azimov.util;

import app.detail.analytics.DescriptionAnalyticsEvent;

import g.z.c.b;

/**
 * Function implementation that returns the event unchanged
 */
public final class ContentFunction implements b<DescriptionAnalyticsEvent, DescriptionAnalyticsEvent> {

	/**
	 * A single shared instance; the function has no state.
	 */
	public static final ContentFunction INSTANCE = new ContentFunction();

	private ContentFunction() {
		super();
	}

	@Override
	public final DescriptionAnalyticsEvent a(DescriptionAnalyticsEvent dataObject) {
		// Returns its argument unchanged, so the saved event is stored as given.
		return dataObject;
	}
}
