/*
 * Drives the real app screens under Robolectric. The constructor starts the server and signs in
 * through the UI. open and show launch DualPanelActivity on a route and return the master frame's
 * fragment, and saved reads the JSON state file the server writes. Each step that hands work to
 * other threads is followed by settle, which advances the main looper and sleeps in real time. The
 * static view helpers walk the tree depth-first, and the text lookups skip hidden views.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.NavigationBundles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;

/**
 * The app on the sample event with the stand-in server, signed in as ada@example.com through the
 * login screen; opens Nav routes in the main activity and reads back what the server kept.
 */
public final class SignedInApp {
    /**
     * Started in the constructor; stop shuts it down.
     */
    private final StandInServer server;
    /**
     * The folder the server writes state.json into; saved reads from it.
     */
    private final File state;

    /**
     * The server is started and the settings point at it before the database name is set and the
     * sign-in runs. The final assert fails construction if the login did not take.
     */
    public SignedInApp(File stateDir) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        state = stateDir;
        server = ServerSetup.start(context, stateDir);
        AppStorage.setCurrentDbName("sample_event");
        AttendeeApi.clearInstances();
        signInOnLoginScreen("ada@example.com", "ada-secret");
        assertTrue("signed in", AttendeeApi.getInstance().hasAttendeeLogin());
    }

    /**
     * Opens /login in the main activity, taps its login button and types the user and password into
     * the login dialog's fields, as an attendee does; returns the login screen's main activity.
     */
    public static DualPanelActivity signInOnLoginScreen(String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, DualPanelActivity.class);
        // The route travels as a Nav URI in the extra under NavigationBundles.KEY.
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/login")).toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        // About two seconds for the login screen to load before its button is looked up.
        settle(20);
        tap(main.getWindow().getDecorView(), context.getString(StringResourceIds2.login));
        signInOnLoginDialog(main, user, password);
        return main;
    }

    /** Types the user and password into the login dialog that the activity shows and taps its login button. */
    public static void signInOnLoginDialog(FragmentActivity activity, String user, String password) {
        settle(5);
        // Found by the fragment tag login; the assert fails if it is missing or not yet showing.
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
        assertTrue("the login dialog shows", login != null && login.getDialog() != null);
        View fields = login.getDialog().getWindow().getDecorView();
        ((TextInputLayout) fields.findViewById(ViewIds.til_username)).getEditText().setText(user);
        ((TextInputLayout) fields.findViewById(ViewIds.til_password)).getEditText().setText(password);
        fields.findViewById(ViewIds.login).performClick();
        // Up to 200 rounds, about 20 seconds, until the login is recorded or the dialog has
        // closed.
        for (int i = 0; i < 200 && !AttendeeApi.getInstance().hasAttendeeLogin() && login.getDialog() != null; i++) {
            settle(1);
        }
        // Extra time for work that follows the sign-in.
        settle(5);
    }

    /**
     * The app as its launcher leaves it before the attendee signs in: the event database prepared and its
     * first-install work settled, with the statements run on the event database before the sign-in.
     */
    public static SignedInApp onPreparedEvent(File stateDir, String... statements) throws Exception {
        // The database must be prepared before the statements run, and the settle lets its
        // first-install work finish.
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        settle(10);
        for (String statement : statements) {
            // Statements run in order on the open database, before the server and the sign-in
            // exist.
            DatabaseManager.getOpenDatabase().execSQL(statement);
        }
        return new SignedInApp(stateDir);
    }

    /** Starts the main activity on the route and returns the screen it shows. */
    public Fragment open(String route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        // The route is appended to the scheme as a path, so it should begin with a slash, as in
        // /login.
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:" + route)).toAndroidUri());
        return show(intent);
    }

    /** Starts a main activity with the intent (a route, or the nav a screen posted) and returns the screen it shows. */
    public static Fragment show(Intent intent) {
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        settle(20);
        // Only the fragment in the master frame is returned.
        return main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
    }

    /** Opens the route with its page laid out and drawn once: a details page sets up its sections on its first draw. */
    public Fragment openDrawn(String route) {
        Fragment page = open(route);
        // Laid out before the pre-draw dispatch, and again after settling, because sections added
        // on the first draw need measuring too.
        layOut(page.getView());
        page.getView().getViewTreeObserver().dispatchOnPreDraw();
        settle(20);
        layOut(page.getView());
        return page;
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // A fixed exact size of 1000 by 4000 pixels, the same for every page.
        root.layout(0, 0, 1000, 4000);
    }

    /** Lets background work and the main looper run, about 100 ms a round. */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Each round moves the main looper's clock by 100 ms and sleeps 100 ms in real time so
            // other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The flag is restored, so later sleeps in the loop throw at once and the
                // remaining rounds stop waiting.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the view shows, each followed by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text is collected here.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The shown text view with exactly the text, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the shown CharSequence, so styled text matches
        // too; only the whole text counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the tap reaches the nearest view, the text's own or a parent, that takes clicks. */
    public static void tap(View view, String text) {
        View target = withText(view, text);
        assertTrue(text + " in " + texts(view), target != null);
        // Climbs from the text view to the first ancestor with a click listener, as a tap on the
        // text would reach it.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The first view of the type, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // Unlike the text helpers, visibility is not checked, so a hidden view can be returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the server kept under the path of keys, e.g. ("profiles", "101"). */
    public JSONObject saved(String... path) throws Exception {
        File file = new File(state, "state.json");
        // A missing state file reads as an empty object.
        JSONObject o = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        for (String key : path) {
            o = o.optJSONObject(key);
            // A missing or non-object key gives an empty object, never null.
            if (o == null) {
                return new JSONObject();
            }
        }
        return o;
    }

    public String proxyUrl() {
        return server.proxyUrl();
    }

    public void stop() {
        server.stop();
    }
}
