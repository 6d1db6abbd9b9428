/*
 * Reads the application_shortcut table from a DatabaseHelper into ShortcutItem objects. Rows are
 * ordered by sort_order, then title ignoring case, then serial. A null database or a missing table
 * yields an empty list and no query is run.
 */
package app.info;

import android.database.Cursor;

import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ShortcutQuery {
    private final DatabaseHelper database;

    public ShortcutQuery(DatabaseHelper database) {
        this.database = database;
    }

    private QueryBuilder buildQuery() {
        QueryBuilder builder = new QueryBuilder("SELECT ");
        builder.append("serial, ");
        builder.append("title, ");
        builder.append("subtitle, ");
        builder.append("picture_url, ");
        builder.append("link_url");

        builder.append(" FROM ");
        builder.append("application_shortcut");

        // NOCASE applies to title only. Example: with equal sort_order, "apple" sorts before
        // "Banana". Rows with the same sort_order and title are then ordered by serial.
        builder.append(" ORDER BY sort_order, title COLLATE NOCASE, serial");
        return builder;
    }

    public List<ShortcutItem> loadShortcuts() {
        List<ShortcutItem> items = new ArrayList<>();

        // The list returned here is empty but mutable. Passed through ShortcutPublisher, it leaves
        // no dynamic shortcuts.
        if (database == null || !DatabaseHelper.tableExists(database, "application_shortcut")) {
            return items;
        }

        QueryBuilder qb = buildQuery();
        Cursor c = database.queryWith(qb);
        try {
            // Column indexes are resolved once, before the loop. All five columns are in the
            // SELECT, so none of them resolves to -1.
            int columnSerial = c.getColumnIndex("serial");
            int columnTitle = c.getColumnIndex("title");
            int columnSubtitle = c.getColumnIndex("subtitle");
            int columnPictureUrl = c.getColumnIndex("picture_url");
            int columnLinkUrl = c.getColumnIndex("link_url");

            while (c.moveToNext()) {
                long serial = c.getLong(columnSerial);
                // getString returns null for SQL NULL. A null title makes ShortcutPublisher skip
                // the row, and a null link becomes an empty Uri in ShortcutItem.
                String title = c.getString(columnTitle);
                String subtitle = c.getString(columnSubtitle);
                String pictureUrl = c.getString(columnPictureUrl);
                String linkUrl = c.getString(columnLinkUrl);

                items.add(new ShortcutItem(serial, title, subtitle, pictureUrl, linkUrl));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            c.close();
        }

        return items;
    }
}
