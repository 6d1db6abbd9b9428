/*
 * Logs in as an attendee through AttendeeApi against a StandInServer, first with a wrong password
 * and then with the right one. It then hides the signed-in attendee's profile. The test object
 * registers itself on EventBus to collect the login and profile events. A DialogPresenter over a
 * bare FragmentActivity gives the login a screen for its dialogs. Results come back through
 * callbacks, and the test waits for them by polling while idling the main looper. The hidden
 * profile is confirmed by reading the server's saved state file.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.model.eventbus.EventBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerSetup;
import server.StandInServer;

/**
 * The attendee login of the app's start against the stand-in server (one refused, one accepted), and
 * the signed-in attendee's profile change. The login is the event's own, as its login dialog runs it
 * with the typed user and password: on the sample event, a proxy event, the proxy's SSO login and
 * with its SSO id and token the event API's.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeLoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File state;
    private final List<Object> events = new ArrayList<>();
    private Boolean result;

    @Subscribe
    public void onLogin(AttendeeApi.LoginSuccessEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onProfile(AttendeeApi.ProfileUpdatedEvent event) {
        events.add(event);
    }

    private DialogPresenter dialogs;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        state = tmp.newFolder("state");
        server = ServerSetup.start(context, state);
        EventBus.register(this);
        // the screen that shows the login's progress dialog, as the app's activities do
        dialogs = new DialogPresenter(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // onRestart here and onStop in teardown bracket the test, as an activity's lifecycle
        // would.
        dialogs.onRestart();
    }

    @After
    public void stopServer() {
        dialogs.onStop();
        EventBus.unregister(this);
        server.stop();
    }

    /**
     * Waits up to 200 × 25 ms, about 5 s, idling the main looper so the callback can be delivered.
     * It does not fail on timeout: a null result makes the caller's assertEquals fail instead.
     */
    private void login(String user, String pass) throws InterruptedException {
        ((SyncLoginHandler) AttendeeApi.getInstance()).performLogin(RuntimeEnvironment.getApplication(), user, pass,
                success -> result = success);
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPasswordSignsInWrongOneIsRefusedAndProfileIsHidden() throws Exception {
        login("ada@example.com", "wrong");
        assertEquals(Boolean.FALSE, result);
        assertFalse(AttendeeApi.getInstance().hasAttendeeLogin());

        // result is reset before each call, so a stale outcome cannot satisfy the wait loop.
        result = null;
        login("ada@example.com", "ada-secret");
        assertEquals(Boolean.TRUE, result);
        AttendeeApi api = AttendeeApi.getInstance();
        assertTrue(api.hasAttendeeLogin());
        // This 101 and the "101" profile key read from the server's state below both come from the
        // server's data.
        assertEquals(101L, api.getDbVersion());
        // Exactly one event arrived, so the refused login posted nothing here.
        assertEquals(1, events.size());

        // the signed-in attendee hides the profile: saved on the server and kept here
        assertFalse(api.isLoginRequired());
        result = null;
        api.setProfileHidden(RuntimeEnvironment.getApplication(), saved -> result = saved);
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's state file is read directly, to check that the hidden flag was saved on the
        // server.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(state, "state.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("0", saved.getJSONObject("profiles").getJSONObject("101").getString("profile_visible"));
        assertEquals(Boolean.TRUE, result);
        assertTrue(api.isLoginRequired());
        assertTrue(events.get(events.size() - 1) instanceof AttendeeApi.ProfileUpdatedEvent);
    }
}
