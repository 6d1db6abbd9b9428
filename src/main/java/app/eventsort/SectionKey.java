/*
 * Identifies a section by a label plus an ordering number. Sections are sorted by the number
 * alone, and two keys are equal only when both values match and both are exactly SectionKey.
 */
package app.eventsort;

public class SectionKey implements Comparable<SectionKey> {
    private final String label;
    private final int order;

    public SectionKey(String label) {
        this.label = label;
        // Single-argument keys all share order 0, so they compare as equal and need another
        // comparator to be ordered, as the letter sections have.
        this.order = 0;
    }

    public String getLabel() {
        return this.label;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != SectionKey.class) {
            return false;
        }
        SectionKey other = (SectionKey) o;
        return this.order == other.order && this.label.equals(other.label);
    }

    @Override // java.lang.Object
    public int hashCode() {
        String label = this.label;
        if (label != null) {
            // Hashing by the label alone stays consistent with equals, which also requires equal
            // labels.
            return label.hashCode();
        }
        return 0;
    }

    @Override // java.lang.Comparable
    public int compareTo(SectionKey other) {
        return Integer.compare(this.order, other.order);
    }

    public SectionKey(String label, int order) {
        this.label = label;
        this.order = order;
    }
}
