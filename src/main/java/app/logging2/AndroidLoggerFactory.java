/*
 * Hands out one AndroidLogger per name, creating it on first request; lookup and insert share the
 * factory lock, so concurrent callers get the same instance.
 */
package app.logging2;

import java.util.HashMap;
import java.util.Map;

public class AndroidLoggerFactory implements org.slf4j.ILoggerFactory {

    private final Map<String, AndroidLogger> loggers = new HashMap();

    @Override
    public AndroidLogger getLogger(String name) {
        AndroidLogger log;
        synchronized (this) {
            log = loggers.get(name);
            if (log == null) {
                log = new AndroidLogger(name);
                loggers.put(name, log);
            }
        }
        return log;
    }
}
