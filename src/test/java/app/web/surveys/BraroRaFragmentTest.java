package app.web.surveys;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ProxySso;
import server.SignedInApp;

/**
 * The web surveys screen (/proxy_surveys) on the sample event: the proxy's open surveys of the
 * signed-in attendee are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class BraroRaFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp(tmp.newFolder());
        ProxySso.signIn(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theOpenWebSurveysAreListed() {
        Fragment screen = app.open("/proxy_surveys");
        assertTrue(String.valueOf(screen), screen instanceof BraroRaFragment);
        SignedInApp.settle(20);
        View root = screen.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 4000);
        String shown = texts(root);
        assertTrue(shown, shown.contains("Event satisfaction"));
        assertTrue(shown, shown.contains("Catering"));
    }
}
