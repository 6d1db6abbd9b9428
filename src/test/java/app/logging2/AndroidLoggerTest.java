/*
 * Gets an SLF4J logger named a.b.Foo through LoggerFactory and reads Robolectric's ShadowLog. A
 * warn call must reach the Android log once, under tag G.Foo at level WARN with its placeholders
 * filled, while the debug call writes nothing.
 */
package app.logging2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {

    @Test
    public void warnReachesTheAndroidLogUnderTheShortTagAndDebugIsDropped() {
        org.slf4j.Logger logger = LoggerFactory.getInstance().getLoggerFactory().getLogger("a.b.Foo");

        logger.debug("hidden {}", 1);
        logger.warn("shown {} of {}", 2, 3);

        // The tag is "G." plus the last part of the logger's name.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("G.Foo");
        assertEquals(1, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        // The message ends with the filled text after a prefix closed by "] ".
        assertTrue(items.get(0).msg, items.get(0).msg.endsWith("] shown 2 of 3"));
    }
}
