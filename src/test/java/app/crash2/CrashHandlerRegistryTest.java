/*
 * Tests CrashHandlerRegistry, which fans messages and keys out to registered CrashReporters
 * through an executor and acts as the JVM's default uncaught-exception handler. A same-thread
 * executor (Runnable::run) makes the fan-out synchronous, so the shared seen list can be checked
 * right after each call. Because the registry installs itself as the process-wide default, every
 * test saves the previous default before it runs and restores it afterwards.
 */
package app.crash2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CrashHandlerRegistryTest {

    private Thread.UncaughtExceptionHandler saved;
    /**
     * Every fake reporter and handler appends here with its name as a prefix, so one list records
     * the order across all of them.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void keepDefault() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreDefault() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private CrashReporter reporter(final String name) {
        return new CrashReporter() {
            @Override
            public void logMessage(String message) {
                seen.add(name + ":" + message);
            }

            @Override
            public void setCustomKey(String key, Object value) {
                seen.add(name + ":" + key + "=" + value);
            }
        };
    }

    @Test
    public void messagesAndKeysReachEveryReporterThroughTheExecutor() {
        CrashHandlerRegistry registry = new CrashHandlerRegistry(Runnable::run);
        registry.addCrashReporter(reporter("a"));
        registry.addCrashReporter(reporter("b"));

        registry.logMessage("hello");
        registry.setCustomKey("pid", 7);

        // Each call reaches every reporter, in the order the reporters were added, before the next
        // call starts.
        assertEquals(List.of("a:hello", "b:hello", "a:pid=7", "b:pid=7"), seen);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aReporterCanBeAddedOnlyOnce() {
        CrashHandlerRegistry registry = new CrashHandlerRegistry(Runnable::run);
        CrashReporter r = reporter("a");
        registry.addCrashReporter(r);
        registry.addCrashReporter(r);
    }

    @Test
    public void aCrashGoesToHandlersSetLaterAndThenToThePreviousDefault() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("previous:" + e.getMessage()));
        CrashHandlerRegistry registry = new CrashHandlerRegistry(Runnable::run);
        // Constructing the registry is enough to install it as the default handler.
        assertSame(registry, Thread.getDefaultUncaughtExceptionHandler());

        // another library takes over the default; adding a reporter chains it and installs the registry again
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("later:" + e.getMessage()));
        registry.addCrashReporter(reporter("a"));
        assertSame(registry, Thread.getDefaultUncaughtExceptionHandler());

        // Called directly instead of crashing a thread, so the whole chain runs on the test
        // thread.
        registry.uncaughtException(new Thread(), new RuntimeException("boom"));

        assertEquals(List.of("later:boom", "previous:boom"), seen);
    }

    @Test
    public void aFailingHandlerStopsTheChainAndBothErrorsReachThePreviousDefault() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("previous:" + e.getMessage()));
        CrashHandlerRegistry registry = new CrashHandlerRegistry(Runnable::run);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            throw new IllegalStateException("handler failed");
        });
        registry.addCrashReporter(reporter("a"));

        registry.uncaughtException(new Thread(), new RuntimeException("boom"));

        // The failing handler's own error goes to the previous default first, then the original
        // crash; the failing handler itself records nothing.
        assertEquals(List.of("previous:handler failed", "previous:boom"), seen);
    }
}
