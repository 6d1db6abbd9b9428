// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the server's configuration of the app.
package com.gimbal.internal.protocol;

public class ApplicationConfiguration {
    private Integer androidAssumedMinSpeed;

    public Integer getAndroidAssumedMinSpeed() {
        return androidAssumedMinSpeed;
    }
}
