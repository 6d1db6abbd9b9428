/*
 * Checks the terms-of-service flow with the feature turned on. Acceptance is needed until
 * accepted. Accepting records one analytics page event carrying the terms link. Rejecting makes
 * acceptance needed again. With the default config nothing is asked. An in-memory preference store
 * is shared by the tests and holds what the use case saves.
 */
package app.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.InlineSchedulers;
import analytics.TestAnalyticsComponent;
import analytics2.Event;
import analytics2.RecordingListener;

import android.net.Uri;

import com.pritelor.integration.linkedin.MapPreferenceStore;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TosUseCaseTest {

    @Rule
    public final InlineSchedulers schedulers = new InlineSchedulers();

    private final TestAnalyticsComponent component = new TestAnalyticsComponent();
    private final MapPreferenceStore preferences = new MapPreferenceStore();

    /**
     * Overrides only isEnabled, turning the feature on and keeping the rest of the default config.
     */
    private final TermsOfServiceConfig enabled = new TermsOfServiceConfig() {
        @Override public boolean isEnabled() { return true; }
    };

    @Test
    public void acceptanceIsRequiredUntilAcceptedTrackedAndRequiredAgainAfterRejecting() {
        RecordingListener listener = new RecordingListener();
        // The listener is added before the use case is built, so the event sent by acceptTos is
        // recorded.
        component.getManager().addListener(listener);
        TosUseCase tos = new TosUseCase(component, enabled, preferences);
        Uri terms = Uri.parse("https://example.com/tos");
        assertTrue(tos.needsAcceptance());

        tos.acceptTos(terms);
        assertFalse(tos.needsAcceptance());
        // Exactly one call is recorded: a page event named tos_accepted.v1, whose properties hold
        // only the terms Uri under the key tosUrl.
        assertEquals(Collections.singletonList("page tos_accepted.v1"), listener.calls);
        assertEquals(Collections.singletonMap("tosUrl", terms), ((Event) listener.args.get(0)).getProperties());

        tos.rejectTos();
        // Rejecting clears the acceptance, so the same instance asks again.
        assertTrue(tos.needsAcceptance());
    }

    @Test
    public void theShippedConfigWithTosDisabledNeverAsks() {
        // The plain config leaves the feature off, so no acceptance is needed whatever the store
        // holds.
        assertFalse(new TosUseCase(component, new TermsOfServiceConfig(), preferences).needsAcceptance());
    }
}
