package app.eventsort.comparator;

import app.events.Event;

import java.util.Comparator;

/**
 * Orders events by distance from the reference point, nearest first.
 */
public class DistanceComparator implements Comparator<Event> {
    private final double latitude;
    private final double longitude;

    public DistanceComparator(double d, double d2) {
        this.latitude = d;
        this.longitude = d2;
    }

    @Override // java.util.Comparator
    public int compare(Event event, Event event2) {
        double d = this.latitude;
        double d2 = this.longitude;
        return Double.compare(
            haversineDistance(d, d2, event.getLatitude(), event.getLongitude()),
            haversineDistance(d, d2, event2.getLatitude(), event2.getLongitude())
        );
    }

    // Great-circle distance in kilometres
    private static double haversineDistance(double d, double d2, double d3, double d4) {
        double toRadians = Math.toRadians(d3 - d);
        double toRadians2 = Math.toRadians(d4 - d2);
        double toRadians3 = Math.toRadians(d);
        double toRadians4 = Math.toRadians(d3);
        // Haversine formula: the square-root term is the haversine of the central angle, and
        // 2·asin turns it back into the angle.
        return Math.asin(
            Math.sqrt(
                Math.pow(Math.sin(toRadians / 2.0d), 2.0d) +
                Math.pow(Math.sin(toRadians2 / 2.0d), 2.0d) * Math.cos(toRadians3) * Math.cos(toRadians4)
            )
        ) * 2.0d * 6371.0d;
    }
}
