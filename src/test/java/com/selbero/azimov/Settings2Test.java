/*
 * Checks where Settings2 takes a value from and how it parses typed values. A persisted cache
 * entry wins over the table, the table wins over the string resource, and that wins over the
 * caller's default. Each test installs a MapTable through the static setTable, and the @After
 * method removes it again.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {

    private static final String KEY = "API_EB_proxy_host";

    @After
    public void closeTable() {
        // Settings2 is reached through static calls, so a table left installed would answer every
        // later test's reads.
        Settings2.setTable(null);
    }

    @Test
    public void readOrderIsCacheThenTableThenResourceThenDefault() {
        Context context = Controller.getAppContext();
        String resource = context.getString(StringResourceIds2.API_EB_proxy_host);

        // No table is set yet and no resource has this key, so only the caller's default remains.
        assertEquals("fallback", Settings2.getStringOrDefault("CONFIG_no_such_key", "fallback"));
        assertEquals(resource, Settings2.getStringOrDefault(KEY, "fallback"));

        MapTable table = new MapTable();
        table.values.put(KEY, "table.example");
        Settings2.setTable(table);
        // The table now shadows the resource value read above.
        assertEquals("table.example", Settings2.getStringOrDefault(KEY, "fallback"));

        // The cache key comes from buildKey with both the setting's key and the default. commit
        // writes synchronously, so the next read already sees the entry.
        context.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey(KEY, "fallback"), "cached.example").commit();
        assertEquals("cached.example", Settings2.getStringOrDefault(KEY, "fallback"));
        // the cache entry belongs to the read with that default only
        assertEquals("table.example", Settings2.getString2(KEY));
    }

    @Test
    public void typedReadsParseTableValuesAndFallBackOnBadOnes() {
        MapTable table = new MapTable();
        table.values.put("CONFIG_yes", "YES");
        table.values.put("CONFIG_zero", "0");
        table.values.put("CONFIG_garbage", "maybe");
        table.values.put("CONFIG_count", "42");
        table.values.put("CONFIG_bad_count", "4x");
        table.values.put("CONFIG_empty", "");
        table.values.put("CONFIG_list", "[\"a\",\"b\"]");
        Settings2.setTable(table);

        // "YES" parses as true and "0" as false. For "maybe" the default true comes back, since
        // the value is neither.
        assertTrue(Settings2.getBoolean2("CONFIG_yes", false));
        assertFalse(Settings2.getBoolean2("CONFIG_zero", true));
        assertTrue(Settings2.getBoolean2("CONFIG_garbage", true));
        assertEquals(42, Settings2.getInt("CONFIG_count", 7));
        // "4x" fails integer parsing, so the default 7 is returned instead of an exception.
        assertEquals(7, Settings2.getInt("CONFIG_bad_count", 7));
        // an empty table value counts as set for plain reads, but not for reads with a resource
        assertEquals("", Settings2.getStringOrDefault("CONFIG_empty", "x"));
        assertEquals(Controller.getAppContext().getString(StringResourceIds2.API_EB_proxy_host),
                Settings2.getString2("CONFIG_empty", StringResourceIds2.API_EB_proxy_host));
        // The value is read as a JSON array of strings. "42" is not an array, so the null default
        // comes back.
        assertArrayEquals(new String[]{"a", "b"}, Settings2.getStringArray("CONFIG_list", null));
        assertNull(Settings2.getStringArray("CONFIG_count", null));
    }
}
