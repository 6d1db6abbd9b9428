// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the established locations; a() counts them.
package com.gimbal.location.established;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<Object> locations = new ArrayList<>();

    public int a() {
        return locations.size();
    }
}
