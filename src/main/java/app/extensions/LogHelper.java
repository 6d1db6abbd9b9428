/*
 * Forwards tagged or object-based log calls to LogUtils and can report the name of the method that
 * called it. The levels do not match the names: logWarning and logError go to logWtf, logInfo to
 * logDebug, logMessage to logVerbose, and logNoThrowable goes through logException with a null
 * throwable.
 */
package app.extensions;

import com.selbero.azimov.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Simple logging helper wrapper to {@link com.selbero.azimov.util.LogUtils}
 */
@Deprecated
public class LogHelper {
    /**
     * Stack offset of the frame just after the first LogHelper frame, fixed once when the class
     * initialises.
     */
    private static final int callerIndex;
    private static final SimpleDateFormat emailFileDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    static {
        int index = 0;
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The frames above the first LogHelper frame come from getStackTrace itself, so the same
        // offset in a later trace taken inside a LogHelper method lands on that method's caller;
        // if no LogHelper frame is found the index stays 0.
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().equals(LogHelper.class.getName())) {
                index = i + 1;
                break;
            }
        }
        callerIndex = index;
    }

    public static void logObject(Object obj, String message) {
        LogUtils.logWarning(obj, message);
    }

    public static void logNoThrowable(String tag, String errorMessage) {
        logException(tag, errorMessage, null);
    }

    public static void logInfo(String tag, String error) {
        LogUtils.logDebug(tag, error);
    }

    public static void logWarning(String tag, String error) {
        LogUtils.logWtf(tag, error);
    }

    public static void logObjectWithThrowable(Object obj, String errorMessage, Throwable e) {
        LogUtils.logWarning(obj, errorMessage, e);
    }

    public static void logError(String tag, String errorMessage, Throwable e) {
        LogUtils.logWtf(tag, errorMessage, e);
    }

    public static void logException(String tag, String errorDetail, Throwable e) {
        LogUtils.logWarning(tag, errorDetail, e);
    }

    public static void logMessage(String tag, String message) {
        LogUtils.logVerbose(tag, message);
    }

    /**
     * Example: if the first LogHelper frame sat at index 2, callerIndex is 3; here frame 2 is this
     * method, so frame 3 is its caller, such as fromLatLngAccuracy. A shorter trace falls back to
     * frame 0, and an empty one to a fixed text.
     */
    public static String callerMethodName() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length > callerIndex) {
            return stackTrace[callerIndex].getMethodName();
        }
        if (stackTrace.length > 0) {
            return stackTrace[0].getMethodName();
        }
        return "can't read method";
    }


}
