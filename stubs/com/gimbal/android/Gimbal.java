// Stand-in for the Gimbal Android SDK: keeps the API key in memory; no network.
package com.gimbal.android;

import android.app.Application;

public final class Gimbal {
    private static volatile String apiKey;

    private Gimbal() {
    }

    public static void setApiKey(Application application, String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
