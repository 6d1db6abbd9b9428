package com.pritelor.core.view.list;

import android.util.SparseIntArray;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

/**
 * An indexer that has both a set of letters {@linkplain android.widget.SectionIndexer#getSections()}
 * with a char sequence and secondly an indexer for item positions of a corresponding
 * collated set given in a sorted order.
 * <p></p>
 * That means that a send of sections of a list of items is given in alphabetical order,
 * and so is the actual items.
 */
public abstract class CollatedSectionIndexer<T> implements SectionedDataSource<List<T>> {

    private final CharSequence alphabet;
    private final int alphabetLength;
    private final String sectionNames[];
    private final SparseIntArray positionCache;
    private final Collator collator;
    private List<T> items = new ArrayList<T>();

    public CollatedSectionIndexer(CharSequence alphabet) {
        this.alphabet = alphabet;
        this.alphabetLength = alphabet.length();

        this.sectionNames = new String[alphabetLength];
        for(int i = 0; i < alphabetLength; i++) {
            this.sectionNames[i] = Character.toString(this.alphabet.charAt(i));
        }

        this.positionCache = new SparseIntArray(alphabetLength);
        this.collator = Collator.getInstance();
        // PRIMARY strength ignores case and accent differences, so "a" and "Á" fall in the same
        // section.
        this.collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Extract the section name for the item.
     *
     * @param item item
     * @return the section name
     */
    protected abstract String getSectionName(T item);

    @Override
    public int getPositionForSection(int sectionIndex) {
        // find the corresponding section name from the section index
        // be resilient to errors
        final SparseIntArray positionCache = this.positionCache;
        final List<T> cursor = this.items;

        // alphabet cannot be null here because the constructor already called length() on it.
        if ((cursor == null) || (alphabet == null)) {
            return 0;
        }

        if (sectionIndex <= 0) {
            // the 0 section always starts with the first element
            return 0;
        }

        // Indexes past the end are clamped to the last section.
        if (sectionIndex >= alphabetLength) {
            sectionIndex = alphabetLength - 1;
        }

        // infer the correct section
        final int count = cursor.size();
        final char sectionChar = alphabet.charAt(sectionIndex);
        final String sectionName = Character.toString(sectionChar);

        // start searching in the list of items.
        int start = 0;
        int end = count;
        int pos;

        // Cache key is the section character. A non-negative value is a found position; a negative
        // value marks an upper bound. MIN_VALUE means no entry.
        int key = positionCache.get(sectionChar, Integer.MIN_VALUE);
        // if the cache contains an entry for the char
        // we know what position it corresponds to
        if (Integer.MIN_VALUE != key) {
            if (key < 0) {
                // a negative entry marks an upper bound for the search
                key = -key;
                end = key;
            } else {
                return key;
            }
        }

        // Always true here, since index 0 returned earlier.
        if (sectionIndex > 0) {
            // for the just before section, we can use
            // its position in the index to infer
            // approximately where the section
            // would start
            final char prevChar = alphabet.charAt(sectionIndex - 1);
            final int prevPos = positionCache.get(prevChar, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != prevPos) {
                // A cached position of the previous section is a lower bound, because the items
                // are sorted.
                start = Math.abs(prevPos);
            }
        }

        // infer from the start and end
        pos = (start + end) / 2; // start with midpoint
        while (pos < end) {
            T item = cursor.get(pos);
            String sectionName2 = getSectionName(item);
            // Items with no section name are skipped by stepping left. At index 0 the loop stops,
            // and 0 is returned.
            if (sectionName2 == null) {
                if (pos == 0) {
                    break;
                } else {
                    pos--;
                    continue;
                }
            }
            // use the collator to compare both section names
            int compare = compareSections(sectionName2, sectionName);

            if (compare == 0) {
                // equal names
                if (start != pos) {
                    end = pos; // cause the loop to check what is before
                } else {
                    break; // found the first matching item
                }
            } else if (compare < 0) {
                // item sorts before the section => search right
                start = (pos += 1); // cause the loop to check what is
                // after
                if (start >= count) {
                    // When no item matches, the result is count, which is one past the last valid
                    // position.
                    pos = count;
                    break; // search over, not found
                }
            } else {
                // name > sectionName => search left
                end = pos; // same as before
            }
            // new pos is in the middle of start and end
            // example: [Ka, La, Le] & sectionName=Le start=0, end=3
            // -> pos 1
            // -> pos=2
            // example: [Ka, La, Le] & sectionName=Ka start=0, end=3
            // -> pos 1
            // -> pos=0
            pos = (start + end) / 2;
        }

        // store the position in the cache
        positionCache.put(sectionChar, pos);

        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // An empty list has no item to look up, so it maps to section 0.
        if (items.isEmpty()) {
            return 0;
        }
        if (position >= items.size()) {
            position = items.size() - 1;
        }

        final T item = items.get(position);
        final String value = getSectionName(item);

        // Items with a null name, or a first letter that is not in the alphabet, map to section 0.
        if (value != null) {
            for (int i = 0; i < alphabetLength; i++) {
                if (compareSections(value, Character.toString(alphabet.charAt(i))) == 0)
                    return i;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        // Returns the internal array, so changes made by a caller affect this indexer.
        return sectionNames;
    }

    /**
     * Compare both section names, ensuring that if one contains more than one characters
     * to only use the first one.
     * <p></p>
     * Note that the result is dependent on the Collator's strength set.
     * <p></p>
     * If the string is empty, the section name of the first indexed section will be
     * used instead.
     *
     * @param value the item's section name
     * @param sectionName the section to compare with
     * @return compare result
     * @see {@linkplain java.text.Collator#compare(String, String)}
     * @see {@linkplain Collator#setStrength(int)}
     */
    protected int compareSections(String value, String sectionName) {
        // An empty name is sorted as the first section.
        if (value.length() == 0) {
            value = sectionNames[0];
        } else {
            value = value.substring(0, 1);
        }

        return collator.compare(value, sectionName);
    }

    @Override
    public void addItems(List<T> items) {

        this.items.addAll(items);
        // Cached positions become stale once items change, so the cache is cleared.
        this.positionCache.clear();
    }

    @Override
    public void setItems(List<T> items) {

        this.items = new ArrayList<T>(items);
        this.positionCache.clear();
    }
}
