// Stand-in for the Gimbal SDK internal log writer of one class.
package sdk.core.log;

public class LogWriter extends Logger {
    LogWriter(String tag) {
        super(tag);
    }
}
