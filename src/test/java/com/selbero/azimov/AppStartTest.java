/*
 * Exercises the app's start path under Robolectric. Each test resets the static
 * Loader.appInitiated flag, then builds Loader or DualPanelActivity through start(), which runs
 * the main looper until the activity starts another or finishes. The launcher's started intents
 * are then inspected, fed an intro result, or handed to a second start() to see which fragment
 * fills the master frame. Tests that need the event database prepare it first. One test rewrites
 * the navigation order, and another shifts the default time zone and restores it in finally.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.samsungdev.ProductCustom;
import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.debug.Debug_Activity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.CategoryListFragment;
import com.selbero.azimov.fragments.SchedulePagerFragment;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.info.DebugSettings;
import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.proxy.ViewIds;
import app.survey.badge.SurveyCountComponent;
import app.tos.TosFragment;
import server.SignedInApp;

/**
 * The start as the app joins it: the Application bootstraps the package's custom product, the
 * launcher routes its link (or shows the startup intros) and opens the main activity, which shows
 * the routed screen or the menu's first; the debug link opens the debug screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshStart() {
        // The flag is static and outlives a test, so it is cleared to give every test a launcher
        // that has not yet initiated the app.
        Loader.appInitiated = false;
        // Robolectric has no browser: a plain binder answers the terms screen's custom-tabs binding
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.chrome", "CustomTabsService"), new Binder());
    }

    @Test
    public void applicationBootstrapsTheCustomProductWithItsModulesAndScreens() {
        ProductBase product = ProductBase.getInstance();
        // getInstance returns what the Application bootstrapped, so its type shows that the
        // package's own product was chosen.
        assertTrue(product instanceof ProductCustom);
        assertTrue(product.getModuleMap().containsKey("Core"));
        assertTrue(product.getModuleMap().containsKey("proxy"));
        // the proxy app replaces the navigation component by its survey-counting one
        assertTrue(product.getComponent(NavigationComponent.class) instanceof SurveyCountComponent);
        // initialize registered the screens' paths
        assertEquals(TosFragment.class.getName(), Nav.classNameOf("/terms_of_service"));
    }

    @Test
    public void launcherOpensTheMainActivityOnItsLink() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/terms_of_service")));

        // The launcher starts the main activity from itself, so its own started list holds the
        // intent.
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(DualPanelActivity.class.getName(), main.getComponent().getClassName());
        // The routed link travels as a Uri in the NavigationBundles.KEY extra, and Nav reads the
        // path back out of it.
        Uri navigation = main.getParcelableExtra(NavigationBundles.KEY);
        assertEquals("/terms_of_service", new Nav(navigation).getPath());
        assertTrue(Loader.appInitiated);
        assertTrue(loader.isFinishing());
    }

    @Test
    public void plainStartShowsTheStartupIntrosThenTheMainActivity() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_MAIN));
        // A plain start has no link, so the launcher first starts the intro for a result rather
        // than the main activity.
        ShadowActivity.IntentForResult intro = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(LoaderIntroActivity.class.getName(), intro.intent.getComponent().getClassName());

        // Handing back INTRO_FINISHED is what lets the launcher go on to the main activity.
        shadowOf(loader).receiveResult(intro.intent, Loader.INTRO_FINISHED, null);
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(DualPanelActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void debugLinkOpensTheDebugScreenOnlyBeforeTheAppIsInitiated() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/debug")));
        // The debug screen shows up in the application's started list, not the launcher's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Debug_Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(loader.isFinishing());

        // once initiated, the link goes to the main activity like any other
        Loader.appInitiated = true;
        // A fresh launcher with the flag set sends the same debug link to the main activity
        // instead.
        Loader again = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/debug")));
        assertEquals(DualPanelActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainStartWhoseFirstMenuEntryIsAListShowsItWithTheDrawer() throws InterruptedException {
        // the event's menu starts with the speakers list
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        // Giving the row with serial 2 sort order 0 moves it to the head of the menu that a plain
        // start opens.
        DatabaseManager.getOpenDatabase().execSQL("UPDATE navigation SET sort_order = 0 WHERE serial = 2");
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(loader).receiveResult(shadowOf(loader).getNextStartedActivityForResult().intent, Loader.INTRO_FINISHED, null);
        Intent opened = shadowOf(loader).getNextStartedActivity();
        // the intro stays in the started list, where start would take it for one the main activity started
        shadowOf(loader).clearNextStartedActivities();
        DualPanelActivity main = start(DualPanelActivity.class, opened);

        // The master frame's fragment is what the main activity chose to show; its string becomes
        // the failure message.
        Fragment master = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        assertTrue(String.valueOf(master), master instanceof CategoryListFragment);
        RecyclerView pinned = main.findViewById(ViewIds.rv_pinned_menu_items);
        // A pinned list with items shows that the drawer's menu was built as well.
        assertTrue("the drawer's menu", pinned.getAdapter() != null && pinned.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aLinkWithNoScreenOfItsOwnIsRoutedOnceTheAppIsInitiated() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/first-screen")));
        // The launcher's intent, with its routed Nav, is replayed into a real main activity.
        DualPanelActivity main = start(DualPanelActivity.class, shadowOf(loader).getNextStartedActivity());

        Fragment master = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        // A path with no screen of its own still lands on a concrete screen, here the schedule
        // pager.
        assertTrue(String.valueOf(master), master instanceof SchedulePagerFragment);
    }

    @Test
    public void debugScreenKeepsTheDayOfAFakeDatePickedInTheAfternoon() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // 15:00 here wherever the run is: the zone's offset comes from the hour in UTC
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is chosen so that local time reads 15. At 10 UTC, (15 - 10 + 36) % 24 - 12 =
        // 5 gives GMT+5; at 20 UTC it gives GMT-5. The +36 keeps the modulo operand positive, and
        // the -12 maps the result into -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        try {
            start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/debug")));
            Debug_Activity debug = start(Debug_Activity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // on a phone the debug screen asks for its password first
            AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
            // SignedInApp.first finds the dialog's first EditText, which takes the password before
            // the positive button confirms it.
            SignedInApp.first(password.getWindow().getDecorView(), EditText.class).setText("st0rmcl0ud");
            password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The debug screen's unset date entry reads Not set, and tapping it opens the date
            // picker.
            SignedInApp.tap(debug.findViewById(ViewIds.debug), "Not set");
            shadowOf(Looper.getMainLooper()).idle();

            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The fifteenth is picked in a zone where it is mid-afternoon, so any conversion that
            // moved the day would show up in the check below.
            picker.updateDate(2026, Calendar.DECEMBER, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Calendar fake = Calendar.getInstance();
            fake.setTime(DebugSettings.getInstance().getDebugDateTime());
            // Reading the stored fake date back in the default zone must still give day 15.
            assertEquals(15, fake.get(Calendar.DAY_OF_MONTH));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mainActivityShowsTheScreenItsNavRoutesTo() throws InterruptedException {
        // what the launcher did before: the event database is ready
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        // The Nav goes in as the Uri the launcher would have passed, so the launcher is skipped
        // entirely.
        intent.putExtra(NavigationBundles.KEY, new Nav("/terms_of_service").toAndroidUri());
        DualPanelActivity main = start(DualPanelActivity.class, intent);

        Fragment master = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        assertTrue(String.valueOf(master), master instanceof TosFragment);
    }

    /**
     * Starts the activity and lets its background work (the database, the routing) come back to
     * the main thread: until it starts another activity or finishes, at most five seconds.
     */
    private static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        // Each round advances the looper's clock 100 ms and sleeps as long for background threads.
        // The started list is peeked, not popped, so callers can still read the intent.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A last idle runs whatever the final round queued, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
