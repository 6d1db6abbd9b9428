/*
 * Is the Application. onCreate stores the instance, registers routes with Nav, bootstraps
 * ProductBase with this application and initializes the product, in that order. Every static
 * getter reads the stored instance, so each works only after onCreate has run.
 */
package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

import com.selbero.azimov.favorite2.Nav;

import app.info.ProductBase;

/**
 * The application. It keeps the running instance so that code without a context of its own can
 * reach the application context through the static getters, and starts the product: the routes,
 * then ProductBase.bootstrap (the package's ProductCustom) and its initialize.
 */
public class Controller extends Application {

    private static Controller instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first, so code run by the steps below can already use the static
        // getters.
        instance = this;
        // The routes come first: registering the product's screens adds theirs.
        Nav.registerAll(this);
        ProductBase.bootstrap(this);
        ProductBase.getInstance().initialize();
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
        // Before onCreate, instance is null and this throws NullPointerException, while
        // getInstance and getApplicationInstance return null instead.
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
