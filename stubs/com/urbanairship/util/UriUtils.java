// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): parses a value into a Uri.
package com.urbanairship.util;

import android.net.Uri;

public class UriUtils {
    /** Null for a null value or one that is neither a Uri nor text. */
    public static Uri parse(Object value) {
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (value instanceof String) {
            return Uri.parse((String) value);
        }
        return null;
    }
}
