/*
 * Captures log entries and passes them to registered listeners as text lines. log filters entries
 * for logEntry, which builds a LogRecord only when a listener exists. The record holds the time,
 * level, tag, thread name, a truncated message and any throwable's stack lines. publish then has
 * dispatch write a header line plus stack lines to each accepting listener, and flushes every
 * listener. A listener that throws is reported to the Android log and skipped.
 */
package app.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogCapture {

    static long entryCount = 0;
    /**
     * Shared by logEntry, dispatch and flushListeners; while it is empty, logEntry builds no
     * record and nothing is written.
     */
    static List<LogListener> listeners = new ArrayList<LogListener>();


    /**
     * Entries logged here carry no throwable. level must not be null; name is only inspected when
     * level is ERROR.
     */
    public static void log(final String level, final String name, final String msg) {

        // ERROR entries from denali loggers are not captured
        if( level.equals("ERROR") && name.contains("denali") ) {
            return;
        }
        logEntry(level, name, msg, null );
    }

    /**
     * Moves left from dot to dot until the text after the current dot is at least 19 characters,
     * then cuts there. Example: com.example.app.logging.LogCapture has 34 characters and dots at
     * 3, 11, 15 and 23. The gaps 34-23=11 and 34-15=19 are under 20, but 34-11=23 is not, so the
     * result is app.logging.LogCapture. Names without a dot, or too short to reach the limit, come
     * back whole.
     */
    protected static String shortenName(final String name) {
        if (name == null) {
            return null;
        }

        /*
        Take trailing components of the name until the shortened
        name is about 20 characters long
         */
        int first = name.lastIndexOf(".");

        String last = name;
        if (first < 0) {
            return last;
        }

        while (last.length() - first < 20) {
            first = name.lastIndexOf(".", first - 1);
            if (first < 0) {
                return last;
            }
        }

        last = last.substring(first + 1);
        return last;
    }


    /**
     * Synchronized, so records from several threads are built, dispatched and flushed one at a
     * time; the message is truncated before it is stored.
     */
    public static synchronized void logEntry(final String level, final String name, final String msg, Throwable throwable) {

        if( listeners.size() > 0 ) {
            final LogRecord record = new LogRecord();
            record.setTimestamp(System.currentTimeMillis());
            record.setLevel(level);
            record.setTag(name);
            record.setThread(Thread.currentThread().getName());
            record.setMessage(truncate(msg));

            if( null != throwable ) {
                record.onException(throwable.getClass().getName());
                record.onLine(throwable.getMessage());
                attachStackTrace(record, throwable);
            }

            publish(record);

        }
    }

    /**
     * Listeners are visited in list order; one that throws is logged and the rest still run.
     */
    public static void dispatch(final LogRecord record) {

        if( listeners.size() > 0 ) {

          for(final LogListener listener : listeners) {
                try {

                    if( listener.accepts(record) ) {

                        String msg = record.getMessage();

                        if( msg != null ) {
                            // A leading bracketed prefix whose closing "] " lies within the first
                            // 30 characters is stripped: "[main] started" has ne 5 and becomes
                            // "started". A prefix that closes later is kept.
                            if (msg.startsWith("[")) {


                                int ne = msg.indexOf("] ");

                                if (ne > 0 && ne < 30) {
                                    msg = msg.substring(ne + "] ".length());
                                }
                            }
                        }

                        // Header line: timestamp with milliseconds, level right-aligned in 5
                        // columns, shortened tag left-aligned in 35, thread padded to 25 inside
                        // brackets, then the message truncated again.
                        listener.write(String.format("%s:  %5s %-35s [%-25s]   %s",
                                TimestampFormatter.format(record.getTimestamp(), true),
                                record.getLevel(),
                                shortenName(record.getTag()),
                                record.getThread(),
                                truncate(msg) ));

                        if( record.getStackLines() != null ) {
                            for (final String line : record.getStackLines()) {
                                listener.write(line);
                            }
                        }
                    }


                } catch(final Exception e) {
                    Log.w( "Log Capture", "Listener failed", e );
                }
            }
        }
    }

    /**
     * Builds the usual Java trace layout: the throwable's class and message, then its frames as "
     * at Class.method(File:line)", then the same for each cause prefixed with "Caused by: ". If
     * building fails, the record keeps no stack lines.
     */
    protected static void attachStackTrace(final LogRecord record, final Throwable throwable) {

        try {
            List<String> stackLines = new ArrayList<String>();

            Throwable throwableOrCause = throwable;
            boolean first = true;

            while( throwableOrCause != null ) {

                final String message = throwableOrCause.getMessage();

                final String line;

                line = throwableOrCause.getClass().getName() +
                        (throwableOrCause == null ? "" : ": " + message);

                if( first ) {
                    stackLines.add(line);
                } else {
                    stackLines.add( "Caused by: " + line );
                }

                final StackTraceElement[] elements = throwableOrCause.getStackTrace();
                if( elements != null ) {
                    for (final StackTraceElement element : elements) {
                        stackLines.add("    at " + element.getClassName() + "." +
                                element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
                    }
                }

                throwableOrCause = throwableOrCause.getCause();
                first = false;
            }
            record.setStackLines( stackLines.toArray( new String[0] ) );
        } catch( Exception ee ) {
            Log.w( "Log Capture", "Unable to capture stack" );
        }



    }

    /**
     * Flushing right after dispatch pushes each entry through every listener before logEntry
     * returns.
     */
    private static void publish(final LogRecord record) {

        dispatch(record);
        flushListeners();

    }


    /*
    Limit a message to 2000 characters.
     */
    protected static String truncate(final String msg) {
        if( msg == null ) {
            return msg;
        } else if (msg.length() < 2000) {
            return msg;
        } else {
            final String val = msg.substring(0, 2000) + " ....";
            return val;
        }
    }

    public static void flushListeners() {
        if(listeners.size() > 0 ) {
            for (final LogListener listener : listeners) {
                try {
                    listener.flush();
                } catch(final Exception e) {
                    Log.w( "Log Capture", "Listener failed", e );
                }
            }
        }
    }

    /**
     * Holder for one entry, filled by logEntry and read by dispatch.
     */
    public static class LogRecord {

        long timestamp;
        String level;
        String tag;
        String thread;
        String message;

        String [] stackLines;

        public LogRecord() {
            entryCount++;
        }



        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getTag() {
            return tag;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getThread() {
            return thread;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }

        public String[] getStackLines() {
            return stackLines;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public void onLine(String line) {

        }

        public void onException(String name) {

        }

        public void setStackLines(String[] stackLines) {
            this.stackLines = stackLines;
        }
    }
}
