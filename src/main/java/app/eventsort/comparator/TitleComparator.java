package app.eventsort.comparator;

import java.util.Comparator;

/**
 * Nulls sort before any title, and the rest compare ignoring case.
 */
public class TitleComparator implements Comparator<String> {
    @Override
    public int compare(String str, String str2) {
        if (str == null && str2 == null) {
            return 0;
        }
        if (str == null) {
            return -1;
        }
        if (str2 == null) {
            return 1;
        }
        return str.compareToIgnoreCase(str2);
    }
}
