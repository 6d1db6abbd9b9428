// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): one visit at a beacon fence; dates are epoch milliseconds.
package com.gimbal.proximity.impl;

import com.gimbal.proximity.core.bluetooth.BeaconTypeDetector;

public class InternalBeaconFenceVisit {
    private String visitId;
    private String beaconFenceIdentifier;
    private String transmitterIdentifier;
    private BeaconTypeDetector.BeaconType beaconType;
    private Long arrivalDate;
    private Long departureDate;
    private Long dateOfLastSighting;
    private Integer arrivalRSSI;
    private Double latitude;
    private Double longitude;

    public String getVisitId() {
        return visitId;
    }

    public String getBeaconFenceIdentifier() {
        return beaconFenceIdentifier;
    }

    public String getTransmitterIdentifier() {
        return transmitterIdentifier;
    }

    public BeaconTypeDetector.BeaconType getBeaconType() {
        return beaconType;
    }

    public Long getArrivalDate() {
        return arrivalDate;
    }

    public Long getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Long departureDate) {
        this.departureDate = departureDate;
    }

    public Long getDateOfLastSighting() {
        return dateOfLastSighting;
    }

    public Integer getArrivalRSSI() {
        return arrivalRSSI;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
