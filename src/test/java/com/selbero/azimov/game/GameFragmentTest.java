/*
 * Instead of SignedInApp's prepared event, this test starts the server itself on a "state" folder
 * and signs in with the second attendee's credentials on the login screen. It then opens /game
 * from an explicit intent, counts the action grid, enters a code by hand, and checks the game
 * state held by GameApi rather than the screen text.
 */
package com.selbero.azimov.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NavigationBundles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.proxy.ViewIds;
import server.ServerSetup;
import server.SignedInApp;
import server.StandInServer;

/**
 * The game screen (/game) of a signed-in attendee against the stand-in server: the actions of the
 * event's game are listed, and a code entered through the bottom bar unlocks its action.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        // Clears the static GameApi instances so no earlier test's game state is reused.
        GameApi.instances.clear();
        server = ServerSetup.start(RuntimeEnvironment.getApplication(), tmp.newFolder("state"));
        // Signing in needs the running server, so it comes after ServerSetup.start.
        SignedInApp.signInOnLoginScreen("ben@example.com", "ben-secret");
    }

    @After
    public void stop() {
        // Stops the server started in signIn.
        server.stop();
    }

    @Test
    public void enteredCodeUnlocksItsAction() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/game")).toAndroidUri());
        // show starts the activity from the intent and returns the fragment it shows.
        Fragment screen = SignedInApp.show(intent);
        assertTrue(String.valueOf(screen), screen instanceof GameFragment);
        RecyclerView grid = screen.getView().findViewById(ViewIds.rv_game_actions_grid);
        assertNotNull(grid);
        assertEquals(3 + 1, grid.getAdapter().getItemCount()); // the actions and the footer cell

        // bottom bar: enter a code, by hand
        SignedInApp.tap(screen.getView(), screen.getString(StringResourceIds2.game_enter_button_title));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the options dialog opens the manual-entry dialog.
        options.getListView().performItemClick(null, 1, 1);
        SignedInApp.settle(20);
        AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        // first returns the first EditText under the dialog's decor view.
        EditText input = SignedInApp.first(manual.getWindow().getDecorView(), EditText.class);
        input.setText("BOOTH-1");
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);

        // getTab looks up an action by its key. The booth action is the one the entered code
        // belongs to.
        GameAction booth = GameApi.getInstance().getTab("booth");
        assertNotNull(booth.getUser());
        // One code was entered, so the attendee's count on this action is 1.
        assertEquals(Integer.valueOf(1), booth.getUser().getCount());
        // The rank's score is the 15 points from this single code.
        assertEquals(Integer.valueOf(15), GameApi.getInstance().getRank().getScore());
        // An untouched action has no user record at all (null), rather than a count of zero.
        assertEquals(null, GameApi.getInstance().getTab("add_feedback").getUser());
    }
}
