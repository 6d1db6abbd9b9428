/*
 * Checks that the details screen tracker turns screen views into Screen calls on the manager, and
 * that it uses the anonymizer's view once the settings are anonymous. Delivery is posted to the
 * main looper, so the test idles the looper before reading what the listener recorded.
 */
package app.analytics.usecase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import analytics2.RecordingListener;
import analytics2.Screen;

import android.app.Activity;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackerTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestAnalyticsComponent component = new TestAnalyticsComponent();

    private static ScreenView view(String name) {
        return new ScreenView() {
            // The view has no activity, and the screen is still reported.
            @Override public WeakReference<Activity> getActivity() { return null; }
            @Override public String getName() { return name; }
            @Override public String getTitle() { return "Title"; }
            @Override public String getCategory() { return "/index/7"; }
            @Override public Map<String, Object> getProperties() { return new HashMap<>(); }
        };
    }

    @Test
    public void detailsScreensGoOutOnTheMainThreadAndAreAnonymizedWhenAnonymous() {
        RecordingListener listener = new RecordingListener();
        component.getManager().addListener(listener);
        ScreenViewTracker tracker = component.getDetailsScreenTracker();

        tracker.trackScreen(view("speaker"), v -> view("anonymous"));
        component.getSettings().setAnonymous(true);
        tracker.trackScreen(view("speaker"), v -> view("anonymous"));
        // Until the main looper is idled, the posted screen calls have not run and the listener
        // holds nothing.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, listener.args.size());
        Screen first = (Screen) listener.args.get(0);
        assertEquals("speaker", first.getName());
        // The view's category "/index/7" becomes the Screen's path, and the Screen's category
        // comes out as "details" for this tracker.
        assertEquals("/index/7", first.getPath());
        assertEquals("details", first.getCategory());
        assertEquals("anonymous", ((Screen) listener.args.get(1)).getName());
    }
}
