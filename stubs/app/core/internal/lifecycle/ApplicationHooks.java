// Stand-in for the Gimbal SDK's internals (used by app/events2): the SDK's hooks into the application; the
// SDK's own session handling is not rebuilt, so registering only records the application.
package app.core.internal.lifecycle;

import android.app.Application;

public final class ApplicationHooks {

    private static Application application;

    private ApplicationHooks() {
    }

    public static synchronized void register(Application app) {
        application = app;
    }
}
