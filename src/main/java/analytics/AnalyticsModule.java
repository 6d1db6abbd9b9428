/*
 * Sets up analytics once ValueTask delivers a component. process looks up the attendee profile
 * manager and app info provider from the ProductBase singleton and passes them to wireComponents.
 * wireComponents registers a Segment and a Firebase listener on the component's manager, then
 * starts or stops the manager according to the enabled setting. After that it starts the lifecycle
 * use case and pushes the current profile state to the user profile use case. Listeners are added
 * before start or stop is called, so that call reaches both of them.
 */
package analytics;

import android.content.Context;

import analytics2.AnalyticsManager;
import analytics2.AnalyticsSettings;
import analytics.firebase.FirebaseAnalyticsTracker;
import analytics.firebase.FirebaseClient;
import analytics.firebase.SettingsConfig;
import analytics.segment.ApiKeyProvider;
import analytics.segment.SegmentAnalyticsListener;
import app.analytics.usecase.AnalyticsLifecycleUseCase;
import app.analytics.usecase.UserProfileUseCase;
import app.core.ValueTask;
import app.attendee.sync.AttendeeProfileManager;
import app.info.AppInfoProvider;
import app.info.ProductBase;

/**
 * Module that makes sure analytics is wired, configured and enabled.
 */
public class AnalyticsModule extends ValueTask<AnalyticsComponent> {
    private final Context context;

    public AnalyticsModule(Context context) {
        this.context = context;
    }

    @Override
    protected final void process(AnalyticsComponent component) {
        wireComponents(
            component,
            ProductBase.getInstance().getComponent(AttendeeProfileManager.class),
            ProductBase.getInstance().getComponent(AppInfoProvider.class)
        );
    }

    /**
     * Takes its collaborators as arguments, so it can run without the ProductBase lookups that
     * process performs. The call order matters: registration must come first because start and
     * stop only reach listeners already held by the manager.
     */
    final void wireComponents(AnalyticsComponent component, AttendeeProfileManager profileManager, AppInfoProvider appInfoProvider) {
        AnalyticsManager manager = component.getManager();

        registerListeners(component, manager, appInfoProvider);
        applyEnabledState(manager, component.getSettings());
        startLifecycle(component.getLifecycleUseCase());
        attachUserInfo(profileManager, component.getUserProfileUseCase());
    }

    protected void registerListeners(AnalyticsComponent component, AnalyticsManager manager, AppInfoProvider appInfoProvider) {
        manager.addListener(
            new SegmentAnalyticsListener(this.context, new ApiKeyProvider(this.context), appInfoProvider, component)
        );

        // The Firebase client is passed as a supplier rather than as an instance, so the tracker
        // decides when the client is created.
        manager.addListener(
            new FirebaseAnalyticsTracker(() -> new FirebaseClient(this.context), new SettingsConfig(), appInfoProvider, component)
        );
    }

    /**
     * A disabled setting does more than skip start: it calls stop, which asks every registered
     * listener to stop, and the Segment listener shuts its client down.
     */
    private void applyEnabledState(AnalyticsManager manager, AnalyticsSettings settings) {
        if (settings.isEnabled()) {
            manager.start();
        } else {
            manager.stop();
        }
    }

    private void startLifecycle(AnalyticsLifecycleUseCase lifecycleUseCase) {
        lifecycleUseCase.start();
    }

    /**
     * Sends the profile state the manager holds at wiring time, once; later changes are not picked
     * up here.
     */
    private void attachUserInfo(AttendeeProfileManager profileManager, UserProfileUseCase userProfileUseCase) {
        userProfileUseCase.updateUser(profileManager.getState());
    }
}
