// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): an arrival or departure at a place, with the fence it happened at.
package com.gimbal.internal.location.services;

import com.gimbal.internal.places.InternalPlace;

/**
 * A mutable bean for one place event; its string forms give AT or LEFT for the event type and the
 * enum name for the fence type, or null when either is unset.
 */
public class InternalPlaceEvent {
    public enum InternalPlaceEventType { ARRIVE_EVENT, DEPART_EVENT }

    public enum InternalPlaceEventFenceType { GEOFENCE, BEACON }

    private InternalPlaceEventType eventType;
    private InternalPlaceEventFenceType fenceType;
    private String fenceId;
    private String placeUuid;
    private Long placeId;
    private Double latitude;
    private Double longitude;
    private long arrivalTimeMillis;
    private long departureTimeMillis;
    private InternalPlace internalPlace;

    public InternalPlaceEventType getEventType() {
        return eventType;
    }

    public void setEventType(InternalPlaceEventType eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeAsString() {
        return eventType == null ? null : eventType == InternalPlaceEventType.ARRIVE_EVENT ? "AT" : "LEFT";
    }

    public void setFenceType(InternalPlaceEventFenceType fenceType) {
        this.fenceType = fenceType;
    }

    public String getFenceTypeAsString() {
        return fenceType == null ? null : fenceType.name();
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getPlaceUuid() {
        return placeUuid;
    }

    public void setPlaceUuid(String placeUuid) {
        this.placeUuid = placeUuid;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public long getArrivalTimeMillis() {
        return arrivalTimeMillis;
    }

    public void setArrivalTimeMillis(long time) {
        this.arrivalTimeMillis = time;
    }

    public long getDepartureTimeMillis() {
        return departureTimeMillis;
    }

    public void setDepartureTimeMillis(long time) {
        this.departureTimeMillis = time;
    }

    public InternalPlace getInternalPlace() {
        return internalPlace;
    }

    public void setInternalPlace(InternalPlace place) {
        this.internalPlace = place;
    }
}
