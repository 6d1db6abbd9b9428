/*
 * Checks how the analytics manager passes calls on to its listeners. A test component supplies the
 * manager and its settings, and the InlineSchedulers rule runs scheduled work at once, so every
 * call has reached the listeners before the assertions run. One test shows that a listener added
 * twice still gets an event only once. The other shows that when the settings are switched off,
 * page, identify, screen and flush calls are dropped, while start and stop still reach the
 * listeners.
 */
package analytics2;

import static org.junit.Assert.assertEquals;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import app.attendee.sync.SessionStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestAnalyticsComponent component = new TestAnalyticsComponent();
    private final AnalyticsManager manager = component.getManager();

    @Test
    public void anEventReachesEveryListenerOnce() {
        RecordingListener first = new RecordingListener();
        RecordingListener second = new RecordingListener();
        manager.addListener(first);
        manager.addListener(second);
        // Adding the same listener again must not register it a second time, so first records the
        // event exactly once.
        manager.addListener(first);
        Event event = new Event("opened", Collections.emptyMap());

        manager.page(event);

        assertEquals(Collections.singletonList(event), first.args);
        assertEquals(Collections.singletonList(event), second.args);
    }

    @Test
    public void whileDisabledEventsAreDroppedButListenersStillStartAndStop() {
        RecordingListener listener = new RecordingListener();
        manager.addListener(listener);
        component.getSettings().setEnabled(false);
        SessionStore user = new SessionStore(0L, null, Collections.emptyList(), Collections.emptyList());

        manager.start();
        manager.page(new Event("opened", Collections.emptyMap()));
        manager.identify(user);
        manager.screen(user);
        manager.flush();
        manager.stop();

        assertEquals(Arrays.asList("start", "stop"), listener.calls);
    }
}
