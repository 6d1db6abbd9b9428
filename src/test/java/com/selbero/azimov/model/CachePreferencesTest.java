/*
 * Drives the static getOrCompute helpers of the CachePreferences singleton. Supplier runs are
 * counted in a one-element array, which the lambdas can update.
 */
package com.selbero.azimov.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachePreferencesTest {

    /** A value once computed is cached, a false or 0 as well, and a clear() makes it computed again. */
    @Test
    public void computesOnceUntilCleared() {
        CachePreferences prefs = CachePreferences.getInstance();
        // Clearing first keeps keys cached by other tests out of the count.
        prefs.clear();
        final int[] runs = {0};

        assertFalse(CachePreferences.getOrComputeBoolean("has_maps", () -> { runs[0]++; return false; }));
        assertFalse(CachePreferences.getOrComputeBoolean("has_maps", () -> { runs[0]++; return true; }));
        assertEquals(0, CachePreferences.getOrComputeInt("tab_count", () -> { runs[0]++; return 0; }));
        assertEquals(0, CachePreferences.getOrComputeInt("tab_count", () -> { runs[0]++; return 5; }));
        // Only the first supplier for each key ran, 1 + 1 = 2. The later true and 5 were never
        // used.
        assertEquals(2, runs[0]);

        prefs.clear();
        // After clear() the key is computed again, so the new value 5 is returned.
        assertEquals(5, CachePreferences.getOrComputeInt("tab_count", () -> 5));
    }
}
