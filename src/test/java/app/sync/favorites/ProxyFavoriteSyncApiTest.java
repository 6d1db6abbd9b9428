/*
 * Runs the app on a prepared sample event whose saved state already holds one favourite for the
 * signed-in attendee, then checks both directions. A favourite tapped on a session page must be
 * written into that state, and the held one must appear on the favourites screen. Each test gets a
 * new temporary state folder, and the app is stopped afterwards.
 */
package app.sync.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.SignedInApp.texts;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
 * The favourites of the sample event, a proxy event, of the attendee signed in through the login
 * screen: one made on a session's page reaches the proxy, and one that the proxy holds comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyFavoriteSyncApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // A new folder per test keeps the state written by one run out of the next.
        File state = tmp.newFolder();
        // the closing panel, made a favourite on another device of the attendee
        Files.write(new File(state, "state.json").toPath(), ("{\"proxy_favs\": {\"sso-101\": {\"e:e3\": {\"object_id\": \"e3\","
                + " \"type\": \"e\", \"subtype\": \"session\", \"timestamp\": \"2026-12-01T10:00:00Z\", \"value\": 1}}}}")
                .getBytes(StandardCharsets.UTF_8));
        // The app is created only after the state file is in the folder it is given.
        app = SignedInApp.onPreparedEvent(state);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aSessionsFavouriteReachesTheProxyAndTheProxysComesBack() throws Exception {
        Fragment session = app.open("/event?serial=1");
        session.getView().findViewById(ViewIds.favorite).performClick();
        // Gives queued work time to finish before the saved state is read back.
        SignedInApp.settle(20);

        // The whole saved state is the failure message, so a miss shows what was stored. The
        // session opened with serial 1 is expected under the key "e:e1".
        assertEquals(app.saved().toString(), 1, app.saved("proxy_favs", "sso-101", "e:e1").optInt("value"));
        String favorites = texts(app.open("/favorites").getView());
        // Both the newly tapped session and the one from the prepared state must be on the screen.
        assertTrue(favorites, favorites.contains("Opening Keynote") && favorites.contains("Closing Panel"));
    }
}
