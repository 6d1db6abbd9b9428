// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a communication (message) and what triggered it.
package com.gimbal.internal.communication;

public class InternalCommunication {
    public enum CommunicationType { INSTANT_PUSH, TIME_TRIGGERED, PLACE_ENTRY, PLACE_EXIT }

    private String identifier;
    private CommunicationType type;
    private long deliveryDate;
    private long expiryDate;
    private String triggeringPlaceIdentifier;
    private String triggeringPlaceEventType;
    private String visitID;

    public String getIdentifier() {
        return identifier;
    }

    public CommunicationType getType() {
        return type;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getTriggeringPlaceIdentifier() {
        return triggeringPlaceIdentifier;
    }

    public String getTriggeringPlaceEventType() {
        return triggeringPlaceEventType;
    }

    public String getVisitID() {
        return visitID;
    }
}
