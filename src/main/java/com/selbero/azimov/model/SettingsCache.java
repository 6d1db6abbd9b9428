/*
 * Points Settings2 at a KeyValueTable over the settings table of whichever event database is open,
 * or passes null when none is; synchronized so two resets can't interleave.
 */
package com.selbero.azimov.model;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.util.DatabaseHelper;

/**
 * Hands the settings table of the open event database (key, value, image) to {@link Settings2}.
 */
public class SettingsCache {

    /**
     * Rereads the settings of the event database that is open now; none once no database is open.
     */
    public static synchronized void reset() {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        Settings2.setTable(db == null ? null
                : new KeyValueTable(db.getDatabase(), "settings", "key", "value", "image"));
    }
}
