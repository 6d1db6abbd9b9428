// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the REST source (obfuscated); a() gives its context.
package com.gimbal.internal.rest.context;

public class d_2 {
    private final h_2 context = new h_2();

    public h_2 a() {
        return context;
    }
}
