package com.selbero.azimov.preferences;

/**
 * Receives marker updates and clear requests.
 */
public interface MapMarkerListener {

	/**
	 * Invoked when a marker has been updated.
	 */
	void onMarkerUpdated(com.google.android.gms.maps.model.MarkerOptions marker, long position);

	/**
	 * Invoked when markers listener should perform clear action
	 */
	void onCleared();

}
