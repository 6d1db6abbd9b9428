// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): one key/value attribute of a place.
package com.gimbal.internal.places;

public class InternalAttribute {
    private final String key;
    private final String value;

    public InternalAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
