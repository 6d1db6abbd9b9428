/*
 * Drives AttendeeApi.loginWithSocial for LINKEDIN inside a Robolectric activity and collects each
 * Boolean result. It idles the main looper so the dialog shows, then reads the WebView's last
 * loaded URL to check its encoded query parameters. It then hands the WebView client a redirect
 * that carries an error and polls until a result arrives.
 */
package com.pritelor.integration.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ShareNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.login.LoginDialog;
import app.proxy.ViewIds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signing in with LinkedIn, as the login screen's LinkedIn button asks the app's attendee service:
 * the login dialog opens LinkedIn's authorization page with the app's key (AUTH_linkedin_key), scopes and redirect. The
 * sign-in service itself is not reached (its address is fixed); the test answers as its page does
 * when the member declines, and the login ends unsuccessful.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedInLoginTest {

    @Test
    public void theDialogOpensLinkedInsPageAndADeclinedSignInEndsTheLoginUnsuccessful() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A copy-on-write list lets the callback add a result from any thread while the test
        // thread reads the list.
        List<Boolean> results = new CopyOnWriteArrayList<>();
        AttendeeApi.getInstance().loginWithSocial(activity, ShareNetwork.LINKEDIN, results::add);
        // Idling runs the work posted to the main thread, so the dialog exists before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LoginDialog);
        WebView page = dialog.findViewById(ViewIds.wv_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.linkedin.com/oauth/v2/authorization?"));
        // The query values are URL-encoded: spaces appear as %20, and ":" and "/" in the redirect
        // appear as %3A and %2F.
        assertTrue(url, url.contains("client_id=AUTH%20linkedin%20key") && url.contains("scope=r_emailaddress")
                && url.contains("redirect_uri=https%3A%2F%2Fapp.example%2Fsuccess"));

        // Calling the client's shouldOverrideUrlLoading directly acts as the page redirecting to
        // the redirect URI with error parameters.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://app.example/success?error=user_cancelled_login&error_description=The+user+cancelled");
        // Polls up to 100 times at 20 ms each, about 2 seconds, and idles the main looper each
        // time so posted callbacks run. If no result ever arrives, results.get(0) throws.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, results.get(0));
    }
}
