// Stand-in for the Gimbal Android SDK: one visit at a place; fields are filled by reflection (internal.util.k_2) or by a test.
package com.gimbal.android;

/**
 * Holds one visit's id, place, and arrival, departure and dwell times; the no-argument constructor
 * leaves these null or zero.
 */
public class Visit {
    private String visitID;
    private Place place;
    private long arrivalTimeInMillis;
    private long departureTimeInMillis;
    private long dwellTimeInMillis;

    public Visit() {
    }

    public Visit(String visitID, Place place, long arrivalTimeInMillis, long departureTimeInMillis, long dwellTimeInMillis) {
        this.visitID = visitID;
        this.place = place;
        this.arrivalTimeInMillis = arrivalTimeInMillis;
        this.departureTimeInMillis = departureTimeInMillis;
        this.dwellTimeInMillis = dwellTimeInMillis;
    }

    public String getVisitID() {
        return visitID;
    }

    public Place getPlace() {
        return place;
    }

    public long getArrivalTimeInMillis() {
        return arrivalTimeInMillis;
    }

    public long getDepartureTimeInMillis() {
        return departureTimeInMillis;
    }

    public long getDwellTimeInMillis() {
        return dwellTimeInMillis;
    }

    @Override
    public String toString() {
        return "Visit[" + visitID + ", " + place + ", " + arrivalTimeInMillis + "-" + departureTimeInMillis + "]";
    }
}
