package com.selbero.azimov.sections;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proxy.ViewIds;
import com.selbero.azimov.model.DatabaseManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.SignedInApp;

/**
 * The sections of a session's page on the sample event: the description and the speakers (in their
 * tab), the favourite row, the reminder, the related sessions (a tap opens the session) and the
 * session's links.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailSectionsTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it after the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Each test prepares the sample event in its own new folder, so no test starts from
        // another's storage.
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // Pairs with setUp, so every prepared app is stopped before the next test prepares
        // another.
        app.stop();
    }

    @Test
    public void theSessionPageShowsItsDescriptionAndSpeakers() {
        // The expected fragments put '|' between neighbouring texts, so the speaker's name and
        // role must follow the Speakers heading in that order.
        String shown = texts(app.open("/event?serial=1").getView());
        assertTrue(shown, shown.contains("|The opening talk of the conference.|"));
        assertTrue(shown, shown.contains("|Speakers|Ada Example|Chief Engineer, Example Ltd|"));
    }

    @Test
    public void theFavouriteRowAddsTheSession() {
        Fragment session = app.open("/event?serial=1");
        View favorite = session.getView().findViewById(ViewIds.favorite);
        // The title is looked up through the favourite control's parent, so it is the title on the
        // same row, not any title on the page.
        TextView title = ((View) favorite.getParent()).findViewById(ViewIds.title);
        String before = title.getText().toString();
        favorite.performClick();
        SignedInApp.settle(5);
        // Only a change of the row's title is checked, not its exact wording.
        assertTrue(before + " -> " + title.getText(), !before.equals(title.getText().toString()));
        String favorites = texts(app.open("/favorites").getView());
        assertTrue(favorites, favorites.contains("Opening Keynote"));
    }

    @Test
    public void aFavouredSessionGoesToTheDeviceCalendarAndAnUnfavouredOneDoesNot() {
        // Calendar read and write permissions are granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers DeviceCalendar under the calendar authority, so calendar queries and inserts
        // made during the test reach this provider.
        DeviceCalendar calendar = Robolectric.buildContentProvider(DeviceCalendar.class)
                .create(CalendarContract.AUTHORITY).get();
        View favorite = app.open("/event?serial=1").getView().findViewById(ViewIds.favorite);

        favorite.performClick();
        SignedInApp.settle(5);
        assertEquals(1, calendar.entries.size());
        assertEquals("Opening Keynote", calendar.entries.get(0).getAsString(CalendarContract.Events.TITLE));

        favorite.performClick();
        SignedInApp.settle(5);
        // The second tap unfavours the session, and the count stays at one: no second event is
        // inserted.
        assertEquals(1, calendar.entries.size());
    }

    @Test
    public void aReminderSetForTheSessionIsScheduled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Only an upcoming session takes a reminder: the sample's session moves to tomorrow.
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC).plusDays(1).truncatedTo(ChronoUnit.MINUTES);
        // Matches the text format written into time_start and time_stop, read as UTC wall time.
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Moves session 1 to a one-hour slot starting at the truncated start, e.g. 10:30:00 to
        // 11:30:00 tomorrow.
        DatabaseManager.getOpenDatabase().getDatabase().execSQL("UPDATE event SET time_start = ?, time_stop = ? WHERE serial = 1",
                new Object[] {start.format(utc), start.plusHours(1).format(utc)});
        Fragment session = app.open("/event?serial=1");
        SignedInApp.tap(session.getView(), "ADD REMINDER");
        SignedInApp.settle(5);
        Dialog picker = ShadowDialog.getLatestDialog();
        SignedInApp.tap(picker.getWindow().getDecorView(), "15 minutes before");
        // for this session only
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Apply is pressed on the first picker after the scope dialog has been answered.
        picker.findViewById(ViewIds.apply_btn).performClick();
        SignedInApp.settle(5);

        assertTrue(texts(session.getView()), texts(session.getView()).contains("EDIT REMINDER"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Start minus fifteen minutes as UTC epoch milliseconds; a 10:30:00 start gives a 10:15:00
        // trigger, exact because seconds were truncated.
        assertEquals(start.minusMinutes(15).toInstant(ZoneOffset.UTC).toEpochMilli(), alarm.triggerAtTime);
    }

    @Test
    public void aCenteredHeaderCentresTheSessionsName() {
        // a centered header style with no text_alignment option
        DatabaseManager.getOpenDatabase().getDatabase().execSQL("UPDATE details_display SET options = ? WHERE serial = 5",
                new Object[] {"{\"type\":\"centered\"}"});
        // The header style row is updated before the page is opened.
        TextView name = app.open("/event?serial=1").getView().findViewById(ViewIds.header_name);
        assertEquals("Opening Keynote", name.getText().toString());
        // The mask keeps only the horizontal bits, so any vertical gravity on the view does not
        // affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void aRelatedSessionOpensFromTheSessionsPage() {
        Fragment session = app.open("/event?serial=1");
        String shown = texts(session.getView());
        assertTrue(shown, shown.contains("Related sessions|") && shown.contains("Data on Small Devices"));
        assertTrue(shown, shown.contains("Links|Slides"));

        SignedInApp.tap(session.getView(), "Data on Small Devices");
        SignedInApp.settle(5);
        // The tap starts an activity rather than changing the current page; the recorded intent is
        // taken from the session's activity.
        Intent next = shadowOf(session.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        // The page is built from the started intent, so its header shows the related session's
        // name.
        Fragment opened = SignedInApp.show(next);
        TextView name = opened.getView().findViewById(ViewIds.header_name);
        assertEquals("Data on Small Devices", name.getText().toString());
    }

    /** The device's calendar: one visible calendar; it keeps the entries that are added to it. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * A CopyOnWriteArrayList lets inserts and the test's reads happen on different threads
         * without extra locking.
         */
        final List<ContentValues> entries = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns come from the caller's projection. For the calendars URI the one row has two
            // values, so a projection of any other length makes addRow throw. Other URIs get an
            // empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(CalendarContract.Calendars.CONTENT_URI)) {
                cursor.addRow(new Object[] {1, "ada@example.com"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(CalendarContract.Events.CONTENT_URI)) {
                entries.add(values);
                // The returned id is the list size after adding, so the first event gets id 1 and
                // the second id 2.
                return ContentUris.withAppendedId(uri, entries.size());
            }
            // Inserts to other URIs, such as reminders, are not kept and always get id 1.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is removed, so entries keeps every inserted event and zero rows are
            // reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
