/*
 * Collects custom key/value pairs for crash reports and registers the HockeyApp crash manager with
 * a CrashListener that reads them back. setCustomKey fills a concurrent map. dumpLog renders one
 * "key: value" line per entry from a snapshot of that map.
 */
package app.crash;

import android.content.Context;

import app.crash2.CrashReporter;

import com.selbero.azimov.StringResourceIds2;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogCollector implements CrashReporter {
    /**
     * ConcurrentHashMap rejects null keys and null values, so setCustomKey with either one null
     * throws NullPointerException.
     */
    public Map<String, Object> entries = new ConcurrentHashMap<String, Object>();

    public LogCollector(Context context) {
        // Crash reporting is hooked up as a side effect of construction, using the app id read
        // from a string resource.
        net.hockeyapp.android.CrashManager.register(context, context.getString(StringResourceIds2.AUTH_hockeyapp_id),
                new CrashListener(context, this));
    }

    public String dumpLog() {
        final StringBuilder b = new StringBuilder();
        // The lines follow the iteration order of this HashMap copy, which is unspecified and not
        // the order of insertion.
        Map<String, Object> entriesClone = new HashMap<String, Object>(entries);
        for (Map.Entry<String, Object> entry : entriesClone.entrySet()) {
            b.append(entry.getKey());
            b.append(": ");
            b.append(entry.getValue());
            b.append("\n");
        }
        return b.toString();
    }

    @Override
    public void logMessage(String message) {
        entries.remove(message);
    }

    @Override
    public void setCustomKey(String key, Object value) {
        entries.put(key, value);
    }

}
