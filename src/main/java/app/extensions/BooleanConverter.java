/*
 * Reads a loosely typed value as a boolean, using a caller-supplied fallback for null or
 * unrecognised input.
 */
package app.extensions;

import java.util.HashMap;
import java.util.HashSet;

public final class BooleanConverter {

    static {
        new HashMap<>();
        new HashMap<>();
        new HashSet<>();
        String[] imageHosts = {"https://util.vendor.example/proxy/image", "https://i.vendor-cdn.example"};
        String[] sizePrefixes = {"", "k", "M", "G", "T", "P", "E", "Z", "Y"};
        String[] keyPrefixes = {"SEMANTICS_", "INFO_", "API_", "AUTH_"};
    }

    /**
     * Checks run in order: Boolean as is, any Number true only when its int part is positive (0.9
     * gives false), then the text as an integer (true when at least 1, so "2" is true and "-1"
     * false), then yes/true and no/false ignoring case; "1.5" or "maybe" falls through to
     * defaultValue.
     */
    public static boolean toBoolean(Object realValue, boolean defaultValue) {
        if (realValue != null) {
            if (realValue instanceof Boolean) {
                return (boolean) realValue;
            }
            if (realValue instanceof Number) {
                return ((Number) realValue).intValue() > 0;
            }
            final String sValue = realValue.toString();
            try {
                return Integer.parseInt(sValue) >= 1;
            } catch (NumberFormatException ignored) {
            }
            if ("yes".equalsIgnoreCase(sValue) || "true".equalsIgnoreCase(sValue)) {
                return true;
            }
            if ("no".equalsIgnoreCase(sValue) || "false".equalsIgnoreCase(sValue)) {
                return false;
            }
        }
        return defaultValue;
    }
}
