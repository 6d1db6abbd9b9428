/*
 * Checks that PidCategoryCache stores the category objects of a JSON array in its table and skips
 * entries that are not objects. Titles are looked up by id, with an empty string for unknown ids
 * and after clear.
 */
package com.selbero.azimov.cache2;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PidCategoryCacheTest {

    /** Catalog categories go to the pid_category table of the cache DB; a bad entry is skipped. */
    @Test
    public void catalogCategoriesAreCachedAndLookedUpByTitle() throws Exception {
        PidCategoryCache cache = PidCategoryCache.getInstance(RuntimeEnvironment.getApplication());
        // Clearing first means the counts below see only this test's rows.
        cache.clear();
        cache.addCategories(new JSONArray(
                "[{\"id\":3,\"title\":\"Tech\",\"count\":12}, \"not an object\", {\"id\":5,\"title\":\"Art\",\"thumb_image\":null}]"));

        Cursor categories = cache.getCategories();
        try {
            // Three entries went in and the string entry was skipped, leaving two rows. A null
            // thumb_image does not reject an entry.
            assertEquals(2, categories.getCount());
        } finally {
            categories.close();
        }
        assertEquals("Art", cache.getTitle(5));
        // Id 4 was never stored, so the lookup gives an empty string, not null or an exception.
        assertEquals("", cache.getTitle(4));

        cache.clear();
        // After clear, the id that was stored earlier also reads as an empty string.
        assertEquals("", cache.getTitle(3));
    }
}
