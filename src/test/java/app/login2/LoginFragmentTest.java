package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.NavigationBundles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SignedInApp;

/**
 * The login screen, opened while the attendee is already signed in, passes straight on to the page
 * it redirects to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aSignedInAttendeeGoesOnToTheRedirect() {
        Fragment login = app.open("/login?redirect=" + Uri.encode("/event?serial=2"));
        assertTrue(String.valueOf(login), login instanceof LoginFragment);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri opened = next.getParcelableExtra(NavigationBundles.KEY);
        assertEquals("/event", opened.getPath());
        assertEquals("2", opened.getQueryParameter("serial"));
    }
}
