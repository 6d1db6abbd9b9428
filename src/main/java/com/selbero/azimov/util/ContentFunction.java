/*
 * Supplies one shared function that returns a description analytics event unchanged, for callers
 * that must pass a mapping function to an event tracker.
 */
package com.selbero.azimov.util;

import app.detail.analytics.DescriptionAnalyticsEvent;

import kotlin.jvm.functions.Function1;

/**
 * Function implementation that returns the event unchanged
 */
public final class ContentFunction implements Function1<DescriptionAnalyticsEvent, DescriptionAnalyticsEvent> {

	/**
	 * The only instance; the constructor is private.
	 */
	public static final ContentFunction INSTANCE = new ContentFunction();

	private ContentFunction() {
		super();
	}

	@Override
	public final DescriptionAnalyticsEvent invoke(DescriptionAnalyticsEvent dataObject) {
		return dataObject;
	}
}
