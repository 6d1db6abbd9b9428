/*
 * Builds the analytics object graph for tests from one in-memory preference store and the
 * Robolectric application. The manager and lifecycle use case are made once and shared, while
 * trackers, settings and the profile use case are new on every call. Roles and trigger control
 * throw, so code under test that reaches them fails at once.
 */
package analytics;

import analytics2.AnalyticsManager;
import analytics2.AnalyticsSettings;
import app.analytics.usecase.AnalyticsLifecycleUseCase;
import app.analytics.usecase.BaseScreenTracker;
import app.analytics.usecase.DetailsScreenTracker;
import app.analytics.usecase.EventTracker;
import app.analytics.usecase.EventTrackerImpl;
import app.analytics.usecase.RoleTracker;
import app.analytics.usecase.ScreenViewTracker;
import app.analytics.usecase.TriggerControl;
import app.analytics.usecase.UserProfileUseCase;
import app.analytics.usecase.UserProfileUseCaseImpl;
import app.analytics.usecase.UserTracker;
import app.analytics.usecase.UserTrackerImpl;

import com.pritelor.integration.linkedin.MapPreferenceStore;
import com.selbero.azimov.preferences.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

/**
 * An AnalyticsComponent wired like AnalyticsComponent2 with the real implementations, over test
 * preferences. The group use case and trigger control need the product and are not offered.
 */
public class TestAnalyticsComponent implements AnalyticsComponent {
    private final PreferenceStore preferences = new MapPreferenceStore();
    /**
     * Initializers run top to bottom, so preferences already exists when the manager and lifecycle
     * are built with this.
     */
    private final AnalyticsManager manager = new AnalyticsManager(this);
    private final AnalyticsLifecycleUseCase lifecycle =
            new AnalyticsLifecycleUseCase(this, new ActivityLifecycleTracker(RuntimeEnvironment.getApplication()));

    @Override public EventTracker getEventTracker() { return new EventTrackerImpl(this); }
    @Override public RoleTracker getRoleTracker() { throw new UnsupportedOperationException(); }
    @Override public UserTracker getUserTracker() { return new UserTrackerImpl(this); }
    @Override public AnalyticsSettings getSettings() {
        // Every settings object gets the same map store, so values written through one are visible
        // to the next.
        return new AnalyticsSettings(RuntimeEnvironment.getApplication(), preferences, null);
    }
    @Override public ScreenViewTracker getScreenViewTracker() { return new BaseScreenTracker(this, null); }
    @Override public UserProfileUseCase getUserProfileUseCase() { return new UserProfileUseCaseImpl(this); }
    @Override public AnalyticsManager getManager() { return manager; }
    @Override public AnalyticsLifecycleUseCase getLifecycleUseCase() { return lifecycle; }
    @Override public ScreenViewTracker getDetailsScreenTracker() { return new DetailsScreenTracker(this); }
    @Override public TriggerControl getTriggerControl() { throw new UnsupportedOperationException(); }
    /**
     * Nothing is left to set up, because every part is built in fields or on demand.
     */
    @Override public void initialize() { }
}
