/*
 * Drives the web surveys screen end to end against a local server. One test lists the pending
 * surveys, follows a tap to the survey's web page, and posts its form straight to that page's URL.
 * It then reopens the screen and sees that survey gone. The other test starts from a deep link in
 * a fresh process, sees the sign-in prompt, signs in, and gets the list on the same screen. Each
 * test sets only one of the app and the server, so tearDown stops whichever is set.
 */
package app.web.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.SignedInApp.texts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.fragments.WebViewFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;
import server.ServerSetup;
import server.SignedInApp;
import server.StandInServer;

/**
 * The web surveys screen (/proxy_surveys) on the sample event: the proxy's open surveys of the
 * attendee signed in through the login screen are listed; a tap opens the survey's page, and once
 * its form is sent the survey is no longer pending. Before any sign-in the screen asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class BraroRaFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;
    private StandInServer server;

    @After
    public void tearDown() {
        // Each field is set by only one test, so both are checked for null before stopping.
        if (app != null) {
            app.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The surveys of the pending page: the screen's first list. */
    private static ListView pending(Fragment screen) {
        // If the route opened some other fragment, the test fails with that fragment's string form
        // before any list is looked up.
        assertTrue(String.valueOf(screen), screen instanceof BraroRaFragment);
        // The pending list is the first ListView found in the screen's view tree.
        return SignedInApp.first(screen.getView(), ListView.class);
    }

    @Test
    public void aSurveyAnsweredOnItsPageIsNoLongerPending() throws Exception {
        app = new SignedInApp(tmp.newFolder());
        Fragment screen = app.openDrawn("/proxy_surveys");
        ListView list = pending(screen);
        // texts ends each row's text with a bar, so the two pending rows read "Event
        // satisfaction|Catering|".
        assertEquals("Event satisfaction|Catering|", texts(list));
        // Clicks position 0, the first survey.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SignedInApp.settle(5);

        // the main activity opens the nav it posts in a new main activity: the survey's page in the web view
        Fragment page = SignedInApp.show(shadowOf(screen.requireActivity()).getNextStartedActivity());
        assertTrue(String.valueOf(page), page instanceof WebViewFragment);
        // The last URL loaded into the web view is the survey page's address on the local server.
        String url = shadowOf((WebView) page.getView().findViewById(ViewIds.webview)).getLastLoadedUrl();
        // the page's form sent, as the browser sends it
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        // Turning output on makes the connection send a POST, with the form-encoded body written
        // next.
        form.setDoOutput(true);
        form.getOutputStream().write("answer=Great".getBytes(StandardCharsets.UTF_8));
        // Asking for the response code is what makes HttpURLConnection send the request. A 200
        // means the server took the answer.
        assertEquals(200, form.getResponseCode());

        // Opening the route again builds a new screen from the server, where only Catering is
        // still pending.
        assertEquals("Catering|", texts(pending(app.openDrawn("/proxy_surveys"))));
    }

    @Test
    public void beforeTheSignInTheScreenAsksForItThenListsThePendingSurveys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = ServerSetup.start(context, tmp.newFolder());
        Loader.appInitiated = false; // a new process: the launcher has not started the app yet
        // A view intent for the app's own scheme, as a link tapped outside the app would deliver.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/proxy_surveys"));
        // setup takes the loader activity through create, start and resume, so its launch logic
        // runs.
        Loader loader = Robolectric.buildActivity(Loader.class, link).setup().get();
        SignedInApp.settle(20);
        // The loader starts another activity instead of showing the screen itself. show brings up
        // the fragment for that started intent.
        Fragment screen = SignedInApp.show(shadowOf(loader).getNextStartedActivity());
        String shown = texts(screen.getView());
        // Before sign-in, the screen must show both the login title and the subtitle instead of a
        // list.
        assertTrue(shown, shown.contains(context.getString(StringResourceIds2.SEMANTICS_websurveys_login_title))
                && shown.contains(context.getString(StringResourceIds2.SEMANTICS_websurveys_login_subtitle)));

        // Taps the login button by its text, then fills in the login dialog.
        SignedInApp.tap(screen.getView(), context.getString(StringResourceIds2.SEMANTICS_websurveys_login_button_title));
        SignedInApp.signInOnLoginDialog(screen.requireActivity(), "ada@example.com", "ada-secret");
        // The same screen object, not a new one, must now list the pending surveys.
        assertEquals("Event satisfaction|Catering|", texts(pending(screen)));
    }
}
