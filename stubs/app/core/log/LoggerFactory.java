// Stand-in for the Gimbal Android SDK's internal logger factory (app.core.log): hands out named loggers.
package app.core.log;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
