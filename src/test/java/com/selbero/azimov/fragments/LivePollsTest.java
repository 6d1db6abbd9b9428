/*
 * Runs the whole signed-in app against a prepared sample event in a fresh temporary folder. It
 * opens a session page, votes in its live poll, waits for the vote to reach the server, and reads
 * the stored answers and the rebound row.
 */
package com.selbero.azimov.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proxy.ViewIds;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SignedInApp;

/**
 * The live poll of a session's page on the sample event: the attendee's vote is counted by the
 * server, and the poll then shows its results instead of the options.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePollsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // TemporaryFolder gives each test a new folder, so no state from an earlier run can answer
        // the poll.
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // Stopping the app after each test releases what onPreparedEvent started.
        app.stop();
    }

    @Test
    public void aVoteIsCountedAndTheResultsShown() throws Exception {
        Fragment session = app.open("/event?serial=1");
        // The poll section is a fragment of the session's activity, found by its container id, and
        // its root view is the ListView.
        Fragment polls = session.getActivity().getSupportFragmentManager().findFragmentById(ViewIds.fragment_live_poll_section);
        ListView list = (ListView) polls.getView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Which topic next year?", ((TextView) row.findViewById(ViewIds.title)).getText().toString());

        RadioGroup options = row.findViewById(ViewIds.options);
        List<CompoundButton> buttons = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof CompoundButton) {
                buttons.add((CompoundButton) options.getChildAt(i));
            }
        }
        // Only CompoundButtons are collected, so index 1 is the second option, "Maps", and it is
        // sent as the answer [1].
        assertEquals("Maps", buttons.get(1).getText().toString());
        buttons.get(1).setChecked(true);
        row.findViewById(ViewIds.btn_submit).performClick();
        // The click only starts the submit, so this waits before the server's stored answers are
        // checked.
        SignedInApp.settle(20);

        // The saved poll_answers record "1" holds the answers under poll id "101", and the chosen
        // index 1 appears there as [1].
        assertEquals("[1]", String.valueOf(app.saved("poll_answers", "1").opt("101")));
        // A new getView binds the row from the poll's updated state instead of reusing the row
        // clicked above.
        View counted = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, counted.findViewById(ViewIds.btn_submit).getVisibility());
        assertEquals(View.VISIBLE, counted.findViewById(ViewIds.chart).getVisibility());
    }
}
