package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proxy.ViewIds;

import com.selbero.azimov.StringResourceIds2;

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
 * the confirmation, and kept by the server; a required question left empty is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {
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

    @Test
    public void anAnswerSubmittedIsKeptByTheServer() throws Exception {
        Fragment session = app.open("/event?serial=1");
        EditText comment = session.getView().findViewById(ViewIds.feedbackEditText);
        comment.setText("Great outlook");
        SignedInApp.settle(25); // the text is saved two seconds after the last change

        SignedInApp.tap(session.getView(), "Submit feedback");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.settle(20);

        // kept by object, type, question set and question: the comment is question 2 of set 1
        JSONObject kept = app.saved("feedback", "101", "1/event/1/2");
        assertEquals(kept.toString(), "[\"Great outlook\"]", String.valueOf(kept.optJSONArray("values")));
    }

    @Test
    public void aRequiredQuestionLeftEmptyIsRefused() throws Exception {
        Fragment session = app.open("/event?serial=1");
        TextView title = SignedInApp.withText(session.getView(), "Any comments? *"); // marked as required
        int colour = title.getCurrentTextColor();

        SignedInApp.tap(session.getView(), "Submit feedback");
        SignedInApp.settle(20);

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("no confirmation", confirm == null || !confirm.isShowing());
        assertNotEquals("the question shows the error", colour, title.getCurrentTextColor());
        String shown = SignedInApp.texts(session.requireActivity().getWindow().getDecorView());
        assertTrue(shown, shown.contains(session.getString(StringResourceIds2.feedback_answer_missing) + "|"));
        assertEquals("{}", app.saved("feedback").toString());
    }
}
