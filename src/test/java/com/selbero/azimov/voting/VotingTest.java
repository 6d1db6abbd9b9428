/*
 * Runs the prepared event with voting switched on for speakers. Casting a vote with a speaker
 * page's favourite star is checked against the server's "vote_list", and a second vote in the same
 * category must show the "already voted" text and store nothing. A test server state in a
 * temporary folder backs each test, and tearDown stops the app.
 */
package com.selbero.azimov.voting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.SemanticStrings;
import app.proxy.ViewIds;

import com.selbero.azimov.Settings2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SignedInApp;

/**
 * Voting on the sample event, its speakers set as the voting display type: the favourite star of a
 * speaker's page casts a vote that the server counts, and a second vote in the same category is
 * refused with the "already voted" message; the favourites' votes tab lists the attendee's votes.
 */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // The settings are written after the app starts but before any page opens, so the pages
        // read them when they are built.
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
        // the event's settings, where the app keeps them: its speakers are voted for
        RuntimeEnvironment.getApplication().getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putBoolean(Settings2.buildKey("CONFIG_voting_enabled", "false"), true)
                .putString(Settings2.buildKey("CONFIG_voting_detail_display_type", "et_voting"), "et_speaker")
                .commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aVoteIsCountedOnceInItsCategory() throws Exception {
        Fragment ada = app.open("/index?serial=1");
        // The favourite star on speaker 1's page casts the vote.
        ada.getView().findViewById(ViewIds.favorite).performClick();
        SignedInApp.settle(20);
        JSONObject votes = app.saved("favorites", "101", "vote_list");
        // The vote is keyed by the speaker's serial. The message prints all saved state if the
        // check fails.
        assertTrue(app.saved().toString(), votes.has("1"));

        // Ben is a speaker too: the category already has the attendee's vote
        Fragment ben = app.open("/index?serial=2");
        ben.getView().findViewById(ViewIds.favorite).performClick();
        SignedInApp.settle(20);
        // The whole window is searched, not just the fragment's views, so the message is found
        // wherever it is shown.
        View window = ben.getActivity().getWindow().getDecorView();
        assertTrue(hasText(window, SemanticStrings.getVotingAlreadyVotedText()));
        // The refused vote leaves no key "2" in the list.
        assertFalse(app.saved("favorites", "101", "vote_list").has("2"));
    }

    @Test
    public void theVotesTabListsTheAttendeesVotes() throws Exception {
        Fragment ada = app.open("/index?serial=1");
        ada.getView().findViewById(ViewIds.favorite).performClick();
        SignedInApp.settle(20);
        assertTrue(app.saved().toString(), app.saved("favorites", "101", "vote_list").has("1"));

        View favorites = app.open("/favorites").getView();
        SignedInApp.tap(favorites, "Votes");
        SignedInApp.settle(10);
        String shown = SignedInApp.texts(favorites);
        // The "|" on both sides requires the speaker's name to be a whole shown text.
        assertTrue(shown, shown.contains("|Ada Example|"));
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose text equals the
     * given string. contentEquals compares characters only, so styled text still matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
