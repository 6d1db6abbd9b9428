/*
 * Static helpers for arrays. The string membership tests all funnel into one null-aware loop in
 * containsString, and containsAll and isSubsetOf build on it. The rest are standalone helpers for
 * concatenation, joining with prefixes, in-place reversal and conversion between long arrays and
 * lists.
 */
package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers for arrays of strings, longs and objects.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Items are compared untrimmed, the same as the two-argument containsString.
     */
    public static boolean contains(String[] array, String value) {
        return containsString(array, value, false);
    }

    public static boolean containsString(String[] array, String value) {
        return containsString(array, value, false);
    }

    /**
     * @param trim whether the array items are trimmed before the comparison
     */
    public static boolean containsString(String[] array, String value, boolean trim) {
        // A null array is treated as empty, so it contains nothing, not even null.
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Only the array items are trimmed, never value: with trim on, " a " matches "a", but
            // an item "a" never matches the value " a ".
            String s = trim && item != null ? item.trim() : item;
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every item of values is in array.
     */
    public static boolean containsAll(String[] array, String[] values) {
        // A null or empty values array is trivially contained; a null array with any values gives
        // false through contains.
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (!contains(array, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every item of subset is in set.
     */
    public static boolean isSubsetOf(String[] subset, String[] set) {
        // The arguments are swapped, because containsAll takes the larger array first.
        return containsAll(set, subset);
    }

    public static String[] concat(String[] first, String[] second) {
        // copyOf gives an array of the combined length holding first, with the tail still null;
        // arraycopy then fills that tail. For lengths 2 and 3 the result has 5 items, with second
        // at 2 to 4.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Joins the items as prefix + itemPrefix + item + separator + itemPrefix + item ... + suffix;
     * no items give an empty string.
     */
    public static String join(String prefix, String itemPrefix, String separator, String suffix, String... items) {
        if (items == null || items.length == 0) {
            return "";
        }
        // For example, join("[", "#", ",", "]", "a", "b") gives "[#a,#b]", while no items give ""
        // without prefix or suffix.
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(itemPrefix).append(items[i]);
        }
        return sb.append(suffix).toString();
    }

    /**
     * Reverses the array in place.
     */
    public static void reverse(Object[] array) {
        // The two indices meet in the middle, so the middle item of an odd length stays put, and
        // lengths 0 and 1 swap nothing.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static String[] toStringArray(Collection<String> items) {
        return items.toArray(new String[0]);
    }

    public static long[] toLongArray(List<Long> items) {
        long[] result = new long[items.size()];
        for (int i = 0; i < result.length; i++) {
            // Each Long is unboxed, so a null element throws NullPointerException.
            result[i] = items.get(i);
        }
        return result;
    }

    public static ArrayList<Long> toLongList(long[] items) {
        ArrayList<Long> result = new ArrayList<>();
        // A null array gives an empty list.
        if (items != null) {
            for (long item : items) {
                result.add(item);
            }
        }
        return result;
    }
}
