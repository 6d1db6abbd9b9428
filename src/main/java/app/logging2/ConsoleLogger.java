package app.logging2;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Prints to standard output without consulting LogLevelConfig. Most debug and trace calls print
 * nothing.
 */
public class ConsoleLogger extends j.c.g.b {
    ConsoleLogger(String name) {
        this.e_4 = name;
        int i = name.lastIndexOf('.');
        String tag;
        if (i >= 0) {
            tag = "Q." + name.substring(i + 1);
        } else {
            tag = "Q." + name;
        }
    }


    private String formatMessage(String format, Object[] arguments) {
        return MessageFormatter.format(format, arguments);
    }

    // Debug and trace output is never printed to the console
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public void b(final String str) {
        printLog("DEBUG", e_4, str);
    }

    @Override
    public void c(final String str, final Object... args) {
    }

    @Override
    public void c(final String str, final Object obj) {
    }

    @Override
    public void d(final String str, final Object obj) {
        printLog("ERROR", e_4, formatMessage(str, obj, null));
    }

    private String formatMessage(String format, Object arg1, Object arg2) {
        return MessageFormatter.format(format, arg1, arg2);
    }

    @Override
    public void c(final String str, final Object obj, final Object obj1) {
        printLog("ERROR", e_4, formatMessage(str, obj, obj1));
    }

    @Override
    public void b(final String str, final Object obj) {
    }

    // Padded thread names per thread; the cache is cleared at most once an hour
    Map<String,String> threadNames = new HashMap<String,String>();
    long lastResetTime;
    private String threadPrefix() {
        final String threadName = Thread.currentThread().getName();
        String prefix = threadNames.get(threadName);
        if (prefix == null) {
            // The cache is cleared as in the Android logger: only when a new name arrives and the
            // last reset is over an hour old.
            if (lastResetTime < System.currentTimeMillis() - (3600 * 1000)) {
                threadNames.clear();
                lastResetTime = System.currentTimeMillis();
            }
            // Names shorter than 20 chars are padded with spaces and longer ones cut, so "main"
            // becomes "main" plus 16 spaces.
            prefix = (threadName+ "                                                  ").substring(0,20) ;
            threadNames.put(threadName,prefix);
        }
        return prefix;
    }


    @Override
    public void a(final String str, final Object obj) {
        printLog("WARN", e_4, formatMessage(str, obj, null));
    }

    @Override
    public void b(final String str, final Object obj, final Object obj1) {
        printLog("WARN", e_4, formatMessage(str, obj, obj1));
    }

    @Override
    public void a(final String str, final Object obj, final Object obj1) {
    }

    @Override
    public void c(String msg) {
    }

    @Override
    public void a(String msg) {
        printLog("WARN", e_4, msg);
    }


    @Override
    public void b(String message, Object[] arguments) {
        printLog("ERROR", e_4, formatMessage(message, arguments));
    }

    @Override
    public void c(String message, Throwable throwable) {
    }


    @Override
    public void b(String message, Throwable throwable) {
        printLogWithStack("WARN", e_4, message, throwable);
    }

    @Override
    public void d(String message, Object[] arguments) {

    }

    @Override
    public void e(String message, Object[] arguments) {
        printLog("INFO", e_4, formatMessage(message, arguments));
    }

    @Override
    public void a(String message, Object[] arguments) {
        printLog("WARN", e_4, formatMessage(message, arguments));
    }

    @Override
    public void a(String message, Throwable throwable) {
        printLogWithStack("ERROR", e_4, message, throwable);
    }


    /**
     * The message goes to standard output and the stack trace to standard error, so the two
     * streams may interleave.
     */
    public void printLogWithStack(String level, String loggerName, String msg, Throwable t) {
        printLog(level, loggerName, msg);
        if (t != null) t.printStackTrace();
    }

    public void printLog(String level, String loggerName, String msg) {
        Date d = new Date();
        // The level is right-aligned in 5 columns, so "INFO" prints as " INFO". %-35s pads short
        // logger names but never cuts long ones.
        String s = String.format("%s:  %5s %-35s [%-20s]   ", d.toString(), level, loggerName, threadPrefix()) ;
        System.out.print(s);
        System.out.println(msg);

    }
}
