/*
 * Checks two user paths through the analytics manager, each reacting to the anonymous setting: the
 * profile use case sends alias calls, and the user tracker sends identify calls. One recording
 * listener is attached before every test, and the same user is used throughout.
 */
package app.analytics.usecase;

import static org.junit.Assert.assertEquals;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import analytics2.RecordingListener;
import app.attendee.sync.SessionStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTrackingTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestAnalyticsComponent component = new TestAnalyticsComponent();
    private final RecordingListener listener = new RecordingListener();
    private final SessionStore user = new SessionStore(0L, null, Collections.emptyList(), Collections.emptyList());

    @Before
    public void listen() {
        component.getManager().addListener(listener);
    }

    @Test
    public void theProfileIdentifiesTheUserAndClearsTheIdentityWhenAnonymous() {
        component.getUserProfileUseCase().updateUser(user);
        component.getSettings().setAnonymous(true);
        component.getUserProfileUseCase().updateUser(user);

        assertEquals(Arrays.asList("alias", "alias"), listener.calls);
        // In anonymous mode the alias call carries null instead of the user, which clears the
        // identity.
        assertEquals(Arrays.asList(user, null), listener.args);
    }

    @Test
    public void theUserTrackerSendsTheUserUnlessAnonymous() {
        component.getUserTracker().trackUser(user);
        component.getSettings().setAnonymous(true);
        component.getUserTracker().trackUser(user);

        // The second trackUser, made while anonymous, sends nothing, so only one identify call
        // with the user is recorded.
        assertEquals(Collections.singletonList("identify"), listener.calls);
        assertEquals(Collections.singletonList(user), listener.args);
    }
}
