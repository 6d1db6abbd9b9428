package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
 * The event update: the stand-in server holds a newer version of the sample event; the update check
 * offers it, the download stages it, and the next prepare switches the app to it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInServer server;

    private String pendingUrl;
    private boolean ready;

    private final DatabaseManager.DatabaseListener listener = new DatabaseManager.DatabaseListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onPendingUrl(String url) {
            pendingUrl = url;
        }

        @Override
        public void onUpdateComplete(boolean connectivityWarning) {
        }

        @Override
        public void onMessage(String error) {
        }

        @Override
        public void onAuthError() {
        }

        @Override
        public void onDatabaseReady() {
            ready = true;
        }
    };

    @Before
    public void startServerWithVersionTwo() throws Exception {
        PreferenceStore.resetInstance();
        context = RuntimeEnvironment.getApplication();
        assertTrue(DatabaseManager.prepareDatabase(context));

        File sql = tmp.newFolder("sql");
        Files.copy(new File("src/main/sql/event_schema.sql").toPath(), new File(sql, "event_schema.sql").toPath());
        String sample = new String(Files.readAllBytes(new File("src/main/sql/sample_event.sql").toPath()), StandardCharsets.UTF_8)
                .replace("VALUES (1, 1, 'live'", "VALUES (1, 2, 'live'")
                .replace("'Opening Keynote'", "'Opening Keynote (updated)'");
        Files.write(new File(sql, "sample_event.sql").toPath(), sample.getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(new File("stubs/server/data"), sql, tmp.newFolder("state"));
        ServerSetup.pointAt(context, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndSwitchedTo() throws Exception {
        DatabaseManager.checkForUpdates(context, listener, true);
        waitFor(() -> pendingUrl != null);
        assertNotNull(pendingUrl);

        // the user accepts the download offered without Wi-Fi
        DatabaseManager.updateDatabase(pendingUrl);
        waitFor(() -> ready);
        assertTrue(ready);

        assertTrue(DatabaseManager.prepareDatabase(context));
        assertEquals(2, DatabaseManager.getDatabaseVersion());
        assertEquals("Opening Keynote (updated)", new Event2(1).name());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
