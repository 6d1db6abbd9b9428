/*
 * Runs the app's database update against a StandInServer whose sample event has been rewritten to
 * version 2 with a renamed keynote. Setup prepares the installed database, copies the schema and
 * the edited sample SQL into a temporary folder, starts the server on that folder and points the
 * app at it. The first test calls DatabaseManager directly and learns of progress only through the
 * listener's callbacks. The second test reaches the same update through Loader and
 * DualPanelActivity. Both wait with waitFor, which pumps the main looper until a condition holds
 * or 20 seconds pass.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NavigationBundles;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerSetup;
import server.SignedInApp;
import server.StandInServer;

/**
 * The event update: the stand-in server holds a newer version of the sample event; the update check
 * offers it, the download stages it, and the next prepare switches the app to it; from the app's
 * start, the main activity offers it and a list opened after the download shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private StandInServer server;

    /**
     * Only the listener's callbacks set these, and the waitFor conditions read them. JUnit builds
     * a fresh instance for each test, so each test starts with null and false.
     */
    private String pendingUrl;
    private boolean ready;

    /**
     * Only the offered URL and the ready signal are recorded. An error or auth callback therefore
     * does not fail the test directly; it shows up as a waitFor timeout followed by a failed
     * assertion.
     */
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
        // Drops the cached PreferenceStore instance so this test reads the preferences afresh.
        PreferenceStore.resetInstance();
        context = RuntimeEnvironment.getApplication();
        // The installed database must be in place before the update check runs.
        assertTrue(DatabaseManager.prepareDatabase(context));

        File sql = tmp.newFolder("sql");
        Files.copy(new File("src/main/sql/event_schema.sql").toPath(), new File(sql, "event_schema.sql").toPath());
        // The replace calls raise the version column from 1 to 2 on the row that begins with (1,
        // 1, 'live' and rename the keynote. If the sample SQL's text changes, String.replace finds
        // no match and returns the text unchanged, and both tests then fail on the final asserts.
        String sample = new String(Files.readAllBytes(new File("src/main/sql/sample_event.sql").toPath()), StandardCharsets.UTF_8)
                .replace("VALUES (1, 1, 'live'", "VALUES (1, 2, 'live'")
                .replace("'Opening Keynote'", "'Opening Keynote (updated)'");
        Files.write(new File(sql, "sample_event.sql").toPath(), sample.getBytes(StandardCharsets.UTF_8));
        // The server reads the fixed stub data plus the edited SQL folder, and keeps its own state
        // in a fresh temporary folder.
        server = StandInServer.start(new File("stubs/server/data"), sql, tmp.newFolder("state"));
        ServerSetup.pointAt(context, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndSwitchedTo() throws Exception {
        // The check runs off the calling thread; its offer comes back through onPendingUrl.
        DatabaseManager.checkForUpdates(context, listener, true);
        waitFor(() -> pendingUrl != null);
        // waitFor returns quietly on timeout, so these asserts are what report a check or download
        // that never finished.
        assertNotNull(pendingUrl);

        // the user accepts the download offered without Wi-Fi
        DatabaseManager.updateDatabase(pendingUrl);
        waitFor(() -> ready);
        assertTrue(ready);

        // A second prepare picks up the downloaded database. The version 2 and the renamed keynote
        // prove the switch happened, not just the download.
        assertTrue(DatabaseManager.prepareDatabase(context));
        assertEquals(2, DatabaseManager.getDatabaseVersion());
        assertEquals("Opening Keynote (updated)", new Event2(1).name());
    }

    @Test
    public void theMainActivityOffersTheNewerVersionAndAListShowsItOnceDownloaded() throws Exception {
        // Cleared so that Loader runs as for an app that has not yet been initiated.
        Loader.appInitiated = false;
        Loader loader = Robolectric.buildActivity(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/schedule"))).setup().get();
        SignedInApp.settle(20);
        // The main activity is built from the intent that Loader started, as the app would open
        // it.
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();

        // without Wi-Fi the newer version waits for the user's go, offered once the server has answered
        String download = context.getString(StringResourceIds2.download);
        waitFor(() -> SignedInApp.withText(main.getWindow().getDecorView(), download) != null);
        SignedInApp.tap(main.getWindow().getDecorView(), download);
        // The download counts as finished once the database file exists; the next activity then
        // loads it.
        waitFor(DatabaseManager::hasDatabaseFile);
        // the schedule opens in a new main activity, which switches to the downloaded version
        Intent schedule = new Intent(context, DualPanelActivity.class);
        schedule.putExtra(NavigationBundles.KEY, new Nav("/schedule").toAndroidUri());
        String shown = SignedInApp.texts(SignedInApp.show(schedule).getView());
        assertTrue(shown, shown.contains("Opening Keynote (updated)"));
    }

    /**
     * Polls every 20 ms and idles the main looper between polls, so callbacks posted to it can
     * run. It never throws: callers must assert the condition themselves after it returns.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
