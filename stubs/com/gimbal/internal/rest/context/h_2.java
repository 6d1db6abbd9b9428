// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the REST context (obfuscated).
package com.gimbal.internal.rest.context;

public class h_2 {
}
