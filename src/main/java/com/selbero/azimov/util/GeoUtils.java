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
    public static RectF boundsAround(Location point, double meters) {
        // xRad holds latitude and yRad holds longitude, despite the names.
        double xRad = Math.toRadians(point.getLatitude());
        double yRad = Math.toRadians(point.getLongitude());
        // meters is multiplied by 1000, so callers pass kilometres. For example, 2 gives r = 2000.
        double r = meters * 1000;
        double pi = mercatorScale(xRad);
        // Longitude degrees shrink with cos(latitude), so the east-west radius is scaled down. At
        // the poles this is near zero and left and right grow very large.
        double tau = Math.cos(xRad) * pi;

        RectF bounds = new RectF();
        // top holds the smaller latitude, so top < bottom in this RectF.
        bounds.top = (float) Math.toDegrees(xRad - r / pi);
        bounds.bottom = (float) Math.toDegrees(xRad + r / pi);
        bounds.left = (float) Math.toDegrees(yRad - r / tau);
        bounds.right = (float) Math.toDegrees(yRad + r / tau);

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
