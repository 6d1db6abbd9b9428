// Stand-in for the Gimbal Android SDK: the key/value attributes of a place.
package com.gimbal.android;

public interface Attributes {
    String getValue(String key);
}
