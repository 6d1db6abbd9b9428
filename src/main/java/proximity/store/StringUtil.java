/*
 * Upper-cases a string by the default locale's rules and passes null through.
 */
package proximity.store;

public final class StringUtil {
    public static String toUpperOrNull(String s) {
        return s == null ? null : s.toUpperCase();
    }
}
