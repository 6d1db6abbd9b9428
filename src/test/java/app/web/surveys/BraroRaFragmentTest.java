package app.web.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.SignedInApp.texts;

import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.WebViewFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.proxy.ViewIds;
import server.SignedInApp;

/**
 * The web surveys screen (/proxy_surveys) on the sample event: the proxy's open surveys of the
 * attendee signed in through the login screen are listed; a tap opens the survey's page, and once
 * its form is sent the survey is no longer pending.
 */
@RunWith(RobolectricTestRunner.class)
public class BraroRaFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp(tmp.newFolder());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The surveys of the pending page: the screen's first list. */
    private static ListView pending(Fragment screen) {
        assertTrue(String.valueOf(screen), screen instanceof BraroRaFragment);
        return SignedInApp.first(screen.getView(), ListView.class);
    }

    @Test
    public void aSurveyAnsweredOnItsPageIsNoLongerPending() throws Exception {
        Fragment screen = app.openDrawn("/proxy_surveys");
        ListView list = pending(screen);
        assertEquals("Event satisfaction|Catering|", texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        SignedInApp.settle(5);

        // the main activity opens the nav it posts in a new main activity: the survey's page in the web view
        Fragment page = SignedInApp.show(shadowOf(screen.requireActivity()).getNextStartedActivity());
        assertTrue(String.valueOf(page), page instanceof WebViewFragment);
        String url = shadowOf((WebView) page.getView().findViewById(ViewIds.webview)).getLastLoadedUrl();
        // the page's form sent, as the browser sends it
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write("answer=Great".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, form.getResponseCode());

        assertEquals("Catering|", texts(pending(app.openDrawn("/proxy_surveys"))));
    }
}
