/*
 * Before each test, starts a signed-in app on a prepared event in a temporary folder, and stops it
 * after the test. The test opens the favorites route, lets it settle, then reads the meeting table
 * of UserDataStore's database directly. meetings() turns each row into "name @ location", so the
 * assertions compare whole entries and a personal time is expected as a meeting row too.
 */
package app.meetings.proxy;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selbero.azimov.database.UserDataStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SignedInApp;

/**
 * The proxy's meetings and personal times of the attendee signed in through the login screen: opening
 * /favorites syncs them into the user database, as the event's proxy settings ask.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSyncSourceTest {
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

    private static List<String> meetings() {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor. The raw query reads the table as stored, not
        // through the app's own queries.
        try (Cursor c = UserDataStore.getInstance().getWritableDatabase().rawQuery("SELECT name, location FROM meeting", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0) + " @ " + c.getString(1));
            }
        }
        return names;
    }

    @Test
    public void theAttendeesMeetingsAndPersonalTimesAreSynced() {
        app.open("/favorites");
        // The sync starts on opening the route, so the test waits twenty settle rounds before
        // reading.
        SignedInApp.settle(20);
        List<String> kept = meetings();
        // contains rather than equality, so other synced rows do not fail the test. The list's
        // string form is the failure message.
        assertTrue(kept.toString(), kept.contains("Speaker briefing @ Hall A"));
        assertTrue(kept.toString(), kept.contains("Lunch @ Room 101"));
    }
}
