/*
 * Runs the search screen of the sample event inside DualPanelActivity. The screen is opened
 * through a navigation URI in the launch intent, words are typed into the search bar's edit field,
 * and the texts of the result rows are read back. Between steps, settle lets background query work
 * finish and its main-thread posts run. A second test checks that recreating the activity leaves
 * exactly one search bar and one results fragment under the screen.
 */
package com.selbero.azimov.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.proxy.ViewIds;

/**
 * A search typed into the search screen (/search) on the sample event: a word of a session's name
 * lists the session, a word nothing has lists no result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFragmentTest {

    /**
     * Fifteen rounds of 100 ms each advance the main looper's clock and also sleep in real time.
     * Posts to the main thread run, and other threads (query work, for example) get about 1.5 s to
     * progress.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The texts of the result rows (the rows of the sections' cursors). */
    private static List<String> search(Fragment screen, SearchResultsFragment results, String words) throws InterruptedException {
        // The search bar is the child fragment in frame_top. Setting its text starts the search
        // without any key or button press.
        EditText edit = screen.getChildFragmentManager().findFragmentById(ViewIds.frame_top).getView().findViewById(ViewIds.search_edit);
        edit.setText(words);
        settle();
        ListView list = results.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only items that are cursors count as results, so other rows of the list, such as
            // section entries, are skipped.
            if (adapter.getItem(i) instanceof Cursor) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and joins every TextView's text, each followed by a space,
     * so a row's texts can be searched with contains.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup contributes an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void aWordOfASessionFindsItAndAnUnknownWordNothing() throws InterruptedException {
        // the event database, as the launcher prepares it before the main activity
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        // The launch intent carries the /search route as a Nav URI under NavigationBundles.KEY,
        // which makes the activity open the search screen in frame_master.
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/search")).toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        settle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        Fragment results = screen.getChildFragmentManager().findFragmentById(ViewIds.frame_layout);
        // String.valueOf(results) is the failure message, so a wrong or missing fragment is shown
        // by name.
        assertTrue(String.valueOf(results), results instanceof SearchResultsFragment);

        List<String> found = search(screen, (SearchResultsFragment) results, "Keynote");
        // "Keynote" is expected to match one session only, so a second match or none fails with
        // the list of rows found.
        assertEquals(found.toString(), 1, found.size());
        assertTrue(found.toString(), found.get(0).contains("Opening Keynote"));

        // A word that appears nowhere must give no cursor rows at all.
        assertEquals(0, search(screen, (SearchResultsFragment) results, "Xylophonics").size());
    }

    @Test
    public void theSearchScreenRecreatedAfterARotationHasOneSearchBarAndOneResultsList() throws InterruptedException {
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/search")).toAndroidUri());
        ActivityController<DualPanelActivity> controller = Robolectric.buildActivity(DualPanelActivity.class, intent).setup();
        settle();
        // recreate stands in for a rotation: the activity is destroyed and rebuilt, and its
        // fragments are restored from saved state.
        controller.recreate();
        settle();
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        int bars = 0;
        int lists = 0;
        // Fragments restored from saved state and any added again on creation would both appear
        // among the children, so each type is counted.
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            if (child instanceof SearchBarFragment) {
                bars++;
            } else if (child instanceof SearchResultsFragment) {
                lists++;
            }
        }
        assertEquals(1, bars);
        assertEquals(1, lists);
    }
}
