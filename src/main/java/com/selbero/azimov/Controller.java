package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the running instance so that code without a context of its own can
 * reach the application context through the static getters.
 */
public class Controller extends Application {

    private static Controller instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * @return the running application, null before its onCreate
     */
    public static Controller getInstance() {
        return instance;
    }

    public static Application getApplicationInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
