/*
 * Joins the non-empty strings of a list with a separator, optionally passing each through a
 * StringMapper first; a null list or separator gives an empty string.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import java.util.List;

public class JoinUtils {

    public static String join(List<String> values, String separator) {
        return joinMapped(values, separator, null);
    }

    public static String joinMapped(List<String> values, String separator, StringMapper mapper) {
        String result = "";

        if (values == null || separator == null) {
            return result;
        }

        for (String value : values) {
            // Empty entries are skipped before mapping, so ["a", "", "b"] with "," gives "a,b".
            if (TextUtils.isEmpty(value)) {
                continue;
            } else if (mapper != null) {
                value = mapper.map(value);
            }

            if (TextUtils.isEmpty(result)) {
                result = value;
            } else {
                result += separator + value;
            }
        }

        return result;
    }

    public interface StringMapper {
        String map(String text);
    }
}
