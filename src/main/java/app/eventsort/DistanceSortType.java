/*
 * A SortType fixed to code 1 that carries the reference point used to order events by distance.
 */
package app.eventsort;

public class DistanceSortType extends SortType {
    final double latitude;
    final double longitude;

    public DistanceSortType(double latitude, double longitude) {
        super(1);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
