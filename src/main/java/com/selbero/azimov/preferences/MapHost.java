package com.selbero.azimov.preferences;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

/**
 * Links an activity and a map callback, and reports zoom and location.
 */
public interface MapHost {

	/**
	 * Attach this host to a given activity.
	 */
	void attachActivity(Activity activity);

	/**
	 * Set a map-callback intended for the map fragment.
	 *
	 */
	void setMapCallback(com.google.android.gms.maps.GoogleMap callback);

	/**
	 * @return the current zoom value.
	 */
	float getZoom();

	/**
	 * @return the location
	 */
	LatLng getLocation();

}
