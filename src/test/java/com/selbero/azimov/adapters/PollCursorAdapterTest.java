/*
 * Drives PollCursorAdapter's binding on a row inflated from row_poll, with LivePoll objects built
 * from one-row cursors. One test checks the vote flow: the checked radio option's index reaches
 * the submit callback and the submit button gives way to a pending notice. The other checks that
 * an answered poll whose group_id equals its own _id shows its chart. Views are bound through
 * createViewHolder and the bind methods directly, without a ListView.
 */
package com.selbero.azimov.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.database.LivePoll;
import com.selbero.azimov.view.ViewCache;

import app.proxy.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PollCursorAdapterTest {

    /** A live poll vote sends the index of the checked option, not counting the separators. */
    @Test
    public void submittingAVoteSendsTheCheckedOption() {
        Context context = RuntimeEnvironment.getApplication();
        // Three options with zero results, no answers and answers_sent 0 make the poll open for
        // voting. The values follow the column order of the poll helper.
        LivePoll poll = poll(42, "Best talk?", "single", "[\"Keynote\",\"Panel\",\"Demo\"]",
                "[0,0,0]", 0, "[]", 0, null, null, null, "Open", null, null);

        final List<Object> sent = new ArrayList<>();
        PollCursorAdapter adapter = new PollCursorAdapter(context, true,
                (pollId, answers) -> { sent.add(pollId); sent.add(answers); });
        View row = LayoutInflater.from(context).inflate(LayoutIds.row_poll, null, false);
        ViewCache cache = adapter.createViewHolder(row);

        adapter.bindVoteControls(context, poll, cache);
        RadioGroup options = row.findViewById(ViewIds.options);
        List<CompoundButton> buttons = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            // The radio group can hold non-button children, such as separators, so only
            // CompoundButtons are counted as options.
            if (options.getChildAt(i) instanceof CompoundButton) {
                buttons.add((CompoundButton) options.getChildAt(i));
            }
        }
        assertEquals(3, buttons.size());
        // Checking the second of the three buttons gives answer index 1, which the assertions
        // below expect as the singleton list [1].
        buttons.get(1).setChecked(true);
        row.findViewById(ViewIds.btn_submit).performClick();

        assertEquals(42, sent.get(0));
        assertEquals(java.util.Collections.singletonList(1), sent.get(1));
        assertEquals(View.GONE, row.findViewById(ViewIds.btn_submit).getVisibility());
        assertTrue(row.findViewById(ViewIds.submitted_pending).getVisibility() == View.VISIBLE);
    }

    /** The results of a first-round poll show while its second round is not stored yet. */
    @Test
    public void aFirstRoundPollShowsItsResultsBeforeItsSecondRoundArrives() {
        Context context = RuntimeEnvironment.getApplication();
        // Results [1,2] from 3 users, answer [1] already sent, and group_id 43, which equals the
        // poll's own _id.
        LivePoll poll = poll(43, "Best talk?", "single", "[\"Keynote\",\"Panel\"]",
                "[1,2]", 3, "[1]", 1, null, 43, null, "Open", null, null);

        PollCursorAdapter adapter = new PollCursorAdapter(context, true, (pollId, answers) -> { });
        View row = LayoutInflater.from(context).inflate(LayoutIds.row_poll, null, false);
        ViewCache cache = adapter.createViewHolder(row);

        adapter.bindChartView(context, poll, cache);
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.chart).getVisibility());
    }

    private static LivePoll poll(Object... row) {
        // The column names and their order must match the positional values passed to poll.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "question", "type", "options",
                "results", "num_users", "answers", "answers_sent", "time_close", "group_id",
                "chart_type", "header", "pvalue", "time_open"});
        cursor.addRow(row);
        // LivePoll reads from the cursor's current row, so the cursor is moved onto its only row
        // first.
        cursor.moveToFirst();
        return new LivePoll(cursor);
    }
}
