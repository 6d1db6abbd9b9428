/*
 * Registers a listener on LogCapture's static listeners list before each test and removes it
 * afterwards. The listener collects every written line and refuses TRACE records. The tests fix
 * the line format: the tag cut to its last two dotted parts, the bracketed prefix dropped from the
 * message, stack traces written as separate lines, entries dropped by the listener or by tag, and
 * a 2000-character limit.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogCaptureTest {

    private final List<String> lines = new ArrayList<>();
    private final LogListener listener = new LogListener() {
        @Override
        public void write(String msg) {
            lines.add(msg);
        }

        @Override
        public boolean accepts(LogCapture.LogRecord record) {
            return !"TRACE".equals(record.getLevel());
        }

        @Override
        public void flush() {
        }
    };

    @Before
    public void register() {
        // The list is static and shared, so removing the listener in the After hook keeps lines
        // from leaking into other tests.
        LogCapture.listeners.add(listener);
    }

    @After
    public void unregister() {
        LogCapture.listeners.remove(listener);
    }

    @Test
    public void anEntryIsWrittenAsOneAlignedLineWithoutItsTagPrefix() {
        LogCapture.log("WARN", "com.example.sync.net.RequestDispatcher", "[G.RequestDispatcher] queue full");

        assertEquals(1, lines.size());
        String line = lines.get(0);
        // The tag "com.example.sync.net.RequestDispatcher" is printed as "net.RequestDispatcher",
        // and "[G.RequestDispatcher] " is gone from the message.
        assertTrue(line, line.contains("  WARN net.RequestDispatcher "));
        assertTrue(line, line.endsWith("]   queue full"));
    }

    @Test
    public void aThrowableAddsItsStackWithCausesAfterTheLine() {
        Exception error = new IllegalStateException("outer", new RuntimeException("inner"));

        LogCapture.logEntry("ERROR", "Sync", "failed", error);

        assertEquals("java.lang.IllegalStateException: outer", lines.get(1));
        assertTrue(lines.get(2).startsWith("    at "));
        assertTrue(lines.contains("Caused by: java.lang.RuntimeException: inner"));
    }

    @Test
    public void entriesTheListenerRefusesAndDenaliErrorsAreNotWritten() {
        LogCapture.log("TRACE", "Sync", "skipped");
        // ERROR passes the listener's filter, so this entry must be dropped by LogCapture itself
        // because of its tag.
        LogCapture.log("ERROR", "com.denali.Beacon", "skipped");

        assertEquals(0, lines.size());
    }

    @Test
    public void longMessagesAreCutAt2000Characters() {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < 2100; i++) {
            msg.append('x');
        }

        LogCapture.log("INFO", "Sync", msg.toString());

        // 2100 characters in, so the first 2000 are kept and followed by " ....".
        assertTrue(lines.get(0).endsWith("]   " + msg.substring(0, 2000) + " ...."));
    }
}
