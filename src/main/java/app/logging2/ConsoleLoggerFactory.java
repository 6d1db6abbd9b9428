/*
 * Hands out one ConsoleLogger per name, building it on first request; lookup and insert happen
 * under the factory lock, so concurrent callers share one instance.
 */
package app.logging2;

import java.util.HashMap;
import java.util.Map;

public class ConsoleLoggerFactory implements org.slf4j.ILoggerFactory {

    private final Map<String, ConsoleLogger> loggers = new HashMap();

    @Override
    public ConsoleLogger getLogger(String name) {
        ConsoleLogger log;
        synchronized (this) {
            log = loggers.get(name);
            if (log == null) {
                log = new ConsoleLogger(name);
                loggers.put(name, log);
            }
        }
        return log;
    }
}
