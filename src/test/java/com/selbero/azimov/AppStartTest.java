package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pritelor.samsungdev.ProductCustom;
import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.debug.Debug_Activity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.proxy.ViewIds;
import app.survey.badge.SurveyCountComponent;
import app.tos.TosFragment;

/**
 * The start as the app joins it: the Application bootstraps the package's custom product, the
 * launcher routes its link (or shows the startup intros) and opens the main activity, which shows
 * the routed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshStart() {
        Loader.appInitiated = false;
        // Robolectric has no browser: a plain binder answers the terms screen's custom-tabs binding
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.chrome", "CustomTabsService"), new Binder());
    }

    @Test
    public void applicationBootstrapsTheCustomProductWithItsModulesAndScreens() {
        ProductBase product = ProductBase.getInstance();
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

        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(DualPanelActivity.class.getName(), main.getComponent().getClassName());
        Uri navigation = main.getParcelableExtra(NavigationBundles.KEY);
        assertEquals("/terms_of_service", new Nav(navigation).getPath());
        assertTrue(Loader.appInitiated);
        assertTrue(loader.isFinishing());
    }

    @Test
    public void plainStartShowsTheStartupIntrosThenTheMainActivity() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.IntentForResult intro = shadowOf(loader).getNextStartedActivityForResult();
        assertEquals(LoaderIntroActivity.class.getName(), intro.intent.getComponent().getClassName());

        shadowOf(loader).receiveResult(intro.intent, Loader.INTRO_FINISHED, null);
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(DualPanelActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void debugLinkOpensTheDebugScreenOnlyBeforeTheAppIsInitiated() throws InterruptedException {
        Loader loader = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/debug")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Debug_Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(loader.isFinishing());

        // once initiated, the link goes to the main activity like any other
        Loader.appInitiated = true;
        Loader again = start(Loader.class, new Intent(Intent.ACTION_VIEW, Uri.parse("azimov:/debug")));
        assertEquals(DualPanelActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsTheScreenItsNavRoutesTo() throws InterruptedException {
        // what the launcher did before: the event database is ready
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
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
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 50 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
