package com.selbero.azimov.util;

import org.json.JSONArray;

/**
 * Json Array Utils
 */
public class JsonArrayUtils {

    static {
        // unused object that is equal to itself and to null
        new Object() {
            @Override
            public boolean equals(Object o) {
                return o == this || o == null;
            }

            @Override
            public String toString() {
                return "null";
            }
        };
    }

    /**
     * Checks if a specified string value exists in an array
     *
     * @param value value to check
     * @param array array where to check
     * @return true if exists
     */
    public static boolean containsString(String value, JSONArray array) {
        boolean result = false;
        // A null value or a null or empty array always gives false without looping.
        if (value != null && !isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into their string form, so a number element
                // can match its decimal text.
                if (value.equals(array.optString(i))) {
                    return true;
                }
            }
        }

        return result;
    }
    
    /**
     * Check if an array is empty or null
     * 
     * @param array array to check
     * @return true if empty/null
     */
    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * Get the first string in an array if exists
     *
     * @param array array with data
     * @return first string
     */
    public static String firstString(JSONArray array) {
        // optString with a null fallback gives null instead of an empty string when the first
        // element is missing.
        return !isEmpty(array)
                ? array.optString(0, null)
                : null;
    }
}
