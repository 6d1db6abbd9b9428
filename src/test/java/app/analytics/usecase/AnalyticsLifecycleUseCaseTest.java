/*
 * Checks that the lifecycle use case turns the app's activities starting and stopping into
 * "Application Opened" and "Application Backgrounded" page events, with Robolectric driving real
 * activity lifecycles. Work on the computation scheduler goes to a TestScheduler, so it runs only
 * when triggerActions or advanceTimeBy is called. The InlineSchedulers rule makes the other
 * schedulers run at once.
 */
package app.analytics.usecase;

import static org.junit.Assert.assertEquals;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import analytics2.RecordingListener;

import android.app.Activity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLifecycleUseCaseTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestScheduler computation = new TestScheduler();
    private final RecordingListener listener = new RecordingListener();
    private TestAnalyticsComponent component;

    @Before
    public void startTracking() {
        // This must be installed before the component is built, so whatever the use case schedules
        // on the computation scheduler lands on this TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> computation);
        component = new TestAnalyticsComponent();
        component.getManager().addListener(listener);
        component.getLifecycleUseCase().start();
        // Starting twice must not double the events: the assertions expect each page call exactly
        // once.
        component.getLifecycleUseCase().start();
        // Runs the work that start queued on the computation scheduler without moving its clock.
        computation.triggerActions();
    }

    @Test
    public void theAppOpensWithItsFirstActivityAndIsBackgroundedWithItsLast() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is still started, so stopping the first leaves the app in the
        // foreground and only the open is recorded.
        first.pause().stop();
        assertEquals(Collections.singletonList("page Application Opened"), listener.calls);

        second.pause().stop();

        assertEquals(Arrays.asList("page Application Opened", "page Application Backgrounded"), listener.calls);
    }

    @Test
    public void recreatingTheActivityIsNeitherABackgroundNorAnOpen() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        activity.recreate();
        // After the recreate and ten seconds of scheduler time, neither a background nor a second
        // open has been recorded.
        computation.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("page Application Opened"), listener.calls);

        activity.pause().stop();
        assertEquals(Arrays.asList("page Application Opened", "page Application Backgrounded"), listener.calls);
    }
}
