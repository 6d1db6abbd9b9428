/*
 * Acts as the SLF4J LoggerFactoryBinder, holding one eagerly built instance that picks the logger
 * factory in its constructor.
 */
package app.logging2;

import android.util.Log;

public class LoggerFactory implements org.slf4j.spi.LoggerFactoryBinder {
    public static String VERSION = "1.7.5";
    private static final LoggerFactory INSTANCE = new LoggerFactory();
    private static String loggerFactoryClassName = AndroidLoggerFactory.class.getName();

    private org.slf4j.ILoggerFactory loggerFactory;

    private LoggerFactory() {
        try {
            loggerFactory = new AndroidLoggerFactory();
            loggerFactoryClassName = AndroidLoggerFactory.class.getName();
            // If this call throws an Exception or LinkageError, as when android.util.Log is
            // unavailable, the catch replaces the already assigned Android factory with the
            // console one.
            Log.i("-----", "Using android logger factory");
        } catch (Exception | LinkageError e) {
            loggerFactory = new ConsoleLoggerFactory();
            loggerFactoryClassName = ConsoleLoggerFactory.class.getName();
            System.out.println("Using console logger factory");
        }

    }

    /**
     * Returns the instance created during class initialization.
     */
    public static final LoggerFactory getInstance() {
        return INSTANCE;
    }

    public org.slf4j.ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public String getLoggerFactoryClassStr() {
        return loggerFactoryClassName;
    }
}
