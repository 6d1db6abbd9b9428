// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a key/value store with write transactions (obfuscated); b is a transaction, a() ends it.
package com.gimbal.internal.persistance;

public class q {
    public static class b {
        public void a() {
        }
    }
}
