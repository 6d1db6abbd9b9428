/*
 * Starts AttendeeLoginActivity against the server that ServerSetup runs in a temporary folder,
 * with the event database prepared first. typeLogin fills the fields of the dialog fragment tagged
 * login and clicks its button. The test then settles in rounds through SignedInApp until a toast
 * shows or the screen finishes. After each attempt it checks whether AttendeeApi holds a login.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.services.AttendeeApi;

import app.proxy.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerSetup;
import server.SignedInApp;
import server.StandInServer;

/**
 * The login screen that a refused request opens: the user and password typed into its login dialog
 * are checked against the stand-in server; a wrong password leaves the screen and its dialog open
 * with the failure message, to try again, the right one signs in and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeLoginActivityTest {
    /**
     * A fresh folder per test holds the server's state, so no attempt carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // as the launcher leaves the app: the event database prepared
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        SignedInApp.settle(10);
        server = ServerSetup.start(RuntimeEnvironment.getApplication(), tmp.newFolder());
    }

    @After
    public void tearDown() {
        // The server started in setUp is stopped whatever the test's outcome.
        server.stop();
    }

    /** Types the user and password into the login dialog and taps its login button. */
    private static void typeLogin(AttendeeLoginActivity screen, String user, String password) {
        // The dialog is a fragment found by its tag; its fields live in the dialog's own window,
        // not among the activity's views.
        DialogFragment login = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login");
        View fields = login.getDialog().getWindow().getDecorView();
        ((TextInputLayout) fields.findViewById(ViewIds.til_username)).getEditText().setText(user);
        ((TextInputLayout) fields.findViewById(ViewIds.til_password)).getEditText().setText(password);
        fields.findViewById(ViewIds.login).performClick();
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndTheRightOneSignsIn() {
        AttendeeLoginActivity screen = Robolectric.buildActivity(AttendeeLoginActivity.class).setup().get();
        SignedInApp.settle(2);

        typeLogin(screen, "ada@example.com", "not-her-password");
        // Up to 100 settle rounds wait for the refusal's toast; the loop ends early once one has
        // shown.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            SignedInApp.settle(1);
        }
        // Two more rounds give the screen the chance to finish after the toast, so the checks
        // below see its settled state.
        SignedInApp.settle(2);
        assertFalse("the login screen stays", screen.isFinishing());
        assertNotNull("its login dialog too", screen.getSupportFragmentManager().findFragmentByTag("login"));
        // the event's login (the proxy's) tells the refusal in a message
        assertTrue("the failure shows", ShadowToast.shownToastCount() > 0);
        assertFalse(AttendeeApi.getInstance().hasAttendeeLogin());

        // The same screen and dialog take the second attempt, which works only because the refusal
        // left both open.
        typeLogin(screen, "ada@example.com", "ada-secret");
        // Up to 200 rounds wait for the sign-in to close the screen.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            SignedInApp.settle(1);
        }
        assertTrue("the login screen closes", screen.isFinishing());
        assertTrue(AttendeeApi.getInstance().hasAttendeeLogin());
    }
}
