package com.selbero.azimov.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;

import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;

import app.crash.AndroidLogTree;
import app.info.DebugSettings;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Common class to execute log operations, used as a wrapper around the logging library.
 */
public class LogUtils {

    /**
     * Guards against running logging setup more than once for the life of the process.
     */
    private static AtomicBoolean loggingInitialized = new AtomicBoolean(false);

    @SuppressLint("LogNotTimber")
    public static void initLogging(Controller controller) {
        // getAndSet sets the flag before the check, so a second call fails even if the first setup
        // threw.
        if (loggingInitialized.getAndSet(true)) {
            throw new AssertionError("Logging already initialized");
        }

        // Priority order: the feature flag wins over debug mode, and with neither set Timber.uprootAll() is
        // called with no tree. When logs are disabled, nothing is installed at all.
        try {
            final Resources resources = controller.getResources();
            boolean logsEnabled = resources.getBoolean(ConfigResourceIds.logs_enabled);
            if (logsEnabled) {
                if (FeatureFlags.isEnabled()) {
                    Timber.plant(new Timber.DebugTree());
                } else if (DebugSettings.getInstance().isDebugMode()) {
                    Timber.plant(new AndroidLogTree());
                } else {
                    Timber.uprootAll();
                }
            }
        } catch (Exception e) {
            // Uses android.util.Log directly because the wrapper library may not be set up at this
            // point.
            Log.e("Log", "Failed to initialize logging: " + e.getMessage());
            // Same call as the no-tree branch, so a setup failure leads to the same state as logs
            // being off.
            Timber.uprootAll(); // disable logging
        }
    }

    /**
     * Logs a verbose message
     *
     * @param clazz   object (class name will be used as tag)
     * @param message message description
     */
    @Deprecated
    public static void logVerbose(final Object clazz,
            final String message) {

        LogUtils.logVerbose(
                LogUtils.getTag(clazz),
                message);
    }

    /**
     * Logs a verbose message
     *
     * @param clazz     object (class name will be used as tag)
     * @param message   message description
     * @param throwable an exception to log
     */
    @Deprecated
    public static void logVerbose(final Object clazz,
            final String message,
            final Throwable throwable) {

        LogUtils.logVerbose(
                LogUtils.getTag(clazz),
                message,
                throwable);
    }

    /**
     * Logs a debug message
     *
     * @param tag     tag
     * @param message message description
     */
    public static void logDebug(final String tag,
            final String message) {
        Timber.tag(tag).d(message);
    }

    public static void logError2(final String tag,
            final String message) {
        Timber.tag(tag).e(message);
    }

    /**
     * Deprecated ! use logWtf(String, String, Throwable) instead and pass null for Throwable
     * when no Throwable instance available
     *
     * @param clazz   object instance (class name used as a tag)
     * @param message message to log
     */
    @Deprecated
    public static void logWtf(final Object clazz,
            final String message) {

        LogUtils.logWtf(
                LogUtils.getTag(clazz),
                message,
                null);
    }

    /**
     * Logs an assert with an exception
     *
     * @param clazz     object instance (class name used as a tag)
     * @param message   a short error description
     * @param throwable an exception to log
     */
    @Deprecated
    public static void logWtf(final Object clazz,
            final String message,
            final Throwable throwable) {

        LogUtils.logWtf(
                LogUtils.getTag(clazz),
                message,
                throwable);
    }

    /**
     * Logs a verbose message
     *
     * @param tag     log tag
     * @param message message description
     */
    public static void logVerbose(final String tag,
            final String message) {

        logVerbose(tag, message, null);
    }

    /**
     * @param tag       log tag, ignored when null
     * @param message   message description
     * @param throwable an exception to log
     */
    public static void logVerbose(final String tag,
            final String message,
            final Throwable throwable) {
        // A null tag skips the tag call, and the message is then logged with whatever tag the
        // library falls back to.
        if (tag != null) {
            Timber.tag(tag);
        }

        if (throwable == null) {
            // Passes an empty argument array so the message is handled as a format string with no
            // arguments.
            Timber.v(message, new Object[0]);
        } else {
            Timber.v(throwable, message);
        }
    }

    private static String getTag(final Object clazz) {
        // Uses the runtime class of the object, so the tag follows the subclass name. A null
        // object gives "NO_TAG".
        return clazz == null
                ? "NO_TAG"
                : clazz.getClass().getSimpleName();
    }

    /**
     * @param tag       log tag
     * @param message   what happened
     * @param throwable exception to log
     */
    public static void logWarning(String tag, String message, Throwable throwable) {
        // Unlike logVerbose, the tag is passed even when null.
        Timber.tag(tag);

        if (throwable == null) {
            Timber.w(message);
        } else {
            Timber.w(throwable, message);
        }
    }

    /**
     * @param clazz   object instance (used for tag)
     * @param message message to log
     */
    @Deprecated
    public static void logWarning(final Object clazz, final String message) {
        logWarning(getTag(clazz), message, null);
    }

    /**
     * @param clazz     object instance (used for tag)
     * @param message   message to log
     * @param throwable exception to log
     */
    @Deprecated
    public static void logWarning(final Object clazz, final String message, final Throwable throwable) {
        logWarning(getTag(clazz), message, throwable);
    }

    /**
     * Logs an error message
     * <p/>
     * @deprecated Use logError2(String, String) instead
     *
     * @param tag     tag
     * @param message message description
     */
    @Deprecated
    public static void logError(final String tag, final String message) {
        logError2(tag, message);
    }

    /**
     * Logs a assert message - this should indicate an error that never happen
     *
     * @param tag     tag
     * @param message a short error description
     */
    public static void logWtf2(final String tag, final String message) {
        logWtf(tag, message, null);
    }

    /**
     * Logs an assert with an exception
     *
     * @param tag       tag
     * @param message   a short error description
     * @param throwable an exception to log
     */
    public static void logWtf(final String tag, final String message, final Throwable throwable) {
        if (throwable == null) {
            // Without a throwable, wtf(message) is used. With one, the throwable is passed as the
            // first argument.
            Timber.tag(tag).wtf(message);
        } else {
            Timber.tag(tag).wtf(throwable, message);
        }
    }

    /**
     * @param tag     log tag
     * @param message message to log
     */
    public static void logWarning(final String tag, final String message) {
        LogUtils.logWarning(tag, message, null);
    }

    /**
     * Logs an error with an exception
     *
     * @param tag       tag
     * @param message   a short error description
     * @param throwable an exception to log
     */
    public static void logError(final String tag, final String message, final Throwable throwable) {
        Timber.tag(tag).e(throwable, message);
    }

    /**
     * Logs an error with an exception
     *
     * @param clazz     object instance (class name used as a tag)
     * @param message   a short error description
     * @param throwable an exception to log
     */
    public static void logError(final Object clazz, final String message, final Throwable throwable) {
        logError(getTag(clazz), message, throwable);
    }

}
