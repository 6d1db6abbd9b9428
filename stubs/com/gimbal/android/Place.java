// Stand-in for the Gimbal Android SDK: a place; fields are filled by reflection (internal.util.k_2) or by a test.
package com.gimbal.android;

public class Place {
    private String identifier;
    private String name;
    private Attributes attributes;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "Place[" + identifier + ", " + name + "]";
    }
}
