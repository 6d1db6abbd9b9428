/*
 * Runs the launch sequence as a chain of callbacks. onCreate reads the link, either a notification
 * extra or the intent data, and sends it to the router only while appInitiated is false. The
 * router answers in onLinkRouted, which either finishes or calls start. start either opens the
 * event picker or loads data with this activity as the DatabaseListener. The listener callbacks
 * then either open the main activity or first download and prepare the database. openMainActivity
 * sets the shared static appInitiated, and later launches read it.
 */
package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.multievent.MultiEventNavigator;
import com.selbero.azimov.util.NavigationBundles;

import java.util.Collections;

import app.config.ConfigValues;
import app.info.ProductBase;
import app.router.pipeline.RoutingContext;
import app.router.pipeline.RoutingState;
import app.routing.RouterComponent;

/**
 * The launcher activity. It routes a deep link that only applies before the app is initiated (the
 * debug screen), prepares the event database (an event without one yet gets it from the server
 * first), shows the startup intros on a plain start, then opens
 * the main activity with the link or notification target it was started with; with the multi-event
 * picker and no event chosen yet it opens the picker instead.
 */
public class Loader extends AppCompatActivity implements DatabaseManager.DatabaseListener {

    /**
     * True once the loader has opened the main activity; cleared when the event changes so that the
     * next start initialises again.
     */
    public static boolean appInitiated;

    /**
     * The result code the intro activity finishes with.
     */
    static final int INTRO_FINISHED = 342;

    /**
     * Request code that onActivityResult matches; INTRO_FINISHED is the result code, a separate
     * value.
     */
    private static final int REQUEST_INTRO = 1;

    /**
     * @return the activity that starts the app: the configured loader class, this class by default
     */
    public static Class<?> getMainActivityClass() {
        return ConfigValues.loaderClassname();
    }

    /**
     * @return the main activity the loader opens once the app is initiated
     */
    public static Class<?> getActivityClass() {
        return DualPanelActivity.class;
    }

    /**
     * @return the activity a notification opens; it goes through the loader, which hands its
     * navigation on
     */
    public static Class<?> getNotificationTarget() {
        // Because this returns the loader, a notification tap goes through onCreate, where getLink
        // picks up its navigation extra.
        return getMainActivityClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash stays up while routing and loading run.
        setContentView(LayoutIds.fragment_splash);

        Uri link = getLink(getIntent());
        // Once appInitiated is set, a link skips the router and is handed to the main activity by
        // openMainActivity.
        if (link != null && !appInitiated) {
            // Routes such as /debug only apply while the app is not initiated; they cancel the
            // routing once they have opened their screen.
            ProductBase.getInstance().getComponent(RouterComponent.class).dispatchWithParams(
                    link.toString(), Collections.<String, Object>emptyMap(), this::onLinkRouted);
        } else {
            start();
        }
    }

    /**
     * The router may call back off the UI thread, so the work is posted with runOnUiThread; the
     * Unit return satisfies the Kotlin function type.
     */
    private kotlin.Unit onLinkRouted(RoutingContext context) {
        runOnUiThread(() -> {
            // A cancelled route means another screen is already open, so the loader closes without
            // loading any data.
            if (context.getState() == RoutingState.Cancelled.INSTANCE) {
                finish();
            } else {
                start();
            }
        });
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The link the loader was started with: the "navigation" extra of a notification or the
     * intent's data.
     */
    private static Uri getLink(Intent intent) {
        // When both are present, the notification extra wins over the intent data.
        Uri navigation = intent.getParcelableExtra(NavigationBundles.KEY);
        return navigation != null ? navigation : intent.getData();
    }

    private void start() {
        // With the picker enabled and no event chosen yet, the picker opens; finishing keeps the
        // splash out of the back stack.
        if (ConfigValues.multiDbPicker() && AppStorage.getCurrentDbName().isEmpty()) {
            MultiEventNavigator.openMultiEvent(this);
            finish();
        } else {
            // The result arrives in onUpdateComplete, which is called with false when the event
            // has no database yet.
            AppStorage.loadDataAsync(getApplicationContext(), this);
        }
    }

    @Override
    public void onUpdateComplete(boolean ready) {
        if (!ready) {
            // no database of the event yet (one just chosen in the picker): it comes from the server
            // first, and onDatabaseReady prepares it
            DatabaseManager.checkForUpdates(getApplicationContext(), this);
            return;
        }
        // The callback may come from the asynchronous load, so the UI work is posted to the main
        // thread.
        runOnUiThread(() -> {
            // onMessage may already have opened the main activity and finished, and this check
            // keeps it from opening a second time.
            if (isFinishing()) {
                return;
            }
            // A link opens its screen straight away; the startup intros wait for a plain start.
            if (getLink(getIntent()) != null || Intro.loadForPage(Intro.PageType.STARTUP).isEmpty()) {
                openMainActivity();
            } else {
                startActivityForResult(new Intent(this, LoaderIntroActivity.class), REQUEST_INTRO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INTRO) {
            // Any other result, such as the back button's RESULT_CANCELED, closes the app without
            // opening the main activity.
            if (resultCode == INTRO_FINISHED) {
                openMainActivity();
            } else {
                finish();
            }
        }
    }

    private void openMainActivity() {
        // Set before the start so that links on later launches skip the router.
        appInitiated = true;
        Intent intent = new Intent(this, getActivityClass());
        Uri link = getLink(getIntent());
        if (link != null) {
            // The link is rewritten through Nav and stored under the same key that getLink reads.
            intent.putExtra(NavigationBundles.KEY, new Nav(link).toAndroidUri());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * The event's first database is downloaded without an offer (no Wi-Fi): the event was just
     * chosen, and nothing opens without it.
     */
    @Override
    public void onPendingUrl(String url) {
        // The download's outcome comes back through onDatabaseReady or onMessage.
        DatabaseManager.updateDatabase(url);
    }

    /**
     * The download failed: the main activity opens, and its download presenter offers a retry.
     */
    @Override
    public void onMessage(String error) {
        // This guard stops a second openMainActivity after the loader has finished.
        if (!isFinishing()) {
            openMainActivity();
        }
    }

    @Override
    public void onAuthError() {
    }

    /**
     * The downloaded database is prepared here on the main thread: its activation makes the
     * event's attendee service, which registers on the main-thread bus. One that fails to prepare is
     * not fetched again: the main activity opens, as on a failed download.
     */
    @Override
    public void onDatabaseReady() {
        // On success this takes the same path as a database that was already present.
        if (DatabaseManager.prepareDatabase(getApplicationContext())) {
            onUpdateComplete(true);
        } else {
            // The null argument is harmless because onMessage ignores its argument.
            onMessage(null);
        }
    }
}
