/*
 * Implements SLF4J logging on android.util.Log. Each logging call first asks the shared
 * LogLevelConfig whether its level is enabled. It then builds the text as a padded thread prefix
 * followed by MessageFormatter output, writes it to Log at the matching priority and passes an
 * entry to LogCapture. The entry's throwable comes from an explicit Throwable parameter, the last
 * vararg, the second of two arguments, or a lone argument. Except in the trace and info overloads
 * that take a Throwable, that throwable's stack trace is also printed to standard error. Thread
 * prefixes are cached per logger instance under the instance lock.
 */
package app.logging2;

import android.util.Log;

import app.logging.LogCapture;

import java.util.HashMap;
import java.util.Map;

/**
 * Extending MarkerIgnoringBase supplies the inherited name field and makes the Marker overloads of
 * Logger fall through to the non-marker methods defined here.
 */
public class AndroidLogger extends org.slf4j.helpers.MarkerIgnoringBase {

    /**
     * Tag for android.util.Log output, derived once from the logger name.
     */
    protected String tag;
    /**
     * Shared singleton from LogLevelConfig.getInstance(); every is*Enabled check here delegates to
     * it.
     */
    protected LogLevelConfig levelConfig;

    AndroidLogger(final String name) {
        this.name = name;
        // Only the last dotted segment becomes the tag: "a.b.Foo" gives "G.Foo", and a name with
        // no dot, such as "root", gives "G.root".
        final int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) {
            tag = "G." + name.substring(lastDot + 1);
        } else {
            tag = "G." + name;
        }
        levelConfig = LogLevelConfig.getInstance();
    }

    /**
     * Prepends the thread prefix to the formatted text. A null args array makes MessageFormatter
     * return the format unchanged, so the single-string overloads pass null to leave any "{}" as
     * written.
     */
    private String formatMessage(final String format, final Object[] args) {
        final StringBuilder builder = new StringBuilder();
        builder.append(threadPrefix());
        builder.append(MessageFormatter.format(format, args));
        return builder.toString();
    }

    @Override
    public boolean isDebugEnabled() {
        return levelConfig.isDebugEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return levelConfig.isTraceEnabled();
    }

    /**
     * LogCapture receives the raw msg while Log receives the prefixed text; the same holds for the
     * other single-string overloads.
     */
    @Override
    public void debug(final String msg) {
        if (isDebugEnabled()) {
            String message = formatMessage(msg, null);
            Log.d(tag, message);
            LogCapture.log("DEBUG", name, msg);
        }
    }

    @Override
    public void trace(final String msg) {
        if (isTraceEnabled()) {
            String message = formatMessage(msg, null);
            Log.d(tag, message);
            LogCapture.log("TRACE", name, msg);
        }
    }

    /**
     * Only the last vararg is checked for a throwable, so a Throwable placed earlier is treated
     * like any other argument and not attached to the entry.
     */
    @Override
    public void trace(final String format, final Object... args) {
        if (isTraceEnabled()) {
            String message = formatMessage(format, args);
            Log.v(tag, message);
            LogCapture.logEntry("TRACE", name, message, extractThrowable(args));
        }
    }

    @Override
    public void debug(final String format, final Object... args) {
        if (isDebugEnabled()) {
            String message = formatMessage(format, args);
            Log.d(tag, message);
            LogCapture.logEntry("DEBUG", name, message, extractThrowable(args));
        }
    }

    @Override
    public void trace(final String format, final Object arg) {
        if (isTraceEnabled()) {
            String message = formatMessage(format, arg, null);
            Log.v(tag, message);
            // The entry carries a throwable only when arg is one. Anything else gives null, and
            // its text goes into the message only.
            LogCapture.logEntry("TRACE", name, message, printThrowable(arg));
        }
    }

    @Override
    public void debug(final String format, final Object arg) {
        if (isDebugEnabled()) {
            String message = formatMessage(format, arg,null);
            Log.d(tag, message);
            LogCapture.logEntry("DEBUG", name, message, printThrowable(arg));
        }
    }


    public boolean isInfoEnabled() {
        return levelConfig.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return levelConfig.isWarnEnabled();
    }

    /**
     * Both values always count as arguments. Single-argument callers pass null as arg2, so format
     * "a={} b={}" with arg 1 yields "a=1 b=null".
     */
    private String formatMessage(final String format, final Object arg1, final Object arg2) {
        final StringBuilder builder = new StringBuilder();
        builder.append(threadPrefix());
        builder.append(MessageFormatter.format(format, arg1, arg2));
        return builder.toString();
    }

    /**
     * Only arg2 is checked for a throwable; a Throwable passed as arg1 is only formatted into the
     * text.
     */
    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
        if (isDebugEnabled()) {
            String message = formatMessage(format, arg1, arg2);
            Log.d(tag, message);
            LogCapture.logEntry("DEBUG", name, message, printThrowable(arg2));
        }
    }

    @Override
    public void error(final String format, final Object arg) {
        if (isErrorEnabled()) {
            String message = formatMessage(format, arg, null);
            Log.e(tag, message);
            LogCapture.logEntry("ERROR", name, message, printThrowable(arg));
        }
    }

    @Override
    public void info(final String format, final Object... args) {
        if (isInfoEnabled()) {
            String message = formatMessage(format, args);
            Log.i(tag, message);
            LogCapture.logEntry("INFO", name, message, extractThrowable(args));
        }
    }

    @Override
    public void warn(final String format, final Object arg) {
        if (isWarnEnabled()) {
            String message = formatMessage(format, arg,null);
            Log.w(tag, message);
            LogCapture.logEntry("WARN", name, message, printThrowable(arg));
        }
    }

    // Padded thread-name prefixes per thread; the cache is cleared at most once an hour
    Map<String, String> prefixes = new HashMap<String, String>();
    /**
     * Time of the last cache clear in milliseconds; because it starts at 0, the first cache miss
     * clears the empty map and sets it.
     */
    long lastPrefixReset;

    /**
     * Synchronized because the HashMap is shared by every thread logging through this instance.
     * Only a miss can trigger the clear, so entries can outlive the hour until some new thread
     * name appears.
     */
    private synchronized String threadPrefix() {
        final String threadName = Thread.currentThread().getName();
        String prefix = prefixes.get(threadName);
        if (prefix == null) {
            if (lastPrefixReset < System.currentTimeMillis() - (3600 * 1000)) {
                prefixes.clear();
                lastPrefixReset = System.currentTimeMillis();
            }
            // Padding with 50 spaces and cutting at 25 characters keeps the bracket at a fixed
            // column. "main" becomes "[main" plus 20 spaces plus "] ", and names over 24
            // characters are cut to 24.
            String tn = "[" + threadName + "                                                  ";
            prefix = tn.substring(0, 25) + "] ";
            prefixes.put(threadName, prefix);
        }
        return prefix;
    }

    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
        if (isWarnEnabled()) {
            String message = formatMessage(format, arg1, arg2);
            Log.w(tag, message);
            LogCapture.logEntry("WARN", name, message, printThrowable(arg2));
        }
    }

    @Override
    public void warn(final String msg) {
        if (isWarnEnabled()) {
            String message = formatMessage(msg, null);
            Log.w(tag, message);
            LogCapture.log("WARN", name, msg);
        }
    }

    /**
     * printThrowable is called here only to print the stack trace; its return value is dropped
     * because the throwable is already in hand.
     */
    @Override
    public void debug(String message, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, threadPrefix() + message, throwable);
            printThrowable(throwable);
            LogCapture.logEntry("DEBUG", name, message, throwable);
        }
    }

    @Override
    public void warn(String message, Throwable throwable) {
        if (isWarnEnabled()) {
            Log.w(tag, threadPrefix() + message, throwable);
            printThrowable(throwable);
            LogCapture.logEntry("WARN", name, message, throwable);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {

        if (isErrorEnabled()) {
            Log.e(tag, message, throwable);
            printThrowable(throwable);
            LogCapture.logEntry("ERROR", name, message, throwable);
        }
    }

    @Override
    public void warn(String message, Object[] arguments) {

        if (isWarnEnabled()) {
            String s = formatMessage(message, arguments);
            Log.w(tag, s);
            LogCapture.logEntry("WARN", name, s, extractThrowable(arguments));
        }
    }


    public boolean isErrorEnabled() {
        return levelConfig.isErrorEnabled();
    }

    @Override
    public void error(final String format, final Object... args) {
        if (isErrorEnabled()) {
            String message = formatMessage(format, args);
            Log.e(tag, message);
            LogCapture.logEntry("ERROR", name, message, extractThrowable(args));
        }
    }

    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
        if (isErrorEnabled()) {
            String message = formatMessage(format, arg1, arg2);
            Log.e(name, message);
            LogCapture.logEntry("ERROR", name, message, printThrowable(arg2));
        }
    }


    /**
     * Returns the value cast to Throwable after printing its stack trace, or null for anything
     * else, including null.
     */
    private Throwable printThrowable(final Object value) {
        if (!(value instanceof Throwable)) {
            return null;
        }
        final Throwable throwable = (Throwable) value;
        throwable.printStackTrace();

        return throwable;
    }


    // The last argument is treated as the throwable of the entry
    private Throwable extractThrowable(Object[] args) {
        // Null and empty arrays give null; {"id", ex} gives ex, while {ex, "id"} gives null
        // because only the last element is checked.
        if (args == null) {
            return null;
        }
        if (args.length < 1) {
            return null;
        }
        return  printThrowable(args[args.length-1]);
    }

    // The remaining Logger members follow the same pattern

    @Override
    public void trace(final String format, final Object arg1, final Object arg2) {
        if (isTraceEnabled()) {
            String message = formatMessage(format, arg1, arg2);
            Log.v(tag, message);
            LogCapture.logEntry("TRACE", name, message, printThrowable(arg2));
        }
    }

    /**
     * Unlike the debug, warn and error Throwable overloads, this one does not call printThrowable,
     * so no stack trace goes to standard error.
     */
    @Override
    public void trace(String message, Throwable throwable) {
        if (isTraceEnabled()) {
            Log.v(tag, threadPrefix() + message, throwable);
            LogCapture.logEntry("TRACE", name, message, throwable);
        }
    }

    @Override
    public void info(final String msg) {
        if (isInfoEnabled()) {
            String message = formatMessage(msg, null);
            Log.i(tag, message);
            LogCapture.log("INFO", name, msg);
        }
    }

    @Override
    public void info(final String format, final Object arg) {
        if (isInfoEnabled()) {
            String message = formatMessage(format, arg, null);
            Log.i(tag, message);
            LogCapture.logEntry("INFO", name, message, printThrowable(arg));
        }
    }

    @Override
    public void info(final String format, final Object arg1, final Object arg2) {
        if (isInfoEnabled()) {
            String message = formatMessage(format, arg1, arg2);
            Log.i(tag, message);
            LogCapture.logEntry("INFO", name, message, printThrowable(arg2));
        }
    }

    /**
     * As in trace(String, Throwable), no separate printStackTrace call is made here.
     */
    @Override
    public void info(String message, Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, threadPrefix() + message, throwable);
            LogCapture.logEntry("INFO", name, message, throwable);
        }
    }

    @Override
    public void error(final String msg) {
        if (isErrorEnabled()) {
            String message = formatMessage(msg, null);
            Log.e(tag, message);
            LogCapture.log("ERROR", name, msg);
        }
    }

}
