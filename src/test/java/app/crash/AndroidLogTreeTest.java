/*
 * Checks that AndroidLogTree passes only warnings and errors on to android.util.Log, as captured
 * by Robolectric's ShadowLog, and that it substitutes a fixed tag when none is given. The first
 * test plants the tree in Timber and always uproots it afterwards; the second test calls log on
 * the tree directly.
 */
package app.crash;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AndroidLogTreeTest {

    private final AndroidLogTree tree = new AndroidLogTree();

    @Test
    public void onlyWarningsAndErrorsReachTheSystemLog() {
        Timber.plant(tree);
        try {
            Timber.tag("Sync").d("hidden");
            Timber.tag("Sync").i("hidden");
            Timber.tag("Sync").w("slow");
            Timber.tag("Sync").e(new RuntimeException("x"), "failed");
        } finally {
            // Uprooting in finally means a failing call leaves no tree planted for later tests in
            // the same process.
            Timber.uproot(tree);
        }

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Sync");
        assertEquals(2, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals(Log.ERROR, items.get(1).type);
    }

    @Test
    public void anUntaggedEntryGetsTheFallbackTag() {
        tree.log(Log.WARN, (String) null, "no tag", (Throwable) null);

        assertEquals(1, ShadowLog.getLogsForTag("NO_TAG").size());
    }
}
