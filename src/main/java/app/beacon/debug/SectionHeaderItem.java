/*
 * Holds the fixed title of one header row in the status list.
 */
package app.beacon.debug;

/**
 * Section header item
 */
class SectionHeaderItem {

    public final String title;

    SectionHeaderItem(String title) {
        this.title = title;
    }
}
