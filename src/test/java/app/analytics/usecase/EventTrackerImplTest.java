/*
 * Checks that the event tracker sends an event to the manager as a page call, unchanged. Only once
 * the settings are anonymous does it pass the event through the given anonymizer first. Events are
 * built as anonymous AnalyticsEvent classes that return a fixed name and properties.
 */
package app.analytics.usecase;

import static org.junit.Assert.assertEquals;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import analytics2.Event;
import analytics2.RecordingListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerImplTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestAnalyticsComponent component = new TestAnalyticsComponent();

    private static AnalyticsEvent event(String name, Map<String, Object> properties) {
        return new AnalyticsEvent() {
            @Override public String getName() { return name; }
            @Override public Map<String, Object> getProperties() { return properties; }
        };
    }

    @Test
    public void anEventIsSentAsIsAndAnonymizedOnlyInAnonymousMode() {
        RecordingListener listener = new RecordingListener();
        component.getManager().addListener(listener);
        EventTracker tracker = component.getEventTracker();
        AnalyticsEvent opened = event("opened", Collections.singletonMap("user", "ann"));

        // The settings are not yet anonymous, so the anonymizer is not applied and "opened" is
        // sent with its user property.
        tracker.track(opened, e -> event("scrubbed", Collections.emptyMap()));
        component.getSettings().setAnonymous(true);
        tracker.track(opened, e -> event("scrubbed", Collections.emptyMap()));

        assertEquals(Arrays.asList("page opened", "page scrubbed"), listener.calls);
        // The first recorded Event keeps the original properties map, which shows that nothing was
        // stripped in normal mode.
        assertEquals(Collections.singletonMap("user", "ann"), ((Event) listener.args.get(0)).getProperties());
    }
}
