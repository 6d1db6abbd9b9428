package analytics;

import analytics2.AnalyticsManager;
import analytics2.AnalyticsSettings;
import app.analytics.usecase.AnalyticsLifecycleUseCase;
import app.analytics.usecase.EventTracker;
import app.analytics.usecase.RoleTracker;
import app.analytics.usecase.ScreenViewTracker;
import app.analytics.usecase.TriggerControl;
import app.analytics.usecase.UserProfileUseCase;
import app.analytics.usecase.UserTracker;
import app.core.ResultCallback;

/**
 * Analytics component.
 */
public interface AnalyticsComponent extends ResultCallback {
    /**
     * Accessors whose names do not match their return types; callers pick by type, and getStorage
     * and getLogger both return a ScreenViewTracker.
     */
    EventTracker getUserStore();

    RoleTracker getEnvironment();

    UserTracker getClock();

    AnalyticsSettings getSettings();

    ScreenViewTracker getStorage();

    UserProfileUseCase getDeviceInfo();

    AnalyticsManager getManager();

    AnalyticsLifecycleUseCase getShutdownHook();

    ScreenViewTracker getLogger();

    TriggerControl getNetwork();
}
