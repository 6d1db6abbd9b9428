package com.selbero.azimov;

import com.selbero.azimov.model.eventbus.EventBus;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application of the JVM runs (Robolectric picks Test + the manifest's application class): the
 * app's Controller, with the stand-in for the device's Android keystore installed first, which
 * SecurePreferences (and so the user database's password) needs. Each test starts a new application
 * in the same JVM, so the handlers that the previous test's components left on the static event bus
 * are dropped first, as a new process would start with an empty bus, and the push SDK stand-in's
 * shared instance (with its inbox), the Gimbal SDK stand-in's key, listeners and place engine, the attendee services and the preference
 * caches are let go, as a new install would start without them.
 */
public class TestController extends Controller {

    @Override
    public void onCreate() {
        JvmAndroidKeyStore.install();
        clearStaticState();
        com.selbero.azimov.services.AttendeeApi.clearInstances();
        com.selbero.azimov.model.PreferenceStore.resetInstance();
        com.selbero.azimov.model.UserPreferences.resetInstances();
        super.onCreate();
    }

    private static void clearStaticState() {
        try {
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field field = com.squareup.otto.Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(EventBus.getBus())).clear();
            }
            Field airship = com.urbanairship.UAirship.class.getDeclaredField("sharedAirship");
            airship.setAccessible(true);
            airship.set(null, null);
            Field gimbalKey = com.gimbal.android.Gimbal.class.getDeclaredField("apiKey");
            gimbalKey.setAccessible(true);
            gimbalKey.set(null, null);
            Field gimbalCore = app.events2.Sdk.class.getDeclaredField("instance");
            gimbalCore.setAccessible(true);
            gimbalCore.set(null, null);
            Field gimbalListeners = com.gimbal.android.PlaceManager.class.getDeclaredField("listeners");
            gimbalListeners.setAccessible(true);
            ((java.util.List<?>) gimbalListeners.get(com.gimbal.android.PlaceManager.getInstance())).clear();
            com.gimbal.android.PlaceManager.getInstance().stopMonitoring();
            app.places.engine.core.PlaceEngine.instance = null;
            app.places.engine.core.PlaceEngine.context = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
