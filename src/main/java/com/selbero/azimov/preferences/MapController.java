package com.selbero.azimov.preferences;

import com.google.android.gms.maps.model.LatLng;

/**
 * Answers zoom and bounds questions for either kind of map.
 */
public interface MapController {

	/**
	 * @return the zoom level
	 */
	float getZoom(MapType map);

	/**
	 * @return true if coordinate is within bounds
	 */
	boolean containsPoint(MapType map, double radiusKm, LatLng coordinate);

	/**
	 * The map types
	 */
	enum MapType {

		/**
		 * Map kinds accepted by MapController methods.
		 */
		gmap,
		deep_map

	}

}
