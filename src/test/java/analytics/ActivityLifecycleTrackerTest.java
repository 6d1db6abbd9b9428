/*
 * Checks that ActivityLifecycleTracker reports an activity created with a saved-state bundle as
 * CREATED_SAVED, then STARTED. The observer subscribes before the activity is built, so it sees
 * every state in order.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    @Test
    public void anActivityRestoredFromSavedStateIsToldApartFromAFreshStart() {
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(RuntimeEnvironment.getApplication());
        TestObserver<ActivityLifecycleTracker.LifeCycle> states = tracker.observeLifecycle().test();

        // A non-null Bundle passed to create makes the activity look restored.
        Robolectric.buildActivity(Activity.class).create(new Bundle()).start();

        states.assertValues(ActivityLifecycleTracker.LifeCycle.CREATED_SAVED,
                ActivityLifecycleTracker.LifeCycle.STARTED);
    }
}
