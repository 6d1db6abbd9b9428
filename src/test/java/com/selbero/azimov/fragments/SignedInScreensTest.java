/*
 * Runs the signed-in attendee's routes on a SignedInApp built on the prepared event in a per-test
 * folder. Each test checks either the text the opened fragment shows, through SignedInApp.texts,
 * or what the server saved, through app.saved. Write tests type into a field, press a button or
 * menu item, call settle and then read the saved collection. The helper only asserts that a
 * collection holds exactly one entry and returns it. The two tag tests first call
 * awaitAttendeeData, which runs a profile activity until AttendeeApi reports it is attached and
 * then destroys it. tab finds a view by its visible title.
 */
package com.selbero.azimov.fragments;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;
import com.selbero.azimov.services.AttendeeApi;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.login2.LoginFragment;
import app.proxy.ViewIds;
import server.SignedInApp;

/**
 * The signed-in attendee's screens on the sample event and the stand-in server: the login screen
 * passing on to its redirect, the attendee list, own profile, roles, sessions with polls and tag lists
 * the server gave, signing out, and what the attendee writes (a direct message, a social post and
 * reply, a live-stream message, own tags) reaching it; a social thread with its reply, reopened and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInScreensTest {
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

    /**
     * Opens a first screen after the sign-in, whose resume starts the attendee sync, waits for the
     * attendee database that it brings (the tag screens read it as they open), and leaves the screen.
     */
    private static void awaitAttendeeData() {
        // The activity is built directly and held as an ActivityController, so it can be paused,
        // stopped and destroyed once the wait is over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/my_profile")).toAndroidUri());
        ActivityController<DualPanelActivity> first = Robolectric.buildActivity(DualPanelActivity.class, intent).setup();
        // Waits at most 100 settle rounds. If the data never attaches, the loop just ends and the
        // tag test's own checks fail later.
        for (int i = 0; i < 100 && !AttendeeApi.getInstance().isAttached(); i++) {
            SignedInApp.settle(1);
        }
        // Tears this activity down fully before the test opens its own screen.
        first.pause().stop().destroy();
    }

    @Test
    public void attendeesRouteListsTheEventsAttendees() {
        Fragment screen = app.open("/attendees");
        assertTrue(String.valueOf(screen), screen instanceof AttendeeListFragment);
        String shown = texts(screen.getView());
        // The expected strings in these tests show that texts ends each piece with a pipe. This
        // check therefore fixes the order of names and job lines as well as their presence.
        assertTrue(shown, shown.contains("Ada Example|Chief Engineer, Example Ltd|Ben Sample|Researcher, Sample Lab|"));
    }

    @Test
    public void myProfileShowsTheAttendeesName() {
        Fragment profile = app.open("/my_profile");
        assertTrue(String.valueOf(profile), profile instanceof MyProfileFragment);
        String shown = texts(profile.getView());
        assertTrue(shown, shown.contains("Ada Example"));
    }

    @Test
    public void rolesRouteListsTheAttendeesRoles() {
        Fragment screen = app.open("/roles");
        assertTrue(String.valueOf(screen), screen instanceof RolesListFragment);
        // assertEquals compares the whole text, so any extra role or label on the screen fails the
        // test.
        assertEquals("Attendee|Speaker|", texts(screen.getView()));
    }

    @Test
    public void logoutDialogRouteAsksAndSignsTheAttendeeOut() {
        app.open("/logout_dialog");
        // The latest dialog is cast to the platform AlertDialog, while the thread deletion below
        // casts to the androidx one.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("shown", dialog != null && dialog.isShowing());
        // The positive button confirms the sign-out, and settle runs before the login flag is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(10);
        assertFalse(AttendeeApi.getInstance().hasAttendeeLogin());
    }

    @Test
    public void pollSessionsRouteListsTheSessionsWithOpenPolls() {
        Fragment screen = app.open("/sessions_with_polls");
        assertTrue(String.valueOf(screen), screen instanceof PollEventsFragment);
        String shown = texts(screen.getView());
        assertTrue(shown, shown.contains("Opening Keynote") && shown.contains("Data on Small Devices"));
        assertFalse(shown, shown.contains("Closing Panel"));
    }

    @Test
    public void loginRouteGoesOnToItsRedirectForTheSignedInAttendee() {
        // The redirect is URL-encoded, so its own query survives as one value of the redirect
        // parameter.
        Fragment login = app.open("/login?redirect=" + Uri.encode("/event?serial=2"));
        assertTrue(String.valueOf(login), login instanceof LoginFragment);

        // The login screen starts a new activity for the redirect. The intent carries the target
        // Uri under NavigationBundles.KEY.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri opened = next.getParcelableExtra(NavigationBundles.KEY);
        assertEquals("/event", opened.getPath());
        assertEquals("2", opened.getQueryParameter("serial"));
    }

    @Test
    public void logoutRouteSignsTheAttendeeOut() throws Exception {
        app.open("/logout");
        // The flag is checked straight after open with no settle, so the sign-out must be done by
        // the time open returns.
        assertFalse(AttendeeApi.getInstance().hasAttendeeLogin());
        // the server's session has ended too
        assertEquals(0, app.saved("sessions").length());
        String attendees = texts(app.open("/attendees").getView());
        // With no sign-in, the attendee list no longer shows the other attendee.
        assertFalse(attendees, attendees.contains("Ben Sample"));
    }

    @Test
    public void aDirectMessageReachesTheServerAndTheInbox() throws Exception {
        // serial=102 names the recipient, which is checked below as recipient_id.
        Fragment conversation = app.open("/messages?serial=102");
        assertTrue(String.valueOf(conversation), conversation instanceof DirectMessageConversationFragment);
        EditText input = conversation.getView().findViewById(ViewIds.txt_submit);
        input.setText("See you at the keynote?");
        conversation.getView().findViewById(ViewIds.btn_submit).performClick();
        SignedInApp.settle(5);

        // the inbox sends what is pending as it opens
        String inbox = texts(app.open("/inbox").getView());
        assertTrue(inbox, inbox.contains("Ben Sample"));
        // only fails unless exactly one message was kept, so a double send shows up here.
        JSONObject kept = only(app.saved("messages"));
        assertEquals("See you at the keynote?", kept.optString("message"));
        assertEquals(102, kept.optLong("recipient_id"));
    }

    @Test
    public void aSocialPostAndAReplyReachTheFeed() throws Exception {
        Fragment post = app.open("/psn_post");
        assertTrue(String.valueOf(post), post instanceof PsnPostFragment);
        EditText text = post.getView().findViewById(ViewIds.et_message);
        text.setText("Great keynote #opening");
        // The post is sent from the activity's options menu, so the click goes through the
        // activity's shadow rather than a view.
        shadowOf(post.getActivity()).clickMenuItem(ViewIds.menu_post);
        SignedInApp.settle(20);

        // only returns the single entry whatever its key; the post carries its own uuid inside it.
        JSONObject kept = only(app.saved("social", "sample_event"));
        assertEquals("Great keynote #opening", kept.optString("message"));
        // The tag is stored without its hash sign: typing "#opening" gives the array ["opening"].
        assertEquals("[\"opening\"]", kept.optJSONArray("hashtags").toString());
        String shown = texts(app.open("/psn").getView());
        assertTrue(shown, shown.contains("Great keynote #opening"));

        // The post's uuid is both the serial of the thread route and the parent_uuid the reply
        // must carry.
        String uuid = kept.getString("uuid");
        Fragment thread = app.open("/psn_message?serial=" + uuid);
        assertTrue(String.valueOf(thread), thread instanceof PsnMessageFragment);
        ((EditText) thread.getView().findViewById(ViewIds.et_comment)).setText("Agreed!");
        thread.getView().findViewById(ViewIds.bn_send).performClick();
        SignedInApp.settle(20);
        JSONObject feed = app.saved("social", "sample_event");
        // The feed holds two entries after the reply. Removing the post's key leaves just the
        // reply for only to return.
        assertEquals(feed.toString(), 2, feed.length());
        feed.remove(uuid);
        JSONObject reply = only(feed);
        assertEquals("Agreed!", reply.optString("message"));
        assertEquals(uuid, reply.optString("parent_uuid"));
    }

    @Test
    public void anAttendeeWithAHiddenProfileOptsInOnTheSocialScreen() throws Exception {
        // The profile is hidden through AttendeeApi before the social screen opens, so that screen
        // offers the opt-in button.
        AttendeeApi.getInstance().setProfileHidden(RuntimeEnvironment.getApplication(), null);
        SignedInApp.settle(10);
        Fragment screen = app.open("/psn");
        // The button is tapped by the text of the opt-in string resource, which is the label the
        // screen shows.
        SignedInApp.tap(screen.getView(), screen.getString(StringResourceIds2.psn_button_opt_in));
        SignedInApp.settle(20);
        // The server keeps the visibility as the string "1".
        assertEquals("1", app.saved("profiles", "101").optString("profile_visible"));
        // After opting in, the app no longer requires a login.
        assertFalse(AttendeeApi.getInstance().isLoginRequired());
    }

    @Test
    public void aThreadShowsItsReplyUnderThePostAndItsDeletionLeavesTheFeed() throws Exception {
        Fragment post = app.open("/psn_post");
        ((EditText) post.getView().findViewById(ViewIds.et_message)).setText("Great keynote");
        shadowOf(post.getActivity()).clickMenuItem(ViewIds.menu_post);
        SignedInApp.settle(20);
        // The first key is taken as the post's uuid, which holds as long as this post is the only
        // entry in the feed.
        String uuid = app.saved("social", "sample_event").keys().next();
        Fragment thread = app.open("/psn_message?serial=" + uuid);
        ((EditText) thread.getView().findViewById(ViewIds.et_comment)).setText("Agreed!");
        thread.getView().findViewById(ViewIds.bn_send).performClick();
        SignedInApp.settle(20);
        // The pipes on both sides make the author's name and the reply text adjacent pieces.
        assertTrue(texts(thread.getView()), texts(thread.getView()).contains("|Ada Example|Agreed!|"));

        // reopened: the post heads the thread and the reply follows it
        thread = app.open("/psn_message?serial=" + uuid);
        String shown = texts(thread.getView());
        // startsWith puts the post at the top of the thread. The space after the post text is part
        // of what the screen shows.
        assertTrue(shown, shown.startsWith("Ada Example|Great keynote |") && shown.contains("|Ada Example|Agreed!|"));

        shadowOf(thread.getActivity()).clickMenuItem(13); // the thread's delete
        SignedInApp.settle(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);
        // The post must be gone from the server's feed and from a freshly opened social screen.
        assertFalse(app.saved("social", "sample_event").has(uuid));
        shown = texts(app.open("/psn").getView());
        assertFalse(shown, shown.contains("Great keynote"));
    }

    @Test
    public void aLiveStreamMessageReachesTheSessionsStream() throws Exception {
        // The session_id value is the stream id that the kept message must repeat as stream_id.
        Fragment composer = app.open("/session_live_stream_compose?session_id=event:::1");
        assertTrue(String.valueOf(composer), composer instanceof LiveStreamComposerFragment);
        EditText text = composer.getView().findViewById(ViewIds.session_live_stream_composer_edit);
        // The padded text tests trimming: the kept message must have no leading or trailing
        // spaces.
        text.setText("  Will the slides be shared?  ");
        composer.getView().findViewById(ViewIds.btn_post).performClick();
        SignedInApp.settle(20);

        JSONObject kept = only(app.saved("stream"));
        assertEquals("Will the slides be shared?", kept.optString("message"));
        assertEquals("event:::1", kept.optString("stream_id"));
        // The composer's activity finishes once the post is sent.
        assertTrue(composer.getActivity().isFinishing());

        // the session's page shows it in its live stream tab
        Fragment session = app.open("/event?serial=1");
        // The Live tab is found as a TextView by its label, ignoring case.
        View tab = tab(session.getView(), "Live");
        assertTrue(texts(session.getView()), tab != null);
        tab.performClick();
        SignedInApp.settle(20);
        // The stream is a fragment in fragment_live_stream_section of the session's activity, not
        // part of the session fragment's view.
        Fragment stream = session.getActivity().getSupportFragmentManager().findFragmentById(ViewIds.fragment_live_stream_section);
        assertTrue(String.valueOf(stream), stream instanceof SessionLiveStreamFragment);
        String shown = texts(stream.getView());
        assertTrue(shown, shown.contains("Will the slides be shared?|"));
    }

    @Test
    public void aSessionsLiveStreamOpensItsConfiguredTimeBeforeTheStart() {
        // the event's update: the session starts in ten minutes and runs an hour, streams open 15 minutes ahead
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC).plusMinutes(10);
        // Times are written in UTC. With the start 10 minutes away and session_live_start at 900
        // seconds (15 minutes), the stream opened 5 minutes before this test reads it.
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Both statements go to applyIncrementalUpdate in one string.
        DatabaseManager.applyIncrementalUpdate("UPDATE event SET time_start = '" + start.format(utc) + "', time_stop = '"
                + start.plusHours(1).format(utc) + "' WHERE serial = 1\n;;;;;\n"
                + "INSERT INTO settings (key, value) VALUES ('CONFIG_session_live', '{\"session_live_start\":900}')");
        SignedInApp.settle(10);
        Fragment session = app.open("/event?serial=1");
        tab(session.getView(), "Live").performClick();
        SignedInApp.settle(20);
        Fragment stream = session.getActivity().getSupportFragmentManager().findFragmentById(ViewIds.fragment_live_stream_section);
        // This test takes a non-null swipeRefreshListView as the sign that the stream is open.
        assertTrue(texts(stream.getView()), ((SessionLiveStreamFragment) stream).swipeRefreshListView != null);
    }

    @Test
    public void aTagPickedOnTheTagsScreenIsSavedToTheProfile() throws Exception {
        awaitAttendeeData();
        // serial=101 is the profile whose tags are read back below.
        Fragment screen = app.open("/tags_selection?serial=101");
        assertTrue(String.valueOf(screen), screen instanceof AddTagsFragment);
        ((EditText) screen.getView().findViewById(ViewIds.txt_search_tags)).setText("off");
        SignedInApp.settle(5);
        ListView found = screen.getView().findViewById(ViewIds.list_auto_complete);
        assertEquals(1, found.getAdapter().getCount());
        // Picking entry 0 moves that tag into layout_tags_holder, which then shows only it.
        found.performItemClick(null, 0, 0);
        assertEquals("Offline sync|", texts(screen.getView().findViewById(ViewIds.layout_tags_holder)));

        // Save is an action view in the options menu. It is found by its title, compared with the
        // save string ignoring case, and its action view is clicked.
        Menu menu = shadowOf(screen.getActivity()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (screen.getString(StringResourceIds2.save).equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                menu.getItem(i).getActionView().performClick();
            }
        }
        SignedInApp.settle(20);
        // Tags are saved as a JSON array of id strings, so the picked tag is stored by its id
        // rather than its name.
        assertEquals("[\"3\"]", app.saved("profiles", "101").optString("tags"));
        assertTrue(screen.getActivity().isFinishing());
    }

    @Test
    public void aTagsListShowsTheAttendeesWithTheTag() {
        awaitAttendeeData();
        Fragment screen = app.open("/tags_list?serial=2");
        assertTrue(String.valueOf(screen), screen instanceof UrlLoaderFragment);
        String shown = texts(screen.getView());
        assertTrue(shown, shown.contains("Ben Sample"));
        // Only attendees with tag 2 appear, and the signed-in attendee is not one of them.
        assertFalse(shown, shown.contains("Ada Example"));
    }

    /**
     * Searches depth-first for the first TextView whose trimmed text equals title, ignoring case.
     * It returns null when none matches, and one caller clicks the result without checking for
     * that.
     */
    private static View tab(View view, String title) {
        if (view instanceof TextView && title.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails, with the whole object as the message, unless there is exactly one key. It then
     * returns that key's value, and getJSONObject throws if that value is not an object.
     */
    private static JSONObject only(JSONObject kept) throws Exception {
        assertEquals(kept.toString(), 1, kept.length());
        return kept.getJSONObject(kept.keys().next());
    }
}
