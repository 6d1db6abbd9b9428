/*
 * Starts a signed-in app on a prepared event plus one extra details_display row, opens the
 * recommendations route, waits, then draws the detail page of event serial 2 and checks its text.
 * The order matters: the detail page is drawn only after the earlier route has had time to load
 * the matches the section reads. The app is stopped after each test so no state carries over.
 */
package app.recommend.section;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import server.SignedInApp;

/**
 * The "recommendation" section of a session's detail page: once the proxy's session matches are
 * loaded, the page of "Data on Small Devices" shows the phrase of its recommendation.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedSectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // the event's session detail layout with a recommendation section of the proxy's session matches
        app = SignedInApp.onPreparedEvent(tmp.newFolder(), "INSERT INTO details_display (serial, type, style, header_title,"
                + " data_extension_key, options, editable, hidden, sort_order, tabs_ref_uid) VALUES (99, 'e',"
                + " 'recommendation', '', '', '{\"source\":\"proxy\",\"sub_type\":\"session\"}', 0, 0, 3, 1)");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aSessionsPageShowsItsRecommendation() {
        app.open("/recommendations?obj_types=e&sub_type=session&source=proxy");
        // Gives the background load started by the route time to finish before the page is drawn.
        SignedInApp.settle(10);
        // The collected text doubles as the failure message, so a failing check prints everything
        // the page showed.
        String shown = texts(app.openDrawn("/event?serial=2").getView());
        assertTrue(shown, shown.contains("Data on Small Devices"));
        assertTrue(shown, shown.contains("Popular with engineers"));
        // A phrase that must stay off this page, so the check needs more than any loaded phrase
        // showing up.
        assertFalse(shown, shown.contains("Because you follow keynotes"));
    }
}
