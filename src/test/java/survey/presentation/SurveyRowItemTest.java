/*
 * Checks the survey row of a session detail page inside a signed-in app built on the prepared
 * event. The row is added through one extra details_display row in setUp. One test taps the row,
 * follows the activity it starts and expects a SurveyFragment whose survey list is visible. The
 * other test opens a session that has no survey and finds the page drawn but without the row.
 */
package survey.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.proxy.ViewIds;
import app.survey.presenter.SurveyFragment;
import server.SignedInApp;

/**
 * The "survey" row of a session's detail page: shown on a session that has a survey, where a tap
 * opens the session's surveys, and left out on a session without one.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyRowItemTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // the event's session detail layout with a survey row
        app = SignedInApp.onPreparedEvent(tmp.newFolder(), "INSERT INTO details_display (serial, type, style, header_title,"
                + " data_extension_key, options, editable, hidden, sort_order, tabs_ref_uid) VALUES (98, 'e',"
                + " 'survey', '', '', '{}', 0, 0, 3, 1)");
    }

    @After
    public void tearDown() {
        // Stopping the app after each test matters because setUp prepares a new one in a fresh
        // folder.
        app.stop();
    }

    @Test
    public void theRowOfASessionWithASurveyOpensItsSurveys() {
        Fragment page = app.openDrawn("/event?serial=1");
        SignedInApp.tap(page.getView(), "Surveys");
        // Lets the work posted by the tap run before the next activity is read.
        SignedInApp.settle(5);

        // the main activity opens the nav it posts in a new main activity
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        // The fragment shown by the started intent is put on screen so its views can be checked.
        Fragment surveys = SignedInApp.show(next);
        assertTrue(String.valueOf(surveys), surveys instanceof SurveyFragment);
        // The survey list view must be visible, not hidden.
        assertEquals(View.VISIBLE, surveys.getView().findViewById(ViewIds.rv_surveys).getVisibility());
    }

    @Test
    public void aSessionWithoutASurveyHasNoRow() {
        View page = app.openDrawn("/event?serial=3").getView();
        // Finding the session title first proves the page was drawn, so the missing row does not
        // come from an empty page.
        assertNotNull(SignedInApp.withText(page, "Closing Panel"));
        assertFalse(SignedInApp.withText(page, "Surveys") != null);
    }
}
