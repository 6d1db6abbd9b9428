/*
 * Loads one user id string from the app's default shared preferences into a static field and
 * serves it under a read/write lock. The load can run synchronously through initStore, in the
 * background through initStoreAsync on the SDK executor, or on demand from getUserId (with a
 * warning) when neither has finished. The volatile flag is checked without the lock first and then
 * again under the write lock, so racing callers perform the preference read once.
 */
package com.facebook.appevents.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.concurrent.locks.ReentrantReadWriteLock;

class AnalyticsUserIdStore {

    private static final String TAG = "b";
    private static ReentrantReadWriteLock storeLock = new ReentrantReadWriteLock();
    private static String userId;
    /**
     * Volatile so the unlocked checks see the true written under the write lock by another thread.
     */
    private static volatile boolean initialized = false;

    static void initStore() {
        loadUserIdFromPrefs();
    }

    public static String getUserId() {
        if (!initialized) {
            Log.w(TAG, "initStore should have been called before calling setUserID");
            loadUserIdFromPrefs();
        }

        storeLock.readLock().lock();
        try {
            return userId;
        } finally {
            storeLock.readLock().unlock();
        }
    }

    private static void loadUserIdFromPrefs() {
        if (initialized) {
            return;
        }
        storeLock.writeLock().lock();
        try {
            // Second check: another thread may have finished loading while this one waited for the
            // write lock.
            if(initialized){
                return;
            }
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
            userId =
                    sharedPreferences.getString("com.facebook.appevents.AnalyticsUserIDStore.userID", null);
            initialized = true;
        } finally {
            storeLock.writeLock().unlock();
        }
    }

    public static void initStoreAsync() {
        // Only a shortcut: two async tasks may still be posted before loading ends, and the check
        // inside loadUserIdFromPrefs makes the later one return without reading.
        if (initialized) {
            return;
        }
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                initStore();
            }
        });
    }
}
