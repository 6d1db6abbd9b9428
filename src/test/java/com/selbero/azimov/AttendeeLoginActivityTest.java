package com.selbero.azimov;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;

import app.attendee.sync.AttendeeProfileManager;
import app.info.ProductBase;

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

import server.ServerSetup;
import server.StandInServer;

/**
 * The login screen that a refused request opens: it logs in with the app's login service against
 * the stand-in server, and closes; a good password brings in the attendee's profile, a wrong one
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeLoginActivityTest {
    private static final String EVENT = "sample_event";
    /** The stand-in server's account of ada@example.com. */
    private static final long ADA = 101L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ServerSetup.start(app, tmp.newFolder());
        AppStorage.setCurrentDbName(EVENT);
        AttendeeApi.clearInstances();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean loginWith(String user, String password) throws InterruptedException {
        PreferenceStore store = SyncPreferences.getExternalStore();
        store.putString("Sync_username", user);
        store.putString("Sync_password", password);
        ActivityController<AttendeeLoginActivity> screen = Robolectric.buildActivity(AttendeeLoginActivity.class).setup();
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the login screen closes", screen.get().isFinishing());
        return ProductBase.getInstance().getComponent(AttendeeProfileManager.class).getProfile(ADA) != null;
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneAccepted() throws Exception {
        assertFalse(loginWith("ada@example.com", "not-her-password"));
        assertTrue(loginWith("ada@example.com", "ada-secret"));
    }
}
