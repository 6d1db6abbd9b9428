// Stand-in for the Gimbal SDK's internals (used by app/events2): the SDK's core service and the listeners it
// puts on the activity lifecycle; the SDK's sessions, visits and app state reports are not rebuilt, so the
// listeners do nothing.
package app.core.service;

import android.content.Context;

import app.core.platform.android.lifecycle.ActivityLifecycleMonitor;

public final class CoreService {

    private static CoreService instance;

    private static final class NoReport implements ActivityLifecycleMonitor.Listener {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }
    }

    public ActivityLifecycleMonitor lifecycleMonitor;
    public final ActivityLifecycleMonitor.Listener sessionListener = new NoReport();
    public final ActivityLifecycleMonitor.Listener visitListener = new NoReport();
    public final ActivityLifecycleMonitor.Listener appStateListener = new NoReport();

    private CoreService() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CoreService();
        }
    }

    public static synchronized CoreService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CoreService.init has not run");
        }
        return instance;
    }
}
