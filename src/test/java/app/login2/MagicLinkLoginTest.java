/*
 * Runs the magic link flow end to end against a local server from ServerSetup, whose state lives
 * in a temporary folder. The test asks the server for a link by email and reads the link's path
 * out of the server's state.json. It then opens a made-up link and afterwards the real one in the
 * main activity, checking AttendeeApi's singleton after each.
 */
package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.EbApiRequest;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.NavigationBundles;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;
import server.ServerSetup;
import server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The magic link of an email opens the login screen (/magic-link, an alias of /login) in the main
 * activity: its token pair signs the attendee in to the event API at the server stand-in (the
 * attendee's id and session; the sample event being a proxy event, the proxy's own sign-in is not in
 * a link); a link the server never issued is refused and the screen asks to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkLoginTest {
    /**
     * A fresh folder for each test, removed afterwards, keeps the server's state from carrying
     * over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each round advances the paused main looper by 100 ms and sleeps 100 ms of real time, so work
     * on other threads can post results to the main thread.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Fragment open(String route) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:" + route)).toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        // The fragment is read right after setup, before idling. Its view is checked later, once
        // loading has run.
        Fragment login = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        // Thirty rounds give about three seconds.
        idle(30);
        return login;
    }

    @Test
    public void theLinksTokensSignInAndAnUnknownLinkAsksToLogIn() throws Exception {
        File state = tmp.newFolder("state");
        StandInServer server = ServerSetup.start(RuntimeEnvironment.getApplication(), state);
        try {
            // the attendee asks for a link, as the login dialog's "email me a link" does
            AtomicReference<Boolean> sent = new AtomicReference<>();
            EbApiRequest.create(ApiUrl.magic_link).withParams(Collections.<String, Object>singletonMap("email", "ada@example.com"))
                    .asJson().withJsonCallback((success, request, result) -> sent.set(success)).execute();
            // Waits up to 100 rounds, about ten seconds, and stops as soon as the callback has
            // answered.
            for (int i = 0; i < 100 && sent.get() == null; i++) {
                idle(1);
            }
            assertEquals(Boolean.TRUE, sent.get());
            // The server records the issued link under magic_links, keyed by email. Its path is
            // used directly as the route to open.
            String link = new JSONObject(new String(Files.readAllBytes(new File(state, "state.json").toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("magic_links").getJSONObject("ada@example.com").getString("path");

            Fragment refused = open("/magic-link?token=unknown&refresh=unknown");
            assertTrue(String.valueOf(refused), refused instanceof LoginFragment);
            assertFalse(AttendeeApi.getInstance().hasAttendeeLogin());
            // After refusal it is -1, whereas the real link below gives the attendee's id, 101.
            assertEquals(-1L, AttendeeApi.getInstance().getDbVersion());
            // nor a token of it left, which the login it asks for would take as a session to add to
            assertFalse(SyncPreferences.hasDefaultToken());
            assertEquals(View.VISIBLE, refused.getView().findViewById(ViewIds.ev_empty).getVisibility());

            // The returned fragment is not needed, because the checks read AttendeeApi's
            // singleton.
            open(link);
            // Ada's event API session: her id, with the session's token held
            assertEquals(101L, AttendeeApi.getInstance().getDbVersion());
            assertFalse(AttendeeApi.getInstance().requiresRelogin());
        } finally {
            // Stops the server even when an assertion fails, so it does not outlive the test.
            server.stop();
        }
    }
}
