// Stand-in for the Gimbal Android SDK: a beacon; fields are filled by reflection (internal.util.k_2) or by a test.
package com.gimbal.android;

public class Beacon {
    /** Battery level (obfuscated name of the SDK's level enum). */
    public enum a { LOW, HIGH }

    private String identifier;
    private String uuid;
    private String name;
    private String iconURL;
    private a batteryLevel;
    private Integer temperature;

    public String getIdentifier() {
        return identifier;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getIconURL() {
        return iconURL;
    }

    public a getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getTemperature() {
        return temperature;
    }
}
