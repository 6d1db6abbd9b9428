/*
 * Prepares the bundled sample database, attaches the sessions search screen built by its route's
 * factory to a bare FragmentActivity, and runs its search loader directly. The loader is run
 * synchronously through loadInBackground, so each query returns a cursor without a loader manager
 * or a background thread.
 */
package app.search.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.FragmentActivity;

/**
 * The session results of a search (the /search_results screen) on the bundled sample event: a
 * word of a session's name finds it, a word no session has finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSearchFragmentTest {

    private EventSearchFragment results;

    @Before
    public void prepare() {
        // Resets the shared preference store so values left by an earlier test don't leak in.
        PreferenceStore.resetInstance();
        Context context = RuntimeEnvironment.getApplication();
        // The search loader reads the sample event from this database, so preparation must succeed
        // first.
        assertTrue(DatabaseManager.prepareDatabase(context));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the /search_results screen for sessions, as its route's factory makes it
        results = (EventSearchFragment) new SearchFragmentFactory().create(new Nav(Uri.parse("/search_results?search_type=e")));
        // commitNow attaches the fragment at once, so it has its activity before any loader is
        // built.
        activity.getSupportFragmentManager().beginTransaction().add(results, "results").commitNow();
    }

    private Cursor search(String terms) {
        // Builds the loader for the given terms and runs it on the calling thread; the cursor's
        // count is the number of matching sessions.
        return results.createSearchLoader(100, terms).loadInBackground();
    }

    @Test
    public void aSearchFindsTheSessionsNamedByItsWordsAndNothingForOthers() {
        // the sample event has one session named with it, "Opening Keynote"
        assertEquals(1, search("Keynote").getCount());

        assertEquals(0, search("Xylophonics").getCount());
    }
}
