/*
 * Backs Settings2's table with a plain map for tests: the table always reports itself open, a key
 * is readable only if the map holds it, and every blob read fails.
 */
package com.selbero.azimov;

import java.util.HashMap;
import java.util.Map;

/** The settings table of an open event database, over a map, for tests. */
public class MapTable implements Settings2.Table {
    public final Map<String, String> values = new HashMap<>();

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public String getValue(String key) throws Exception {
        // Absence is decided by containsKey, so a key put with a null value reads back as null
        // instead of throwing.
        if (!values.containsKey(key)) {
            throw new Exception("no value for " + key);
        }
        return values.get(key);
    }

    @Override
    public byte[] getBlob(String key) throws Exception {
        throw new Exception("no blob");
    }
}
