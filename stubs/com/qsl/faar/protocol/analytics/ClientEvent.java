// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): one analytics event sent to the server.
package com.qsl.faar.protocol.analytics;

import java.util.Map;

public class ClientEvent {
    private String type;
    private String userId;
    private String latitude;
    private String longitude;
    private String timestamp;
    private Integer timeZoneOffset;
    private Map<String, String> attributes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeZoneOffset(Integer offset) {
        this.timeZoneOffset = offset;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "ClientEvent[" + type + ", " + attributes + "]";
    }
}
