/*
 * Orders events by great-circle distance from a fixed reference point, nearest first. Both
 * distances are recomputed with the haversine formula on every comparison.
 */
package app.eventsort.comparator;

import app.events.Event;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Event> {
    private final double latitude;
    private final double longitude;

    public DistanceComparator(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override // java.util.Comparator
    public int compare(Event event, Event otherEvent) {
        return Double.compare(
            haversineDistance(latitude, longitude, event.getLatitude(), event.getLongitude()),
            haversineDistance(latitude, longitude, otherEvent.getLatitude(), otherEvent.getLongitude())
        );
    }

    // Great-circle distance in kilometres
    private static double haversineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double deltaLatitude = Math.toRadians(latitude2 - latitude1);
        double deltaLongitude = Math.toRadians(longitude2 - longitude1);
        double latitude1Radians = Math.toRadians(latitude1);
        double latitude2Radians = Math.toRadians(latitude2);
        // Example: two points on the equator one degree of longitude apart give sin² of 0.00873 ≈
        // 7.62e-5. Its square root is 0.00873, asin is about the same, and multiplying by 2 × 6371
        // gives ≈ 111.2 km.
        return Math.asin(
            Math.sqrt(
                Math.pow(Math.sin(deltaLatitude / 2.0d), 2.0d) +
                Math.pow(Math.sin(deltaLongitude / 2.0d), 2.0d) * Math.cos(latitude1Radians) * Math.cos(latitude2Radians)
            )
        ) * 2.0d * 6371.0d;
    }
}
