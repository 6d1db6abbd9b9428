/*
 * Exercises the create_account route: the rows of its form, submitting with and without row 0
 * filled, the values the server kept for profile 101, and a later sign-in with the new password.
 * The first test fills only the email in row 1 and submits, then checks that no email was saved.
 * It then fills row 0's text and row 2's password pair and submits again. The second test saves
 * the activity's instance state, passes it through a Parcel and back, and builds a new
 * DualPanelActivity from it. It then checks that the form and its password row were rebuilt.
 */
package app.screen.createaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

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
import org.robolectric.android.controller.ActivityController;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.NavigationBundles;

import app.proxy.ViewIds;
import server.SignedInApp;

/**
 * The create-account screen (/create_account) builds its form from the event's field settings;
 * with a required field empty nothing is sent, filled in the values (the password as typed) are
 * saved to the attendee's account on the server, which then takes the new password at the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = SignedInApp.onPreparedEvent(tmp.newFolder());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theFilledFormIsSavedAndAnEmptyRequiredFieldSendsNothing() throws Exception {
        Fragment screen = app.open("/create_account");
        assertTrue(String.valueOf(screen), screen instanceof CreateAccountFragment);
        ViewGroup rows = screen.getView().findViewById(ViewIds.ll_rows);
        // There are three rows, and the lookups below depend on that order: row 0 holds et_text,
        // row 1 et_email, and row 2 the password and its confirmation.
        assertEquals(3, rows.getChildCount());
        // The same button is clicked for both submissions.
        View submit = screen.getView().findViewById(ViewIds.btn_action);
        ((EditText) rows.getChildAt(1).findViewById(ViewIds.et_email)).setText("ada@example.org");

        submit.performClick();
        SignedInApp.settle(20);
        // With row 0 still empty, the email typed in row 1 must not reach profile 101 on the
        // server.
        assertFalse(app.saved("profiles", "101").has("email"));

        ((EditText) rows.getChildAt(0).findViewById(ViewIds.et_text)).setText("Ada");
        ((EditText) rows.getChildAt(2).findViewById(ViewIds.et_password)).setText("new-secret");
        ((EditText) rows.getChildAt(2).findViewById(ViewIds.et_confirm_password)).setText("new-secret");
        // Password and confirmation hold the same value before this second click.
        submit.performClick();
        SignedInApp.settle(30);
        JSONObject profile = app.saved("profiles", "101");
        assertEquals("Ada", profile.optString("first_name"));
        assertEquals("ada@example.org", profile.optString("email"));
        assertEquals("new-secret", profile.optString("password"));

        // signed out, the attendee signs in again with the new password
        app.open("/logout");
        // The sign-in email differs from the one the form saved, so the check rests on the new
        // password being accepted.
        SignedInApp.signInOnLoginScreen("ada@example.com", "new-secret");
        assertTrue("signed in", AttendeeApi.getInstance().hasAttendeeLogin());
    }

    @Test
    public void theFormWithItsPasswordFieldComesBackAfterTheSavedStateWasParcelled() {
        // The activity is built directly so the test can save its state through the
        // ActivityController.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/create_account")).toAndroidUri());
        ActivityController<DualPanelActivity> first = Robolectric.buildActivity(DualPanelActivity.class, intent).setup();
        SignedInApp.settle(20);
        Bundle saved = new Bundle();
        // saveInstanceState is taken between pause and stop, which fills the bundle that is
        // written out below.
        first.pause().saveInstanceState(saved).stop();

        // the system keeps the saved state as a parcel while the process is gone
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back forces every value to be parcelable.
        // A bundle handed straight to the new activity would keep its live objects and miss that.
        saved.writeToParcel(parcel, 0);
        // Rewinds to the start so readBundle reads the data just written.
        parcel.setDataPosition(0);
        // The activity's class loader is passed so that app-defined Parcelable classes in the
        // bundle can be rebuilt.
        Bundle restored = parcel.readBundle(DualPanelActivity.class.getClassLoader());
        parcel.recycle();

        // setup(restored) gives the bundle to a fresh activity, built from the same intent, as its
        // saved state.
        DualPanelActivity again = Robolectric.buildActivity(DualPanelActivity.class, intent).setup(restored).get();
        SignedInApp.settle(20);
        Fragment screen = again.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        assertTrue(String.valueOf(screen), screen instanceof CreateAccountFragment);
        ViewGroup rows = screen.getView().findViewById(ViewIds.ll_rows);
        assertEquals(3, rows.getChildCount());
        assertTrue(rows.getChildAt(2).findViewById(ViewIds.et_password) != null);
    }
}
