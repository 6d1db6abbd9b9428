/*
 * Every test clears the shared GameApi instances and builds a fresh signed-in app. Codes are
 * entered the same way each time: tap the bottom bar's enter button, pick row 1 of the options
 * dialog, type the code into the next dialog's first EditText, and confirm. The effects are then
 * read from different screens: the leaderboard's list rows, the file last loaded into the rules
 * WebView, the activity started by tapping an action, and the second page of the game's ViewPager.
 */
package com.selbero.azimov.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.proxy.ViewIds;

import com.selbero.azimov.StringResourceIds2;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SignedInApp;

/**
 * The game's leaderboard and rules on the sample event, for the signed-in attendee: points won with
 * a booth code put the attendee on the leaderboard, the rules page shows the event's rules, an action
 * opens its details, and an attendee's code entered puts them in "My network".
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // instances is a static member of GameApi. Clearing it keeps one test's game state out of
        // the next.
        GameApi.instances.clear();
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pointsWonPutTheAttendeeOnTheLeaderboard() {
        Fragment game = app.open("/game");
        SignedInApp.tap(game.getView(), game.getString(StringResourceIds2.game_enter_button_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // by hand
        // Lets the manual-entry dialog replace the options dialog before it is looked up.
        SignedInApp.settle(5);
        AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        // first returns the first EditText found under the dialog's decor view.
        SignedInApp.first(manual.getWindow().getDecorView(), EditText.class).setText("BOOTH-1");
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);

        Fragment board = app.open("/leaderboard");
        ListView list = board.getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        // The signed-in attendee is the only one with points, so there is exactly one row.
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        // The rank is shown with a leading "#".
        assertEquals("#1", ((TextView) row.findViewById(ViewIds.game_leaderboard_rank)).getText().toString());
        assertEquals("Ada Example", ((TextView) row.findViewById(ViewIds.game_leaderboard_name)).getText().toString());
        String points = ((TextView) row.findViewById(ViewIds.game_leaderboard_points)).getText().toString();
        // Only checks that the text contains the 15 points the booth code gave. Any wording around
        // the number is not checked.
        assertTrue(points, points.contains("15"));
    }

    @Test
    public void theRulesPageShowsTheEventsRules() throws Exception {
        Fragment rules = app.open("/game_rules");
        WebView web = rules.getView().findViewById(ViewIds.game_rules);
        String url = shadowOf(web).getLastLoadedUrl();
        // The null check keeps a page that was never loaded from failing with an exception instead
        // of the assertion.
        assertTrue(String.valueOf(url), url != null && url.endsWith("game_rules.html"));
        // The loaded URL is a file URI, so it is turned into a File and the page the app wrote is
        // read back as UTF-8.
        String page = new String(Files.readAllBytes(new File(URI.create(url)).toPath()), StandardCharsets.UTF_8);
        // The whole page is compared, so the event's rules must be written out unchanged,
        // including their app-scheme link.
        assertEquals("<p>Visit booths.</p><a href=\"azimov:///schedule\">Sessions</a>", page);
    }

    @Test
    public void anActionOpensItsDetails() {
        Fragment game = app.open("/game");
        RecyclerView grid = game.getView().findViewById(ViewIds.rv_game_actions_grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick(); // the booth
        SignedInApp.settle(5);
        // Tapping an action starts a new activity. Its intent is taken from the shadow and shown
        // with SignedInApp.show to get the details fragment.
        Intent next = shadowOf(game.requireActivity()).getNextStartedActivity();
        Fragment details = SignedInApp.show(next);
        assertTrue(String.valueOf(details), details instanceof GameActionDetailsFragment);
        String shown = SignedInApp.texts(details.getView());
        // endsWith checks only the last texts: points, title and instructions. Anything shown
        // before them is not checked.
        assertTrue(shown, shown.endsWith("|15 points|Visit the booth|Enter the code shown at the sponsor booth.|"));
    }

    @Test
    public void anAttendeesCodePutsThemInMyNetwork() {
        Fragment game = app.open("/game");
        SignedInApp.tap(game.getView(), game.getString(StringResourceIds2.game_enter_button_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // by hand
        SignedInApp.settle(5);
        AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        SignedInApp.first(manual.getWindow().getDecorView(), EditText.class).setText("QR-102"); // Ben's code
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);

        ViewPager tabs = game.getView().findViewById(ViewIds.view_pager);
        // The page title is read from the adapter, so the check holds even before the page is
        // shown.
        assertEquals("My network", String.valueOf(tabs.getAdapter().getPageTitle(1)));
        tabs.setCurrentItem(1);
        // Lets the pager build the second page's grid before it is looked up.
        SignedInApp.settle(5);
        GridView network = game.getView().findViewById(ViewIds.game_my_network_attendee_grid);
        // The grid must hold exactly one attendee, the one whose code was entered.
        assertEquals("Ben Sample|", SignedInApp.texts(network));
    }
}
