// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a circular fence (centre and radius in metres).
package com.qsl.faar.protocol;

public class GeoFenceCircle {
    private Location location;
    private Integer radius;

    public GeoFenceCircle() {
    }

    public GeoFenceCircle(Location location, Integer radius) {
        this.location = location;
        this.radius = radius;
    }

    public Location getLocation() {
        return location;
    }

    public Integer getRadius() {
        return radius;
    }
}
