/*
 * Decides level thresholds: a level is enabled when the current rank is at or below that level's
 * rank.
 */
package app.logging2;

public class LogLevelConfig {

    private static LogLevelConfig instance;
    /**
     * Fixed at WARN (5) in this class, so only warn (5 <= 5) and error (5 <= 6) report enabled,
     * while info fails 5 <= 4.
     */
    private static Level currentLevel = Level.WARN;

    public static LogLevelConfig getInstance() {
        if (instance == null) {
            instance = new LogLevelConfig();
        }
        return instance;
    }

    public boolean isDebugEnabled() {
        return (currentLevel.valueOf() <= Level.DEBUG.valueOf());
    }

    public boolean isErrorEnabled() {
        return (currentLevel.valueOf() <= Level.ERROR.valueOf());
    }

    public boolean isInfoEnabled() {
        return (currentLevel.valueOf() <= Level.INFO.valueOf());
    }

    public boolean isTraceEnabled() {
        return (currentLevel.valueOf() <= Level.TRACE.valueOf());
    }

    public boolean isWarnEnabled() {
        return (currentLevel.valueOf() <= Level.WARN.valueOf());
    }


}
