/*
 * Drives the speaker recommendations route through a SignedInApp built on the prepared event in a
 * per-test folder, and checks the text of the fragment it opens. Each test opens ROUTE, lays the
 * fragment's root out at a fixed size with laidOut, and reads it with SignedInApp.texts. The hide
 * test finds the first BaseMatchView depth-first and long-clicks it. It then clicks the delete
 * item found in the activity's window and reopens the route to read the list again. The guest test
 * signs out before opening the route, then signs in through the login dialog on that same screen.
 */
package app.attendee.list;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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
 * The recommendations screen (/recommendations) on the proxy's speaker matches of the sample event:
 * the recommended speaker is listed with the proxy's phrase, a match selected and hidden is gone
 * from the list, and a guest who logs in from the empty list gets the matches.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListFragmentTest {
    /**
     * All three tests open this one route with obj_types et, sub_type speaker and source proxy, so
     * changing it changes what each of them reads.
     */
    private static final String ROUTE = "/recommendations?obj_types=et&sub_type=speaker&source=proxy";
    /**
     * The rule gives each test a new folder, deleted after the test, which setUp hands to
     * SignedInApp.onPreparedEvent.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the app built in setUp is always stopped.
        app.stop();
    }

    /**
     * Forces a measure and layout pass at exactly 1000 by 4000 pixels, so a list inside the
     * fragment creates and binds its rows before texts reads them. The tall height leaves room for
     * several rows. getView must not be null here, so the fragment's view has to exist already.
     */
    private static View laidOut(Fragment screen) {
        View root = screen.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 4000);
        return root;
    }

    /**
     * Searches depth-first in child order. It returns the view itself if it is a BaseMatchView,
     * otherwise the first one among its descendants, or null when the tree has none.
     */
    private static BaseMatchView firstMatch(View view) {
        if (view instanceof BaseMatchView) {
            return (BaseMatchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseMatchView found = firstMatch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRecommendedSpeakerIsListedWithItsPhrase() {
        Fragment screen = app.open(ROUTE);
        // The screen's toString is the failure message, so a wrong fragment type reports what
        // actually opened.
        assertTrue(String.valueOf(screen), screen instanceof MatchListFragment);
        SignedInApp.settle(20);
        String shown = texts(laidOut(screen));
        // The whole shown text is the message, so a failing check prints everything that was on
        // screen.
        assertTrue(shown, shown.contains("Ben Sample"));
        assertTrue(shown, shown.contains("Shares your interests"));
    }

    @Test
    public void aHiddenMatchIsNoLongerListed() {
        Fragment screen = app.open(ROUTE);
        SignedInApp.settle(20);
        // Null means no match row was laid out; the message then prints the screen's text to show
        // why.
        BaseMatchView match = firstMatch(laidOut(screen));
        assertNotNull(texts(screen.getView()), match);
        // The long click starts the selection whose hide action is looked up next.
        match.performLongClick();
        SignedInApp.settle(2);
        // The lookup starts from the window's decor view rather than the fragment's view, so a
        // menu item that sits outside the fragment is found too.
        View hide = screen.requireActivity().getWindow().getDecorView().findViewById(ViewIds.menu_item_delete);
        assertNotNull("the hide action of the selection", hide);
        hide.performClick();
        SignedInApp.settle(10);

        // The route is opened again, so the check reads a newly built list rather than the one
        // just edited in place.
        String shown = texts(laidOut(app.open(ROUTE)));
        assertFalse(shown, shown.contains("Ben Sample"));
    }

    @Test
    public void aGuestWhoLogsInFromTheEmptyListGetsTheMatches() {
        app.open("/logout");
        Fragment screen = app.open(ROUTE);
        View window = screen.requireActivity().getWindow().getDecorView();
        // The button is found by its visible label, searched across the whole window.
        SignedInApp.tap(window, "Login");
        SignedInApp.signInOnLoginDialog(screen.requireActivity(), "ada@example.com", "ada-secret");
        SignedInApp.settle(20);
        // The same screen instance is read after the sign-in, so its list must fill in place
        // without the route being opened again.
        String shown = texts(laidOut(screen));
        assertTrue(shown, shown.contains("Ben Sample"));
    }
}
