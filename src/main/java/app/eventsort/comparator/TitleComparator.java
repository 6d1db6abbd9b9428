/*
 * Orders titles case-insensitively, with null before any title. Example: "apple" comes before
 * "Banana", and "abc" equals "ABC".
 */
package app.eventsort.comparator;

import java.util.Comparator;

public class TitleComparator implements Comparator<String> {
    @Override
    public int compare(String title1, String title2) {
        if (title1 == null && title2 == null) {
            return 0;
        }
        if (title1 == null) {
            return -1;
        }
        if (title2 == null) {
            return 1;
        }
        return title1.compareToIgnoreCase(title2);
    }
}
