package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.RectF;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import app.config.InfoConfig;

import java.util.Locale;

/**
 * Geo Utils
 */
public final class GeoUtils {

    /**
     * Creates a location from lat, long params
     * 
     * @param lat
     *            the latitude
     * @param lon
     *            the longitude
     * @return the location
     */
    public static Location createLocation(Double lat, Double lon) {

        // Either coordinate missing gives null rather than a location at zero.
        if (lat == null
                || lon == null) {
            return null;
        }

        // The empty provider name marks this as a location built by hand, not a fix from a
        // provider.
        final Location loc1 = new Location("");
        loc1.setLatitude(lat);
        loc1.setLongitude(lon);

        return loc1;
    }

    public static String describeLocation(Context context, Location location) {
        return "";
    }

    /*
     * Approximate earth radius in meters at the given latitude (in radians).
     */
    public static double mercatorScale(double lat) {
        // The result equals the first constant divided by 6378137, because the cos and sin terms
        // cancel. The latitude has no effect on the value.
        double x = Math.cos(lat) * 4.05442370444651E13;
        double y = Math.sin(lat) * 4.05442370444651E13;
        double xa = Math.cos(lat) * 6378137d;
        double ya = Math.sin(lat) * 6378137d;
        return Math.sqrt((x * x + y * y) / (xa * xa + ya * ya));
    }

    public static boolean isUsOrUkLocale() {
        final String country = Locale.getDefault().getCountry();
        return "US".equals(country)
                || "GB".equals(country);
    }

    /*
     * Returns a box in degrees around point, which must be a latitude-longitude pair.
     *
     * The distance is multiplied by 1000 to get meters.
     */
    public static RectF boundsAround(Location point, double kilometres) {
        double latitudeRad = Math.toRadians(point.getLatitude());
        double longitudeRad = Math.toRadians(point.getLongitude());
        // kilometres is multiplied by 1000: 2 gives r = 2000.
        double r = kilometres * 1000;
        double earthRadius = mercatorScale(latitudeRad);
        // Longitude degrees shrink with cos(latitude), so the east-west radius is scaled down. At
        // the poles this is near zero and left and right grow very large.
        double eastWestRadius = Math.cos(latitudeRad) * earthRadius;

        RectF bounds = new RectF();
        // top holds the smaller latitude, so top < bottom in this RectF.
        bounds.top = (float) Math.toDegrees(latitudeRad - r / earthRadius);
        bounds.bottom = (float) Math.toDegrees(latitudeRad + r / earthRadius);
        bounds.left = (float) Math.toDegrees(longitudeRad - r / eastWestRadius);
        bounds.right = (float) Math.toDegrees(longitudeRad + r / eastWestRadius);

        return bounds;
    }

    public static LatLng getCurrentLatLng() {
        final double gpsLat = InfoConfig.getGpsLat();
        final double gpsLong = InfoConfig.getGpsLong();
        // -1 on either coordinate means no stored GPS position, and null is returned.
        return gpsLat != -1 && gpsLong != -1
                ? new LatLng(gpsLat, gpsLong)
                : null;
    }
}
