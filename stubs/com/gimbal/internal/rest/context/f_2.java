// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the REST configuration (obfuscated).
package com.gimbal.internal.rest.context;

public class f_2 {
}
