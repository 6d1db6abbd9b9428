/*
 * Each test prepares the event database from a reset PreferenceStore and waits for a marker task
 * on the single pool. It then reads content through the model classes (Event2, Venue, Settings2)
 * and DatabaseManager's version, or changes the database first. The changes are: writing a
 * next-version file and preparing again, applying a change list, toggling a favourite, or
 * exporting favourites and meetings, which is checked through the mail intent inside the chooser
 * the app starts.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.tabconfig.TabConfig;
import com.selbero.azimov.util.FileUtils;

import app.export.FavoritesExporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The event database jobs on the bundled sample event (assets databases/sample_event.sqlite, made
 * from src/main/sql at build time): prepared from the assets, a downloaded version promoted, a
 * change list applied, and favourites and notes kept in the user database.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private Context context;

    @Before
    public void prepare() throws InterruptedException {
        // Reset so that one test's stored preferences do not carry into the next test's prepare.
        PreferenceStore.resetInstance();
        context = RuntimeEnvironment.getApplication();
        assertTrue(DatabaseManager.prepareDatabase(context));
        // the activation's background work (access restrictions, storage reset) is done first
        CountDownLatch activated = new CountDownLatch(1);
        // The marker counts the latch down once it runs on the pool. The await is bounded at 10
        // seconds and fails setup if the marker never runs.
        ThreadPools.getSinglePool().execute(activated::countDown);
        assertTrue(activated.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void bundledEventIsPreparedWithItsContentAndSettings() {
        // The bundled file is version 1.
        assertEquals(1, DatabaseManager.getDatabaseVersion());
        assertEquals("Opening Keynote", new Event2(1).name());
        assertEquals("Hall A", new Venue(1).name());
        assertEquals("Sample Conference 2026", Settings2.getString2("INFO_event_name"));
    }

    @Test
    public void aVenueWithCoordinatesAndAnAddressIsOnTheMap() {
        assertTrue(new Venue(1).hasMapLocation());
    }

    @Test
    public void downloadedVersionIsPromotedOnNextPrepare() throws Exception {
        // what a finished download leaves: the next version file, and the version committed
        File next = new File(DatabaseManager.getDatabaseDirectory(context) + DatabaseManager.getDatabaseFileName() + "_2");
        // The next version starts as a copy of the file in use, saved under the same name with
        // "_2" appended.
        FileUtils.copyStreamToFile(new FileInputStream(DatabaseManager.getSavedPath()), next);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(next.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues name = new ContentValues();
        name.put("name", "Keynote (moved)");
        // The session is renamed in the copy only, so the test can tell which file is open
        // afterwards.
        db.update("event", name, "serial = ?", new String[]{"1"});
        ContentValues version = new ContentValues();
        version.put("db_version", 2);
        // The version is also raised inside the copy's info row, since getDatabaseVersion is read
        // from the open database.
        db.update("info", version, "serial = 1", null);
        db.close();
        // Records version 2 as committed, the state a finished download leaves behind.
        DatabaseManager.saveVersion(2);

        assertTrue(DatabaseManager.prepareDatabase(context));

        // After the second prepare, the saved path points at the "_2" file.
        assertEquals(next.getPath(), DatabaseManager.getSavedPath().getPath());
        assertEquals(2, DatabaseManager.getDatabaseVersion());
        assertEquals("Keynote (moved)", new Event2(1).name());
    }

    @Test
    public void changeListIsAppliedToTheOpenDatabase() {
        // The change list is two statements, separated by a line of ";;;;;". The second one raises
        // the version to 3.
        DatabaseManager.applyIncrementalUpdate(
                "UPDATE event SET name = 'Opening Talk' WHERE serial = 1\n;;;;;\nUPDATE info SET db_version = 3 WHERE serial = 1");
        // Runs what is queued on the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(3, DatabaseManager.getDatabaseVersion());
        assertEquals("Opening Talk", new Event2(1).name());
    }

    @Test
    public void favouriteAndNoteAreSavedAndReadBack() {
        Event2 session = new Event2(2);
        // the favourite toggle of a session row: from unset to favourite, and back
        assertEquals(1, session.getBadgeCount(context, 0));
        assertTrue(EventFavorites.isFavorite(2));
        assertTrue(EventFavorites.getFavoriteSerials().contains(2L));

        // The note is kept under the table name "event" and the session's serial.
        NoteFavorites.saveNote("event", 2, "Bring the slides", 0f);
        NoteFavorites.NoteFavorite note = NoteFavorites.getNote("event", 2);
        assertNotNull(note);
        assertEquals("Bring the slides", note.note);

        // Called with 1, it turns the favourite off again and returns 0.
        assertEquals(0, session.getBadgeCount(context, 1));
        assertFalse(EventFavorites.isFavorite(2));
    }

    @Test
    public void favouritesAreExportedAsAnEmail() {
        // Makes session 1 a favourite so the export has something to list.
        new Event2(1).getBadgeCount(context, 0);
        ArrayList<TabConfig.Tab> tabs = new ArrayList<>();
        // A single Sessions tab over the event table, exported as favourites.
        tabs.add(new TabConfig(new JSONArray()).new Tab(new String[0], "event", "Sessions", "fav", 1, false, "", ""));

        FavoritesExporter.exportFavorites(context, tabs);

        // The export starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Opening Keynote"));
    }

    @Test
    public void meetingsAreExportedFromAMeetingTab() {
        Meeting meeting = new Meeting("export-meeting");
        meeting.setName("Partner Lunch");
        meeting.setStartDate(new java.util.Date());
        meeting.setEndDate(new java.util.Date());
        // save must succeed, so the meeting exists before the export reads it.
        assertTrue(meeting.save());
        ArrayList<TabConfig.Tab> tabs = new ArrayList<>();
        // A Meetings tab with an empty table name, exported as meetings.
        tabs.add(new TabConfig(new JSONArray()).new Tab(new String[0], "", "Meetings", "meeting", 1, false, "", ""));

        FavoritesExporter.exportFavorites(context, tabs);

        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Partner Lunch"));
    }
}
