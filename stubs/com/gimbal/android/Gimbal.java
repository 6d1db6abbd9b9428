// Stand-in for the Gimbal Android SDK: taking the API key starts the SDK's internals that the app ships
// (app/events2/SdkInitializer: the place engine and its services), once; no network.
package com.gimbal.android;

import android.app.Application;

import app.events2.SdkInitializer;

public final class Gimbal {
    private static String apiKey;

    private Gimbal() {
    }

    public static synchronized void setApiKey(Application application, String key) {
        if (apiKey == null && key != null) {
            SdkInitializer.initialize(application);
        }
        apiKey = key;
    }
}
