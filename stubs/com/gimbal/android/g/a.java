// Stand-in for the Gimbal Android SDK: the map-backed place attributes (obfuscated com.gimbal.android.g.a).
package com.gimbal.android.g;

import com.gimbal.android.Attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class a implements Attributes {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String getValue(String key) {
        return values.get(key);
    }
}
