// Stand-in for the Gimbal SDK internal log registry: a writer per class name.
package sdk.core.log;

public final class LogTag {
    private LogTag() {
    }

    public static LogWriter getLogWriter(String className) {
        return new LogWriter(className);
    }
}
