/*
 * Contract shared by banner types: a link, a serial, a name, and rendering an image into a load
 * callback.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.FileManager;

public interface BannerSource {

	public String getLinkUrl();

	public long getSerial();

	public String name();

	void showInto(Context context, boolean isTablet, boolean isDualPane,
			FileManager.BannerLoadCallback callback);
}
