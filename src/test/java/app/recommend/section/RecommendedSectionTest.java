/*
 * Checks that a session's detail page shows a recommendation section fed by matches loaded earlier
 * through the recommendations route. setUp adds one details_display row to the prepared event, so
 * the session detail layout gains a section with style recommendation. Each test first opens the
 * session recommendations route, then reads the page of event serial 2. The second test builds
 * DualPanelActivity itself, so it can stop and restart the activity twice while keeping the same
 * page view. It lays that view out again before reading it.
 */
package app.recommend.section;

import static server.SignedInApp.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NavigationBundles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.proxy.ViewIds;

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

    /**
     * The options JSON in the inserted row names the same source proxy and sub_type session that
     * the tests' recommendations route asks for, so the section and the route refer to the same
     * matches.
     */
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
        // Opened only for the matches it loads; the fragment it returns is not used.
        app.open("/recommendations?obj_types=e&sub_type=session&source=proxy");
        SignedInApp.settle(10);
        String shown = texts(app.openDrawn("/event?serial=2").getView());
        assertTrue(shown, shown.contains("Data on Small Devices"));
        assertTrue(shown, shown.contains("Popular with engineers"));
        // One phrase must appear and the other must not, so the page cannot pass by listing every
        // loaded phrase.
        assertFalse(shown, shown.contains("Because you follow keynotes"));
    }

    @Test
    public void theRecommendationStaysAfterThePageIsLeftAndReopenedTwice() {
        app.open("/recommendations?obj_types=e&sub_type=session&source=proxy");
        SignedInApp.settle(10);
        // The activity is built directly with the navigation extra, so the test holds its
        // ActivityController and can drive its lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/event?serial=2")).toAndroidUri());
        ActivityController<DualPanelActivity> main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup();
        SignedInApp.settle(20);
        // The page is the fragment in frame_master. Its view object is kept and read again after
        // the restarts.
        View page = main.get().getSupportFragmentManager().findFragmentById(ViewIds.frame_master).getView();
        layOut(page);
        // Dispatching pre-draw by hand runs any pre-draw listeners the page registered, which
        // measure and layout alone do not trigger.
        page.getViewTreeObserver().dispatchOnPreDraw();
        SignedInApp.settle(20);
        // There are two stop and restart rounds, so the phrase must survive the second round as
        // well as the first.
        for (int i = 0; i < 2; i++) {
            main.pause().stop();
            SignedInApp.settle(20);
            main.restart().start().resume();
            SignedInApp.settle(5);
        }
        layOut(page);
        String shown = texts(page);
        assertTrue(shown, shown.contains("Popular with engineers"));
    }

    /**
     * Measures and lays out at exactly 1000 by 4000 pixels, so lists inside the page build their
     * rows before texts reads them.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 4000);
    }
}
