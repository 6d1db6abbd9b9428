// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a typed REST client over a context (obfuscated); sends nothing.
package com.gimbal.internal.rest.context;

public class j_2<T> {
    private final h_2 context;

    public j_2(h_2 context) {
        this.context = context;
    }
}
