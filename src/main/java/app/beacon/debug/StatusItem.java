/*
 * Holds one row of a debug status list as three public final fields fixed at construction; the
 * package-private constructor means only this package builds rows.
 */
package app.beacon.debug;

/**
 * Status item: a checked line with a title and a subtitle
 */
class StatusItem {

    public final String title;
    public final String subtitle;
    /**
     * Checks the row and shows the subtitle black when true, red when false.
     */
    public final boolean status;

    StatusItem(String title, String subtitle, boolean status) {
        this.title = title;
        this.subtitle = subtitle;
        this.status = status;
    }
}
