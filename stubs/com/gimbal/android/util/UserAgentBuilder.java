// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK release the user agent names.
package com.gimbal.android.util;

public final class UserAgentBuilder {
    private UserAgentBuilder() {
    }

    public static String getGimbalSDKReleaseVersion() {
        return "4.0.0";
    }
}
