/*
 * Runs the contact-me screen inside a SignedInApp whose server state lives in a temporary folder.
 * The test types a message, presses submit and then reads back the record the server saved. A
 * fresh SignedInApp is created before each test and stopped after it, so no server or session
 * carries over between tests.
 */
package app.contactme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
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
 * The contact-me screen (/contact_request, as a detail page's contact button opens it) sends the
 * request on the session with the message through the app's proxy client to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMeFragmentTest {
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

    @Test
    public void aRequestWithItsMessageReachesTheServer() throws Exception {
        Fragment screen = app.open("/contact_request?original_serial=e1&category=event");
        assertTrue(String.valueOf(screen), screen instanceof ContactMeFragment);
        ((EditText) screen.getView().findViewById(ViewIds.text_box)).setText("Please call me");
        screen.getView().findViewById(ViewIds.submit_button).performClick();
        // Gives the submit time to travel through the app and reach the server before the saved
        // record is looked up.
        SignedInApp.settle(30);

        // Looks up the record by kind, the signed-in id and the object serial e1 taken from the
        // link opened above; its subtype must match that link's category.
        JSONObject request = app.saved("contact_me", "sso-101", "e1");
        assertEquals(request.toString(), "event", request.optString("subtype"));
        assertEquals("Please call me", request.getJSONObject("interest").getString("message"));
    }
}
