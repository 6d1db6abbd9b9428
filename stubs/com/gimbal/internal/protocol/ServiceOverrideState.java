// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a local override of a server setting.
package com.gimbal.internal.protocol;

public enum ServiceOverrideState { NOT_SET, ON, OFF }
