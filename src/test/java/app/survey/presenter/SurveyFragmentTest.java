/*
 * Opens the survey route through SignedInApp, which also settles the app and exposes what the
 * server saved. Rows are found by forcing a large layout of the list. The saved data is read last,
 * after the submit has settled.
 */
package app.survey.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.proxy.ViewIds;
import app.survey.R;
import server.SignedInApp;

/**
 * The survey screen of a session (/surveys) as the app opens it, against the stand-in server: the
 * session's survey is synced and listed, a text answer typed in and the survey submitted reach the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A new signed-in app per test, stopped in tearDown.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp(tmp.newFolder());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Measures and lays out the list at 1000 by 8000 so every row becomes a child, then returns
     * the first view with the id, or null if none has it.
     */
    private static View find(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aSessionSurveyIsAnsweredAndSubmitted() throws Exception {
        // The assertion message prints the opened fragment if it is not a SurveyFragment.
        Fragment screen = app.open("/surveys?obj_types=session&id=1");
        assertTrue(String.valueOf(screen), screen instanceof SurveyFragment);
        // Larger settle counts follow the steps that sync with or submit to the server.
        SignedInApp.settle(20);
        RecyclerView list = screen.getView().findViewById(ViewIds.rv_surveys);
        assertEquals(View.VISIBLE, list.getVisibility());

        EditText text = (EditText) find(list, ViewIds.et_survey_question_item);
        assertNotNull("the text question is listed", text);
        text.setText("Great talk");
        SignedInApp.settle(10);
        find(list, R.id.btn_survey_submit).performClick();
        SignedInApp.settle(20);

        // What the server keeps under survey_answers for "101"; exactly one key is expected.
        JSONObject kept = app.saved("survey_answers", "101");
        assertEquals(1, kept.length());
        // Takes the only key's object, which must be survey s1 and contain the typed text.
        JSONObject survey = kept.getJSONObject(kept.keys().next());
        assertEquals("s1", survey.getString("id"));
        assertTrue(survey.toString(), survey.toString().contains("Great talk"));
    }
}
