// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the Firebase messaging integration; a() tells whether it is present.
package com.gimbal.internal.push;

public class b {
    public static Boolean a(boolean log) {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
