// Stand-in for the Gimbal SDK's internals (used by app/events2): watches the app's activities and tells its
// listeners when the app comes to the foreground or goes to the background.
package app.core.platform.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private int started;

    private ActivityLifecycleMonitor(Handler handler) {
        this.handler = handler;
    }

    public static ActivityLifecycleMonitor create(Application application, Handler handler) {
        ActivityLifecycleMonitor monitor = new ActivityLifecycleMonitor(handler);
        application.registerActivityLifecycleCallbacks(monitor);
        return monitor;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (Listener listener : listeners) {
                handler.post(listener::onForeground);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                handler.post(listener::onBackground);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
