// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a registered beacon (transmitter) and its attributes.
package com.gimbal.proximity.impl;

public class TransmitterInternal {
    private String identifier;
    private String uuid;
    private String name;
    private String iconUrl;
    private Integer battery;
    private Integer temperature;

    public TransmitterInternal() {
    }

    public TransmitterInternal(String identifier, String uuid, String name, String iconUrl, Integer battery, Integer temperature) {
        this.identifier = identifier;
        this.uuid = uuid;
        this.name = name;
        this.iconUrl = iconUrl;
        this.battery = battery;
        this.temperature = temperature;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getBattery() {
        return battery;
    }

    public Integer getTemperature() {
        return temperature;
    }
}
