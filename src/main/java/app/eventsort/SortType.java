/*
 * Wraps the integer code that selects both the comparator and the sectioning mode.
 */
package app.eventsort;

public class SortType {
    private final int type;

    public SortType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
