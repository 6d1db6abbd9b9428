// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a place with its fence (a polygon or a circle).
package com.qsl.faar.protocol;

public class Place {
    private Long id;
    private String name;
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle circle) {
        this.geoFenceCircle = circle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon polygon) {
        this.geoFencePolygon = polygon;
    }
}
