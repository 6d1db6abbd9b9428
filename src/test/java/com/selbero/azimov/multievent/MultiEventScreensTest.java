/*
 * Opens the event pickers from a DualPanelActivity on the about route and checks what they list,
 * then tests leaving the current event through MultiEventNavigator. startOnTheEvent prepares the
 * database, waits, starts a server from ServerSetup on a fresh state folder and builds the main
 * activity. stopServer stops whichever server the test last assigned. openPicker lets
 * MultiEventNavigator start a picker and builds whatever activity class that intent names, so the
 * test follows the picker the settings choose. idle gives the looper and other threads about three
 * seconds, and texts collects the non-empty text of visible views in tree order.
 */
package com.selbero.azimov.multievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.pritelor.multievent.view.MEGActivity;
import com.pritelor.multievent.view.search.MEGSearchActivity;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Loader;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.CachePreferences;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;

import app.proxy.ViewIds;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerSetup;
import server.StandInServer;

/**
 * The event pickers as the main activity opens them (MultiEventNavigator, as the drawer's event row
 * does), listing the app's events from the server's catalog, and leaving the current event.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEventScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private DualPanelActivity main;

    @Before
    public void startOnTheEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every test depends on this prepared event database, so a failed preparation stops the
        // setup here.
        assertTrue(DatabaseManager.prepareDatabase(context));
        // the first start's install work settles before the main activity opens
        idle();
        // The server keeps its state in a folder from the rule, new for each test.
        server = ServerSetup.start(context, tmp.newFolder("state"));
        Intent intent = new Intent(context, DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/about")).toAndroidUri());
        // setup runs create through resume, and the navigation extra makes the about route the
        // first screen.
        main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventGuideListsTheCatalogsEvents() throws InterruptedException {
        Activity picker = openPicker();
        assertTrue(String.valueOf(picker), picker instanceof MEGActivity);
        List<String> texts = texts(picker.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Sample Conference 2026", "Spring Workshop 2027")));
    }

    @Test
    public void eventGuideListsACatalogOfManyEvents() throws Exception {
        // more upcoming events than one section's buffer holds
        File data = tmp.newFolder("data");
        // The stock data files are copied so the catalog can be enlarged without changing them.
        // listFiles returns null if the folder is missing, and the loop would then throw.
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(data, "catalog.json").toPath()), "UTF-8"));
        JSONArray events = catalog.getJSONArray("events");
        // Appends 200 copies of the second event with ids workshop_0 to workshop_199 and titles to
        // match.
        for (int i = 0; i < 200; i++) {
            events.put(new JSONObject(events.getJSONObject(1).toString()).put("id", "workshop_" + i).put("title", "Workshop " + i));
        }
        Files.write(new File(data, "catalog.json").toPath(), catalog.toString().getBytes("UTF-8"));
        // The first server is stopped and a new one is started on the changed data with another
        // fresh state folder. It is assigned to the field so that stopServer ends it.
        server.stop();
        server = ServerSetup.start(RuntimeEnvironment.getApplication(), data, tmp.newFolder("state2"));

        List<String> texts = texts(openPicker().getWindow().getDecorView());
        // Only the first catalog event is checked; it must still be shown among the many added
        // ones.
        assertTrue(texts.toString(), texts.contains("Sample Conference 2026"));
    }

    @Test
    public void aNewSearchReplacesTheResultsOfTheLastOne() throws InterruptedException {
        // the intent the event guide's search item starts
        Activity picker = openPicker();
        Activity search = Robolectric.buildActivity(MEGSearchActivity.class,
                new Intent(picker, MEGSearchActivity.class)).setup().get();
        SearchView box = search.findViewById(ViewIds.sv_search);

        // setQuery with submit set to true fires the query-submit listener, as pressing search
        // would.
        box.setQuery("sample", true);
        idle();
        List<String> texts = texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sample Conference 2026"));

        box.setQuery("spring", true);
        idle();
        texts = texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Spring Workshop 2027"));
        // The earlier hit must be gone, so each search replaces the results instead of adding to
        // them.
        assertFalse(texts.toString(), texts.contains("Sample Conference 2026"));

        box.setQuery("no such event", true);
        idle();
        // A query with no hits shows the empty view and hides the list.
        assertEquals(View.VISIBLE, search.findViewById(ViewIds.ev_empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(ViewIds.rv_list).getVisibility());
    }

    @Test
    public void typingIntoTheSearchBoxKeepsTheKeyboardOpen() throws InterruptedException {
        Activity picker = openPicker();
        Activity search = Robolectric.buildActivity(MEGSearchActivity.class,
                new Intent(picker, MEGSearchActivity.class)).setup().get();
        // The SearchView's inner text field, found by the androidx appcompat id, is what receives
        // the typing.
        TextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        // The keyboard is shown first, so the check below shows that a text change does not hide
        // it.
        imm.showSoftInput(field, 0);

        field.setText("s");
        idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void legacyTiledPickerListsTheCatalogsEvents() throws InterruptedException {
        // Both legacy flags are written under the keys that Settings2.buildKey makes. commit
        // writes them synchronously, so they are in place before the picker opens, and the picker
        // that starts is MultiEventActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putBoolean(Settings2.buildKey("CONFIG_multi_event_use_legacy", "false"), true)
                .putBoolean(Settings2.buildKey("CONFIG_multievent_picker_tiled", "false"), true)
                .commit();
        Activity picker = openPicker();
        assertTrue(String.valueOf(picker), picker instanceof MultiEventActivity);
        List<String> texts = texts(picker.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Sample Conference 2026", "Spring Workshop 2027")));
    }

    @Test
    public void leavingTheEventClearsItsCacheAndRestartsTheLauncher() {
        // The probe value put into the event cache shows whether leaving the event cleared it.
        CachePreferences.getInstance().setString("event_cache_probe", "kept");
        // Calling handleBackNavigation on a navigator built around the main activity is the
        // leave-event path.
        new MultiEventNavigator(main).handleBackNavigation();

        assertFalse(CachePreferences.getInstance().contains("event_cache_probe"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Loader.class.getName(), restart.getComponent().getClassName());
        // Masks the flags so only NEW_TASK and CLEAR_TASK are compared; any other flags on the
        // intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Opens the picker from the main activity and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    private Activity openPicker() throws InterruptedException {
        // Robolectric records the started activity, and the test takes that intent to build the
        // picker itself.
        MultiEventNavigator.openMultiEvent(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> cls;
        try {
            // The class comes from the intent's component name, so either picker type can be
            // built. A missing class becomes a test failure.
            cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity picker = Robolectric.buildActivity(cls, started).setup().get();
        idle();
        return picker;
    }

    private static void idle() throws InterruptedException {
        // Thirty rounds each advance the main looper by 100 ms and sleep 100 ms of real time,
        // about three seconds in all. The final idle runs anything posted during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all its children, so hidden screens add
        // no text.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, and the order is the tree's depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
