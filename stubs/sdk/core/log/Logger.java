// Stand-in for the Gimbal SDK internal logger: writes to the Android log under the class name.
package sdk.core.log;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag.length() > 23 ? tag.substring(tag.length() - 23) : tag;
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
