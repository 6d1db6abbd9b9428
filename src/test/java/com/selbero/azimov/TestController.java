package com.selbero.azimov;

/**
 * The application of the JVM runs (Robolectric picks Test + the manifest's application class): the
 * app's Controller, with the stand-in for the device's Android keystore installed first, which
 * SecurePreferences (and so the user database's password) needs.
 */
public class TestController extends Controller {

    @Override
    public void onCreate() {
        JvmAndroidKeyStore.install();
        super.onCreate();
    }
}
