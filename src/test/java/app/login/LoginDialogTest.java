/*
 * Opens LoginDialog over a bare Robolectric activity and drives the WebViewClient it installs
 * through Robolectric's shadow. The shared listener treats any URL starting with the success
 * address as the finish URL and counts onCancelled calls. Each test can then tell whether the
 * dialog closed by finishing or by cancelling.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.proxy.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * JUnit makes a new test instance for each test, so the count starts at zero each time.
     */
    private int cancels;

    private final LoginDialog.LoginListener listener = new LoginDialog.LoginListener() {
        @Override public boolean isFinishUrl(WebView view, String url) { return url.startsWith("https://app.example/success"); }
        @Override public boolean onHtmlReceived(String html) { return true; }
        @Override public boolean shouldExtractHtml(WebView view, String url) { return false; }
        @Override public void onLoadError(WebView view, int errorCode, String description, String failingUrl) { }
        @Override public void onCancelled() { cancels++; }
    };

    @Test
    public void finishUrlClosesTheDialogWithoutACancelAndOtherUrlsLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialog dialog = new LoginDialog(activity, "https://www.linkedin.com/oauth", listener);
        dialog.show();
        WebView web = dialog.findViewById(ViewIds.wv_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A URL that is not the finish URL returns false, so the web view loads it itself and the
        // dialog stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.linkedin.com/next"));
        assertTrue(dialog.isShowing());
        // The finish URL is taken over, returning true, and the dialog is dismissed.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://app.example/success?code=1"));
        assertFalse(dialog.isShowing());
        // Detaching is called directly so that any cancel report on detach would show up. After a
        // finish, the count must stay zero.
        dialog.onDetachedFromWindow();
        assertEquals(0, cancels);
    }

    @Test
    public void backPressReportsOneCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialog dialog = new LoginDialog(activity, "https://www.linkedin.com/oauth", listener);
        dialog.show();
        // A back press followed by detaching must report one cancel in total, not one for each
        // event.
        dialog.onBackPressed();
        dialog.onDetachedFromWindow();
        assertEquals(1, cancels);
    }
}
