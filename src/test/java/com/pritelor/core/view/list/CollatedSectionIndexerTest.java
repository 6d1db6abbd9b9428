/*
 * Tests a CollatedSectionIndexer over the section letters "ABCD". Each item names its own section,
 * and the test checks both mappings: section to first position, and position to section. Case and
 * accents are ignored, and positions are recomputed after setItems replaces the list.
 */
package com.pritelor.core.view.list;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollatedSectionIndexerTest {

    private static CollatedSectionIndexer<String> indexer() {
        // getSectionName returns the whole item, so the indexer collates the full word against the
        // letters.
        return new CollatedSectionIndexer<String>("ABCD") {
            @Override
            protected String getSectionName(String item) {
                return item;
            }
        };
    }

    @Test
    public void sectionsMapToFirstItemAndItemsToTheirLetter() {
        CollatedSectionIndexer<String> indexer = indexer();
        indexer.setItems(Arrays.asList("apple", "Ávila", "Banana", "Dates", "dove"));

        assertEquals(0, indexer.getPositionForSection(0));
        // Positions are apple 0, Ávila 1, Banana 2, Dates 3 and dove 4, so the first B item is at
        // 2.
        assertEquals(2, indexer.getPositionForSection(1));
        // a letter without items points at the first item after it
        assertEquals(3, indexer.getPositionForSection(2));
        assertEquals(3, indexer.getPositionForSection(3));
        // past the end is clamped to the last section
        assertEquals(3, indexer.getPositionForSection(9));

        // case and accents are ignored
        assertEquals(0, indexer.getSectionForPosition(1));
        assertEquals(3, indexer.getSectionForPosition(4));
        // A position past the list maps to the section of the last item, "dove" in D.
        assertEquals(3, indexer.getSectionForPosition(99));
    }

    @Test
    public void newItemsDropCachedPositions() {
        CollatedSectionIndexer<String> indexer = indexer();
        indexer.setItems(Arrays.asList("Apple", "Cherry"));
        assertEquals(1, indexer.getPositionForSection(2));

        indexer.setItems(Arrays.asList("Apple", "Banana", "Cherry"));
        // Adding Banana moves the first C item from 1 to 2; a result of 1 here would mean a stale
        // cached position.
        assertEquals(2, indexer.getPositionForSection(2));
    }
}
