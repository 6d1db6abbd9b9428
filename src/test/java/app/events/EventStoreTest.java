/*
 * Starts a local server with ServerSetup before each test, with its state in a temporary folder,
 * and stops it afterwards. The test subscribes to EventStore.getEvents() collected into one list,
 * then polls. Each round idles the main looper so posted work runs, then sleeps, until a value or
 * an error arrives or 20 seconds pass. Finally it finds the sample event by id and checks its
 * fields.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.theme.MultiEventConfig;

import io.reactivex.observers.TestObserver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerSetup;
import server.StandInServer;

/**
 * The multi-event catalog: EventStore syncs the catalog feed from the stand-in server into the pid
 * cache (EventSyncer, MultiEventCatalogParser, PidCache) and reads the events back (EventLoader).
 */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = ServerSetup.start(context, tmp.newFolder("state"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void catalogIsSyncedAndReadBack() throws Exception {
        TestObserver<List<Event>> events = new EventStore(context, new MultiEventConfig(context))
                .getEvents().toList().test();
        long deadline = System.currentTimeMillis() + 20000;
        // The loop ends on the first list or the first error; if the deadline passes with neither,
        // values().get(0) below throws.
        while (events.valueCount() == 0 && events.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        events.assertNoErrors();
        List<Event> catalog = events.values().get(0);
        Event sample = null;
        for (Event event : catalog) {
            if ("sample_event".equals(event.getId())) {
                sample = event;
            }
        }
        // At least two events are expected, so the catalog holds more than the sample one.
        assertTrue(catalog.size() >= 2);
        assertEquals("Sample Conference 2026", sample.getTitle());
        assertEquals("Berlin", sample.getCity());
    }
}
