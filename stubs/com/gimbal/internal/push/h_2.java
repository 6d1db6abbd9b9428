// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): reads the push registration.
package com.gimbal.internal.push;

import com.gimbal.internal.protocol.PushProperties;

public class h_2 {
    public static String e(PushProperties push) {
        return push != null ? push.getRegistrationId() : null;
    }
}
