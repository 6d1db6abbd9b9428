/*
 * Interface that hands out the analytics objects: event, role, user and screen trackers, settings,
 * manager, lifecycle and profile use cases, and trigger control. It is also a ResultCallback.
 * AnalyticsModule reads the manager, settings, lifecycle and profile use case from it, and each
 * backend listener it registers receives the component.
 */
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
    EventTracker getEventTracker();

    RoleTracker getRoleTracker();

    UserTracker getUserTracker();

    AnalyticsSettings getSettings();

    ScreenViewTracker getScreenViewTracker();

    UserProfileUseCase getUserProfileUseCase();

    AnalyticsManager getManager();

    AnalyticsLifecycleUseCase getLifecycleUseCase();

    ScreenViewTracker getDetailsScreenTracker();

    TriggerControl getTriggerControl();
}
