/*
 * Turns latitude, longitude and optional accuracy strings into an Android Location, returning null
 * when input is missing or not numeric.
 */
package app.extensions;

import android.location.Location;

/**
 * Parse to convert a latitude and longitude to a Location object
 */
public final class LocationParser {

    public static Location fromLatLng(String latitude, String longitude) {
        return fromLatLngAccuracy(latitude, longitude, null);
    }

    /**
     * A null latitude or longitude returns null at once; a null accuracy just leaves accuracy
     * unset.
     */
    public static Location fromLatLngAccuracy(String latitude, String longitude, String accuracy) {

        if (latitude == null || longitude == null) {
            return null;
        }

        try {
            final Location location = new Location("");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            if (accuracy != null) {
                location.setAccuracy(Float.parseFloat(accuracy));
            }
            return location;
        }
        catch (NumberFormatException e) {
            // Any parse failure, including in accuracy, is logged here and yields null rather than
            // a partial Location.
            LogHelper.logException("eb.LocationUtil", LogHelper.callerMethodName(), e);
        }
        return null;
    }


}
