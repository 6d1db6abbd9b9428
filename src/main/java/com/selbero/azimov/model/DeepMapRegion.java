package com.selbero.azimov.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.selbero.azimov.preferences.MapController;
import com.selbero.azimov.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds information about the scaling points for when to display the
 * gmap api vs deep maps images, as well as the lat long for the region.
 */
public class DeepMapRegion implements MapController {

	// String for logging using LogUtils
    private static final String TAG = "DeepMapRegion";

    // the json object that will hold the scale and location data
    private JSONObject mRegionJson;

    // points for determining if a point/marker is in the region
    private LatLng mNeLatLong;
    private LatLng mSwLatLong;

    // Scales for the deepmapView, IE when to switch between google maps and deep maps views
    private float mGmapZoomIn;
    private float mGmapZoomOut;
    private float mDeepMapScale;

    /**
     * Constructor
     * 
     * @param region - this is the json associated with an individual deepmap
     * region
     */
    public DeepMapRegion(JSONObject region) {
        // The JSON must be assigned before load() runs, since every loader reads from it; a null
        // region makes load() throw.
        mRegionJson = region;
        load();
    }

    /**
     * Pulls the google map zoom in/out levels from the json object
     */
    private void loadZoomScales() {
        try {
            JSONObject zoomJSON = mRegionJson.getJSONObject("zoom");
            mGmapZoomIn = (float) zoomJSON.getDouble("in");
            mGmapZoomOut = (float) zoomJSON.getDouble("out");
        } catch (JSONException e) {
            // On a missing or malformed "zoom" block both gmap zoom levels stay 0, so
            // isGmapVisible then passes any positive zoom through to the bounds check.
            LogUtils.logWarning(TAG, "initGMAPScale", e);
        }
    }

    private void loadBounds() {
        // A missing "ne" or "sw" object yields a LatLng at 0,0 rather than null, so contains()
        // still builds bounds.
        mNeLatLong = parseLatLng(mRegionJson.optJSONObject("ne"));
        mSwLatLong = parseLatLng(mRegionJson.optJSONObject("sw"));
    }

    private void load() {
        // The name is read but not kept; no field holds it.
        mRegionJson.optString("name");
        loadBounds();
        // Bounds are loaded before the scales, but neither step depends on the other.
        loadScales();
    }

    /**
     * Load the scales to determine if gmaps or the deep maps view is shown
     */
    private void loadScales() {
        loadDeepMapScale();
        loadZoomScales();
    }

    /**
     * For the gmap type checks that the camera zoom is in range and that the given
     * point is in the region (see {@link LatLngBounds}); for other types only checks
     * that the camera zoom is in range for the deepmap view
     */
    @Override
    public boolean containsPoint(MapType type, double cameraZoom, LatLng latLng) {
        // For gmap both zoom and position must match; for every other type the position is ignored
        // and only zoom decides.
        boolean markerIsInRegion = type == MapType.gmap ? isGmapVisible(cameraZoom, latLng) : isDeepMapVisible(cameraZoom);
        return markerIsInRegion;
    }

    /**
     * The zoom out level for the given map type
     */
    @Override
    public float getZoom(MapType mapType) {
        // Only the "out" values are returned, the gmap zoom out for gmap and the deep map "out"
        // scale for every other type.
        return MapType.gmap == mapType ? mGmapZoomOut : mDeepMapScale;
    }

    /**
     * Whether or not the camera view is
     * in range to trigger the deep map view
     */
    private boolean isDeepMapVisible(double cameraZoom) {
        // Zero or negative zoom is never visible; otherwise visible only strictly below the deep
        // map scale, e.g. with scale 3, zoom 2.5 is visible and 3 is not.
        return cameraZoom <= 0 ? false : (cameraZoom < mDeepMapScale ? true : false);
    }
    
    /**
     * Whether or not the camera view is
     * in range to trigger the gmap view
     */
    private boolean isGmapVisible(double zoom, LatLng timelineObjectLatLong) {
        // Strictly greater than the zoom-in level, e.g. with "in" 15, zoom 15 is rejected and 15.1
        // goes on to the bounds check.
        return zoom > mGmapZoomIn ? contains(timelineObjectLatLong) : false;
    }

    /**
     * Determine if the region contains the given position.
     * 
     * @param latLng - The latitude/longitude to check
     * @return whether or not the given position is contained by this region
     */
    public boolean contains(LatLng latLng) {
    	// Bounds are rebuilt on every call from the stored corners; LatLngBounds expects southwest
    	// first, then northeast.
    	LatLngBounds deepmapBounds = new LatLngBounds(mSwLatLong,mNeLatLong);

        boolean markerInRegion = deepmapBounds.contains(latLng);

        return markerInRegion;
    }

    /**
     * Parse the scale from the json so that the deep maps knows when to switch
     * between gmap and deepmaps views
     */
    private void loadDeepMapScale() {
        try {
            JSONObject scaleJSON = mRegionJson.getJSONObject("scale");
            // The "in" value is read only so that a missing key throws here and is logged; it is
            // not stored.
            scaleJSON.getDouble("in");
            mDeepMapScale = (float) scaleJSON.getDouble("out");
        } catch (JSONException e) {
            // If "scale" or its keys are missing, mDeepMapScale stays 0, so isDeepMapVisible
            // returns false for every zoom.
            LogUtils.logWarning(TAG, "initDeepMapScale", e);
        }
    }

    /**
     * Takes the json object and parses it into an object used by the gmap and
     * deepmap
     * 
     * @param json - the json containing latitude,longitude
     * @return gmap lat long
     */
    private LatLng parseLatLng(JSONObject json) {
        double latitude = 0;
        double longitude = 0;
        if (json != null) {
            // optDouble returns NaN for a missing key, so a present object with no latitude or
            // longitude gives NaN coordinates, not 0.
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");
        }
        return new LatLng(latitude, longitude);
    }
}
