/*
 * Receives formatted log lines for records it accepts, then flushes.
 */
package app.logging;

public interface LogListener {

    void write(final String msg) ;

    boolean accepts(final LogCapture.LogRecord record);

    void flush();


}
