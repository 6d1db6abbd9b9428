/*
 * Replaces the app's Controller in tests so that each test's application starts from a fresh
 * static state and late preference writes cannot block later tests. onCreate installs
 * JvmAndroidKeyStore first, then uses reflection to clear or null the static fields of the event
 * bus, caches, SDK singletons and listener sets, and resets services and preference singletons
 * before super.onCreate builds the new application. Every SharedPreferences object the application
 * hands out is wrapped in a proxy. Its apply and commit take the read side of WRITES. onTerminate
 * takes the write side, so writes still running finish first and any later write is skipped until
 * the next constructor releases the lock.
 */
package com.selbero.azimov;

import android.content.SharedPreferences;

import com.selbero.azimov.model.eventbus.EventBus;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The application of the JVM runs (Robolectric picks Test + the manifest's application class): the
 * app's Controller, with the stand-in for the device's Android keystore installed first, which
 * SecurePreferences (and so the user database's password) needs. Each test starts a new application
 * in the same JVM, so the handlers that the previous test's components left on the static event bus
 * and on AppStorage's and DatabaseManager's static listener sets are dropped first, as a new process would start with none (nor with a staged or running database download, nor with a snackbar that the material library's static queue still shows, so that a new one waits for none), and the push SDK stand-in's
 * shared instance (with its inbox), the Gimbal SDK stand-in's key, listeners and place engine, the attendee and favourite sync services and the preference
 * caches, the user database and the open event database (CachePreferences, UserDataStore and DatabaseManager hold the previous application's files) are let go, as a new install would
 * start without them.
 * <p>
 * Between two tests Robolectric empties the queue of pending preference writes (QueuedWork), while
 * threads that the previous test left running (an Rx task of the app's start, say) may be in the
 * middle of a write: a write dropped from the queue leaves its waiter blocked for good, and with it
 * every later write. So a preference write through the application runs under a shared lock, which
 * the application's end takes once the writes under way are done; until the next application is made,
 * the late writes of the ended test's threads (to its own files, which no later test reads) are
 * dropped.
 */
public class TestController extends Controller {

    /**
     * The read side is held only for the length of one apply or commit. The write side is held
     * from onTerminate until the next TestController is constructed on the same thread.
     */
    private static final ReentrantReadWriteLock WRITES = new ReentrantReadWriteLock();

    public TestController() {
        // Each successful tryLock in a previous onTerminate adds one hold, so unlocking until none
        // remain lets preference writes go through again for this application.
        while (WRITES.isWriteLockedByCurrentThread()) {
            WRITES.writeLock().unlock();
        }
    }

    @Override
    public void onCreate() {
        JvmAndroidKeyStore.install();
        // Static state is cleared before super.onCreate, so the handlers and instances that the
        // new application registers survive.
        clearStaticState();
        com.selbero.azimov.services.AttendeeApi.clearInstances();
        com.selbero.azimov.services.FavoriteSyncApi.clearInstance();
        com.selbero.azimov.model.PreferenceStore.resetInstance();
        com.selbero.azimov.model.UserPreferences.resetInstances();
        if (getInstance() != null) {
            com.selbero.azimov.model.DatabaseManager.resetDatabase();
            clearDatabaseUpdates();
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            // The write lock waits up to ten seconds for the read holds of writes already running.
            // From then on tryLock on the read side fails on other threads, and their writes are
            // skipped.
            WRITES.writeLock().tryLock(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onTerminate();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Wrapping here covers every caller that gets preferences through the application,
        // including Settings2Test's direct write to the cache file.
        return gated(super.getSharedPreferences(name, mode), SharedPreferences.class);
    }

    /** The preferences (or their editor), whose apply and commit hold the shared lock, or are dropped once the test ended. */
    private static <T> T gated(T target, Class<T> type) {
        // Interface methods are forwarded to target. Writes are bracketed by the read lock, and a
        // returned editor is wrapped in turn.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            boolean write = method.getName().equals("apply") || method.getName().equals("commit");
            if (write && !WRITES.readLock().tryLock()) {
                // A skipped write still returns a value of the right kind: commit reports failure
                // with FALSE, and apply, being void, returns null.
                return method.getName().equals("commit") ? Boolean.FALSE : null;
            }
            try {
                Object result = method.invoke(target, args);
                if (result == target) {
                    // Editor setters return the editor itself, so handing back the proxy keeps
                    // chained putX(...).apply() calls gated.
                    return proxy;
                }
                return result instanceof SharedPreferences.Editor
                        ? gated((SharedPreferences.Editor) result, SharedPreferences.Editor.class) : result;
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the exception that the real method threw, not the reflection
                // wrapper.
                throw e.getCause();
            } finally {
                // The unlock is paired only with writes, which are the only calls that took the
                // read lock.
                if (write) {
                    WRITES.readLock().unlock();
                }
            }
        }));
    }

    /** The database update's listeners, staged file and running flag, which DatabaseManager keeps statically. */
    private static void clearDatabaseUpdates() {
        try {
            // The fields are private statics, so they are reached with setAccessible and read with
            // a null receiver.
            Field listeners = com.selbero.azimov.model.DatabaseManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((java.util.Set<?>) listeners.get(null)).clear();
            Field staged = com.selbero.azimov.model.DatabaseManager.class.getDeclaredField("databaseFileStore");
            staged.setAccessible(true);
            ((com.selbero.azimov.favorite2.FileHolder) staged.get(null)).setFile(null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field stops the application's start instead of silently leaving
            // the previous test's state in place.
            throw new IllegalStateException(e);
        }
        com.selbero.azimov.model.DatabaseManager.clearDownloading();
    }

    private static void clearStaticState() {
        try {
            // Handler and producer maps are emptied on the existing bus object instead of
            // replacing it, so code holding EventBus.getBus() keeps a working bus.
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field field = com.squareup.otto.Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(EventBus.getBus())).clear();
            }
            Field cache = com.selbero.azimov.model.CachePreferences.class.getDeclaredField("instance");
            cache.setAccessible(true);
            // Nulling singleton fields makes the next getInstance-style access build a new object
            // over the new application's files.
            cache.set(null, null);
            for (String name : new String[] {"instance", "cachedPassword"}) {
                Field userData = com.selbero.azimov.database.UserDataStore.class.getDeclaredField(name);
                userData.setAccessible(true);
                userData.set(null, null);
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
            Field storageListeners = com.selbero.azimov.model.AppStorage.class.getDeclaredField("listeners");
            storageListeners.setAccessible(true);
            ((java.util.Set<?>) storageListeners.get(null)).clear();
            // The manager class is looked up by name, and its static instance is nulled so that
            // the next snackbar does not queue behind one still showing.
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
            app.places.engine.core.PlaceEngine.instance = null;
            app.places.engine.core.PlaceEngine.context = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
