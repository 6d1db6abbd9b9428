// Stand-in for the Gimbal Android SDK: takes the API key and keeps nothing; no network.
package com.gimbal.android;

import android.app.Application;

public final class Gimbal {
    private Gimbal() {
    }

    public static void setApiKey(Application application, String key) {
    }
}
