/*
 * Checks when CacheRecordCache says a cached purpose needs refreshing. It is due with no record,
 * not due within the interval, due once the interval is negative, and due again after invalidate
 * even with a long interval.
 */
package com.selbero.azimov.cache2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheRecordCacheTest {

    /** Refresh timing of the catalog: due with no record, not within the interval, due once past it or invalidated. */
    @Test
    public void refreshIsDueWithoutRecordAfterIntervalAndOnInvalidate() {
        CacheRecordCache records = CacheRecordCache.getInstance(RuntimeEnvironment.getApplication());
        String purpose = "guides?cid=demo";
        // Invalidating first starts the check without a record, whatever earlier runs stored for
        // this purpose.
        records.invalidate(purpose);
        assertTrue(records.needsRefresh(purpose));

        records.setInterval(purpose, 3600);
        assertFalse(records.needsRefresh(purpose));

        // An interval of -1 seconds is already over, so a refresh is due at once.
        records.setInterval(purpose, -1);
        assertTrue(records.needsRefresh(purpose));

        records.setInterval(purpose, 3600);
        records.invalidate(purpose);
        assertTrue(records.needsRefresh(purpose));
    }
}
