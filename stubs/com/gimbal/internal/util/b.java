// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the permission checker; a()/b() ask the context whether a permission is granted.
package com.gimbal.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    public boolean a(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Boolean b(String permission) {
        return a(permission);
    }
}
