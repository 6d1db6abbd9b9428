/*
 * Implements SLF4J logging by printing to standard output, and serves as the fallback when the
 * Android factory cannot start. Every info, warn and error call prints one line through printLog.
 * That line puts the current date, the level, the logger name and a 20-character thread name
 * before the message. The Throwable overloads of info, warn and error then print the stack trace.
 * The is*Enabled checks return constants instead of consulting LogLevelConfig.
 */
package app.logging2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConsoleLogger extends org.slf4j.helpers.MarkerIgnoringBase {
    ConsoleLogger(String name) {
        this.name = name;
        int lastDot = name.lastIndexOf('.');
        String tag;
        if (lastDot >= 0) {
            tag = "Q." + name.substring(lastDot + 1);
        } else {
            tag = "Q." + name;
        }
    }


    private String formatMessage(String format, Object[] arguments) {
        return MessageFormatter.format(format, arguments);
    }

    // Debug and trace output is never printed to the console
    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isTraceEnabled() {
        return false;
    }

    /**
     * This overload prints even though isDebugEnabled returns false; the other debug and trace
     * overloads here have empty bodies.
     */
    @Override
    public void debug(final String msg) {
        printLog("DEBUG", name, msg);
    }

    @Override
    public void debug(final String format, final Object... args) {
    }

    @Override
    public void debug(final String format, final Object arg) {
    }

    @Override
    public void error(final String format, final Object arg) {
        printLog("ERROR", name, formatMessage(format, arg, null));
    }

    /**
     * arg2 is always passed along, so a null second argument still fills a second "{}" with
     * "null".
     */
    private String formatMessage(String format, Object arg1, Object arg2) {
        return MessageFormatter.format(format, arg1, arg2);
    }

    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
        printLog("ERROR", name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void trace(final String format, final Object arg) {
    }

    // Padded thread names per thread; the cache is cleared at most once an hour
    Map<String,String> threadNames = new HashMap<String,String>();
    long lastResetTime;
    /**
     * Pads the thread name with spaces and cuts it to 20 characters, so "main" becomes "main" plus
     * 16 spaces and fills printLog's [%-20s] column exactly. The first miss clears the still-empty
     * map because lastResetTime starts at 0.
     */
    private String threadPrefix() {
        final String threadName = Thread.currentThread().getName();
        String prefix = threadNames.get(threadName);
        if (prefix == null) {
            if (lastResetTime < System.currentTimeMillis() - (3600 * 1000)) {
                threadNames.clear();
                lastResetTime = System.currentTimeMillis();
            }
            prefix = (threadName+ "                                                  ").substring(0,20) ;
            threadNames.put(threadName,prefix);
        }
        return prefix;
    }


    @Override
    public void warn(final String format, final Object arg) {
        printLog("WARN", name, formatMessage(format, arg, null));
    }

    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
        printLog("WARN", name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
    }

    @Override
    public void trace(String msg) {
    }

    @Override
    public void warn(String msg) {
        printLog("WARN", name, msg);
    }


    @Override
    public void error(String message, Object[] arguments) {
        printLog("ERROR", name, formatMessage(message, arguments));
    }

    @Override
    public void debug(String message, Throwable throwable) {
    }


    @Override
    public void warn(String message, Throwable throwable) {
        printLogWithStack("WARN", name, message, throwable);
    }

    @Override
    public void trace(String message, Object[] arguments) {

    }

    @Override
    public void info(String message, Object[] arguments) {
        printLog("INFO", name, formatMessage(message, arguments));
    }

    @Override
    public void warn(String message, Object[] arguments) {
        printLog("WARN", name, formatMessage(message, arguments));
    }

    @Override
    public void error(String message, Throwable throwable) {
        printLogWithStack("ERROR", name, message, throwable);
    }


    /**
     * Prints the log line to standard output, then the stack trace to standard error; a null
     * throwable prints only the line.
     */
    public void printLogWithStack(String level, String loggerName, String msg, Throwable t) {
        printLog(level, loggerName, msg);
        if (t != null) t.printStackTrace();
    }

    public void printLog(String level, String loggerName, String msg) {
        Date d = new Date();
        // The layout is Date.toString(), a colon, the level right-aligned in 5 columns, the logger
        // name left-aligned in 35 columns (longer names are not cut), then the thread name in
        // brackets; "INFO" becomes " INFO".
        String s = String.format("%s:  %5s %-35s [%-20s]   ", d.toString(), level, loggerName, threadPrefix()) ;
        // print followed by println keeps the prefix and the message on one line.
        System.out.print(s);
        System.out.println(msg);

    }

    // The remaining Logger members: info, warn and error print, trace prints nothing

    public boolean isInfoEnabled() {
        return true;
    }

    /**
     * Warn and error, like info, always report enabled for this logger.
     */
    public boolean isWarnEnabled() {
        return true;
    }

    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
    }

    @Override
    public void trace(String message, Throwable throwable) {
    }

    @Override
    public void info(String msg) {
        printLog("INFO", name, msg);
    }

    @Override
    public void info(String format, Object arg) {
        printLog("INFO", name, formatMessage(format, arg, null));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        printLog("INFO", name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void info(String message, Throwable throwable) {
        printLogWithStack("INFO", name, message, throwable);
    }

    @Override
    public void error(String msg) {
        printLog("ERROR", name, msg);
    }
}
