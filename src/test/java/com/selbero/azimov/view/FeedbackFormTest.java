/*
 * Drives a session page through SignedInApp. setUp writes the state file the server starts from
 * and adds a yes/no question to question set 1. Each test then opens a page by path, acts on its
 * views, runs queued work with settle and reads back what the server stored through saved. The
 * server answers are keyed by the object, type, question set and question, joined with slashes,
 * under "101". tearDown stops the app, and each test gets a fresh folder, so no state passes from
 * one test to the next.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proxy.ViewIds;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.DatabaseManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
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
 * The feedback form on a session's page of the sample event: the attendee's answers are sent, after
 * the confirmation, and kept by the server; a required question left empty is refused; a yes/no
 * question is answered; the answers that the server holds (session 2's, given on another device) show.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {
    /**
     * TemporaryFolder makes a new directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        File state = tmp.newFolder();
        // Seeds one held answer, for object 2 (session 2), set 1, question 2.
        // aRequiredQuestionLeftEmptyIsRefused counts it as the only stored answer, and
        // answersTheServerHoldsShowInTheForm expects it to reach session 2's page.
        Files.write(new File(state, "state.json").toPath(), ("{\"counters\":{\"feedback101\":1},\"feedback\":{\"101\":{\"2/event/1/2\":"
                + "{\"object_id\":\"2\",\"type\":\"event\",\"question_set_id\":\"1\",\"question_id\":\"2\","
                + "\"timestamp\":\"2026-12-15T12:00:00Z\",\"values\":[\"Held\"],\"v\":1}}}}").getBytes(StandardCharsets.UTF_8));
        // The inserts add question 3, a not-required yes/no titled "Again?", and attach it to set
        // 1 at sort order 3, after the prepared slider (question 1) and comment (question 2).
        app = SignedInApp.onPreparedEvent(state,
                "INSERT INTO feedback_question (serial, title, type, options, required, sort_order) VALUES (3, 'Again?', 'yesno', '{}', 0, 3)",
                "INSERT INTO feedback_set (serial, set_id, name, feedback_question_ref, sort_order) VALUES (3, 1, 'Session feedback', 3, 3)");
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, and stops the app that setUp
        // started.
        app.stop();
    }

    @Test
    public void anAnswerSubmittedIsKeptByTheServer() throws Exception {
        Fragment session = app.open("/event?serial=1");
        EditText comment = session.getView().findViewById(ViewIds.feedbackEditText);
        comment.setText("Great outlook");
        SignedInApp.settle(25); // the text is saved two seconds after the last change

        SignedInApp.tap(session.getView(), "Submit feedback");
        // The latest dialog must be the one the Submit tap opened. Its positive button sends the
        // answers.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);

        // kept by object, type, question set and question: the comment is question 2 of set 1
        JSONObject kept = app.saved("feedback", "101", "1/event/1/2");
        // The comment typed into session 1 is stored as a one-element values array. Printing the
        // whole stored object as the message shows what was kept if the check fails.
        assertEquals(kept.toString(), "[\"Great outlook\"]", String.valueOf(kept.optJSONArray("values")));
    }

    @Test
    public void aRequiredQuestionLeftEmptyIsRefused() throws Exception {
        Fragment session = app.open("/event?serial=1");
        // The " *" after the title marks the question as required. Its colour is read before the
        // tap so that a change afterwards can be detected.
        TextView title = SignedInApp.withText(session.getView(), "Any comments? *"); // marked as required
        int colour = title.getCurrentTextColor();

        SignedInApp.tap(session.getView(), "Submit feedback");
        SignedInApp.settle(20);

        Dialog confirm = ShadowDialog.getLatestDialog();
        // Passes both when no dialog was ever shown and when one exists but is not showing.
        assertTrue("no confirmation", confirm == null || !confirm.isShowing());
        assertNotEquals("the question shows the error", colour, title.getCurrentTextColor());
        String shown = SignedInApp.texts(session.requireActivity().getWindow().getDecorView());
        // The appended "|" requires the missing-answer message to end a shown text, not just occur
        // inside one.
        assertTrue(shown, shown.contains(session.getString(StringResourceIds2.feedback_answer_missing) + "|"));
        // Only the seeded session 2 answer is under "101", so nothing from session 1 was sent.
        assertEquals("only the held answer", 1, app.saved("feedback", "101").length());
    }

    @Test
    public void aYesNoQuestionIsAnswered() throws Exception {
        Fragment session = app.open("/event?serial=1");
        RadioButton yes = (RadioButton) SignedInApp.withText(session.getView(), session.getString(StringResourceIds2.yes));
        yes.performClick();
        SignedInApp.settle(20);

        assertTrue(yes.isChecked());
        // A "yes" answer is stored as the value "1" under question 3.
        assertEquals("[\"1\"]", String.valueOf(app.saved("feedback", "101", "1/event/1/3").optJSONArray("values")));
    }

    @Test
    public void theSliderSavesItsMinimumWhenLetGoAtTheStart() throws Exception {
        Fragment session = app.open("/event?serial=1");
        SeekBar slider = SignedInApp.first(session.getView(), SeekBar.class); // question 1: min 1, max 5
        // Progress 0 is the left end of the slider.
        slider.setProgress(0);
        // The stop-tracking callback is called by hand through the shadow, because this test is
        // about the save made when the slider is let go.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        SignedInApp.settle(20);

        // Progress 0 is stored as the question's minimum of 1, written as "1.0".
        assertEquals("[\"1.0\"]", String.valueOf(app.saved("feedback", "101", "1/event/1/1").optJSONArray("values")));
    }

    @Test
    public void aFollowUpQuestionWithoutRulesLeavesTheFormShown() throws Exception {
        // Question 4 names question 3 as its parent but has no rule. The test checks that the
        // whole form still renders, down to the Submit button.
        DatabaseManager.getOpenDatabase().execSQL("INSERT INTO feedback_question (serial, title, type, options, parent, sort_order) "
                + "VALUES (4, 'Why not?', 'description', '{}', 3, 4)"); // follows up question 3, with no enable or require rule
        DatabaseManager.getOpenDatabase().execSQL("INSERT INTO feedback_set (serial, set_id, name, feedback_question_ref, sort_order) "
                + "VALUES (4, 1, 'Session feedback', 4, 4)");
        // The page is opened only after the inserts so that the form is built with question 4.
        Fragment session = app.open("/event?serial=1");

        String shown = SignedInApp.texts(session.getView());
        assertTrue(shown, shown.contains("Again?|") && shown.contains("Submit feedback|"));
    }

    @Test
    public void answersTheServerHoldsShowInTheForm() throws Exception {
        Fragment session = app.open("/event?serial=1");
        ((EditText) session.getView().findViewById(ViewIds.feedbackEditText)).setText("Fine");
        SignedInApp.settle(25); // the saved answer syncs, and the reply brings session 2's

        // The "thank you" text shows instead of the form because the sync reply brought session
        // 2's seeded answer.
        Fragment other = app.open("/event?serial=2");
        String shown = SignedInApp.texts(other.getView());
        assertTrue(shown, shown.contains(other.getString(StringResourceIds2.feedback_thank_you) + "|"));
    }

    @Test
    public void aTappedOneTapRowLetsTheFormBeSent() throws Exception {
        // Adds a required one-tap "button" question 4 to set 1, so the form can be sent only once
        // that row is tapped.
        DatabaseManager.getOpenDatabase().execSQL("INSERT INTO feedback_question (serial, title, type, options, required, sort_order) VALUES (4, 'I was there', 'button', '{}', 1, 4)");
        DatabaseManager.getOpenDatabase().execSQL("INSERT INTO feedback_set (serial, set_id, name, feedback_question_ref, sort_order) VALUES (4, 1, 'Session feedback', 4, 4)");
        Fragment session = app.open("/event?serial=1");
        ((EditText) session.getView().findViewById(ViewIds.feedbackEditText)).setText("Fine");
        SignedInApp.tap(session.getView(), "I was there");
        SignedInApp.settle(25);

        SignedInApp.tap(session.getView(), "Submit feedback");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A showing confirmation means the check for required answers passed.
        assertTrue("the confirmation shows", confirm != null && confirm.isShowing());
    }
}
