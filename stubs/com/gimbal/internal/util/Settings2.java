// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's build switches.
package com.gimbal.internal.util;

public class Settings2 {
    public boolean logEnabled;
}
