/*
 * Checks with Robolectric that TriggerTracker writes each recorded trigger into the global
 * preference XML on disk. The test first lets the app's startup writers settle, then restores the
 * tracker for one event and records two actions built only with a serial. It then drains Android's
 * QueuedWork so pending SharedPreferences writes are flushed before the file is read back as UTF-8
 * text and searched for both serials.
 */
package app.beacon;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;

import com.selbero.azimov.model.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.SignedInApp;

/**
 * The last trigger time of every action goes to the preference file, which is what a restarted app
 * restores the trigger frequencies from.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerTrackerTest {

    /**
     * Builds an action that carries only a serial, since the assertion below looks only at
     * serials; every other builder field keeps its default.
     */
    private static BeaconAction action(String serial) {
        BeaconAction.BeaconActionBuilder builder = new BeaconAction.BeaconActionBuilder();
        builder.serial = serial;
        return new BeaconAction(builder);
    }

    @Test
    public void everyRecordedTriggerReachesThePreferenceFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start writes the same file on its worker threads (the beacon switch, analytics): one of
        // their writes between the triggers' and the wait below would leave the file without the last trigger
        SignedInApp.settle(5);
        TriggerTracker tracker = new TriggerTracker(PreferenceStore.getInstance());
        tracker.restore("sample_event");
        tracker.recordTrigger(action("lobby-welcome"));
        tracker.recordTrigger(action("hall-b"));
        // Blocks until SharedPreferences writes queued with apply() are on disk; reading the file
        // before this could miss one or both triggers.
        QueuedWork.waitToFinish();

        String stored = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/prefsGlobal.xml").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("lobby-welcome___") && stored.contains("hall-b___"));
    }
}
