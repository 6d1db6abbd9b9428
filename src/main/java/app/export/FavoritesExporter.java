/*
 * Builds an HTML email that lists a user's favorites and notes for a set of tabs, then hands it to
 * AppUtils.sendEmail. exportFavorites walks the tabs in order and writes a bold header for each.
 * For "fav" and "meeting" tabs it picks one of the get*Favorites queries by the tab's style and
 * SQL table. For "note" tabs it loads the stored notes through getNotes and turns each one into an
 * entity. Every item is rendered by formatItem. Two flags carry state from favorites tabs to later
 * note tabs, so a note tab only sees what earlier tabs have already exported.
 */
package app.export;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.tabconfig.TabConfig;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.EntityUtils;

import app.config.SemanticStrings;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Exports favorites to email
 */

public class FavoritesExporter {


    /**
     * Writes one section per tab, in list order, into a single HTML body and opens an email with
     * it; an empty tab list returns before any email is composed.
     */
    public static void exportFavorites(Context context, ArrayList<TabConfig.Tab> tabs) {

        if (tabs.size() == 0) return;


        // The subject joins two string resources with a space.
        String subject = context.getString(StringResourceIds2.export_favorites_subject) + " " + context.getString(StringResourceIds2.app_name);


        StringBuilder builder = new StringBuilder();
        builder.append("<html><body>");

        // determine if we have any tabs that we will have notes for
        boolean shouldInclude = false;
        // Scans every tab before the main loop so that the same flag goes to formatItem for all
        // tabs, including those that come before the note tab.
        for (TabConfig.Tab tab : tabs) {
            if (tab.getStyle().equals("note")) {
                shouldInclude = true;
                break;
            }
        }

        // display notes / favorites for the tabs pass
        boolean firstTab = true;
        // These record whether an event list or an event-type list has already been written. They
        // are set inside the same loop, so a note tab is affected only by favorites tabs placed
        // before it.
        boolean notesExportedEvent = false;
        boolean notesExportedType = false;
        for (TabConfig.Tab tab : tabs) {

            // Non-note tabs get the sections prefix, and a note tab gets the notes prefix. The one
            // exception is a note tab that is the only tab, which gets no prefix. An empty prefix
            // leaves just the tab name; otherwise the result is prefix, space, tab name.
            String tabTitle;

            // determine tab title
            if (!tab.getStyle().equals("note")) {
                // combined
                tabTitle = SemanticStrings.getExportEmailSectionsTitle();
            } else if (tabs.size() == 1) {
                tabTitle = "";
            } else {
                tabTitle = SemanticStrings.getExportEmailNotesSectionsTitle();
            }

            // format the name
            if (TextUtils.isEmpty(tabTitle)) {
                tabTitle = tab.getTabName();
            } else {
                tabTitle += " " + tab.getTabName();
            }

            // add spacing
            if (!firstTab) builder.append("<br/><br/>");

            // append
            builder.append("<b>");
            builder.append(tabTitle);
            builder.append("</b><br/>----------------------------------------<br/>");

            // Only these two styles query favorites; any other non-note style writes just its
            // header. The "meeting" style wins over the table name, and an unrecognised table
            // falls back to event favorites.
            if (tab.getStyle().equals("fav") || tab.getStyle().equals("meeting")) {

                ArrayList<DataObject> list = null;
                String sqlTable = tab.getSqlTable();
                if (tab.getStyle().equals("meeting")) {
                    list = getMeetingFavorites(tab.getTypes());
                } else if (sqlTable.equalsIgnoreCase("event")) {
                    list = getEventFavorites(tab.getTypes());
                    notesExportedEvent = true;
                } else if (sqlTable.equalsIgnoreCase("venue")) {
                    list = getVenueFavorites(tab.getTypes());
                } else if (sqlTable.equalsIgnoreCase("event_type")) {
                    list = getIndexFavorites(tab.getTypes());
                    notesExportedType = true;
                } else if (sqlTable.equalsIgnoreCase("attendee")) {
                    list = getAttendeeFavorites(tab.getTypes());
                } else {
                    list = getEventFavorites(tab.getTypes());
                    notesExportedEvent = true;
                }

                // add to email
                for (DataObject data : list) {
                    String text = formatItem(context, data, shouldInclude);
                    builder.append(text);
                }

                // check if we need to export attendees as well
                if (sqlTable.equalsIgnoreCase("event_type")) {
                    for (DataObject data : getAttendeeFavorites(tab.getTypes())) {
                        String text = formatItem(context, data, shouldInclude);
                        builder.append(text);
                    }
                }

            }


            // Each stored note is turned into an entity of its stored type and serial before it is
            // formatted.
            if (tab.getStyle().equals("note")) {

                // iterate over the stored notes
                for (NoteFavorites.NoteFavorite note : getNotes(context)) {

                    // load the item just like in the favorites dialog
                    DataObject data = EntityUtils.createEntity(note.type, note.serial);

                    // check the criteria that we have already seen the data, if it was favorites
                    boolean skip = false;
                    // A hidden item is skipped only if a list of its kind was already exported.
                    // Attendees check the event-type flag because attendee favorites are written
                    // alongside event-type tabs.
                    if (data instanceof Event2) {
                        if (notesExportedEvent && data.isHidden()) skip = true;
                    } else if (data instanceof EventType) {
                        if (notesExportedType && data.isHidden()) skip = true;
                    } else if (data instanceof Attendee) {
                        if (notesExportedType && data.isHidden()) skip = true;
                    }

                    // add to the notes
                    if (!skip) {
                        String text = formatItem(context, data, shouldInclude);
                        builder.append(text);

                        // check if we can get the subject from the note item, for the action
                        if (TextUtils.isEmpty(subject)) {
                            String noteSubject = SemanticStrings.getShareNoteEmailSubject();
                            if (!TextUtils.isEmpty(noteSubject)) {
                                subject = data.replaceTokens(context, noteSubject, null, false);
                            }
                        }
                    }
                }
            }


            // Mark: finish up with tab
            firstTab = false;
        }

        // send the email message
        builder.append("</body></html>");
        // Sends the assembled subject and closed HTML body; the other arguments are passed as
        // null.
        AppUtils.sendEmail(context, null, subject, builder.toString(), null, null);

    }


    /**
     * Reads the serials of active event favorites whose pid matches the current database name,
     * builds an Event2 for each, and keeps those that pass the type filter. A null or empty filter
     * keeps every row. With the filter {"a","b"}, an event whose display type is "c" is dropped.
     */
    public static ArrayList<DataObject> getEventFavorites(String[] filterTypes) {
        ArrayList<DataObject> list = new ArrayList<DataObject>();
        Event2 event = null;

        // Filling the set in reverse makes no difference; the set only answers membership.
        HashSet<String> filter = new HashSet<String>();
        if (filterTypes != null && filterTypes.length > 0) {
            for (int i = filterTypes.length - 1; i >= 0; i--) {
                filter.add(filterTypes[i]);
            }
        }

        Cursor cursor = SessionRecord.getDatabase2().query("EventFavorites",
            new String[]{"serial"}, "pid = ? AND active=1",
            new String[]{AppStorage.getCurrentDbName()}, null, null, null);

        // The finally block closes the cursor even if building or filtering an entity throws.
        try {
            while (cursor.moveToNext()) {
                int serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
                event = new Event2(serial);

                // check if we're filtering
                if (filter.size() > 0) {

                    // check if this data should be in the list
                    if (!filter.contains(event.getDetailsDisplayType())) {
                        continue;
                    }
                }

                list.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Follows the same steps as getEventFavorites, but reads the IndexFavorites table and builds
     * EventType objects.
     */
    public static ArrayList<DataObject> getIndexFavorites(String[] filterTypes) {
        ArrayList<DataObject> list = new ArrayList<DataObject>();
        EventType index = null;

        HashSet<String> filter = new HashSet<String>();
        if (filterTypes != null && filterTypes.length > 0) {
            for (int i = filterTypes.length - 1; i >= 0; i--) {
                filter.add(filterTypes[i]);
            }
        }

        Cursor cursor = SessionRecord.getDatabase2().query("IndexFavorites",
            new String[]{"serial"}, "pid = ? AND active=1",
            new String[]{AppStorage.getCurrentDbName()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
                index = new EventType(serial);

                // check if we're filtering
                if (filter.size() > 0) {

                    // check if this data should be in the list
                    if (!filter.contains(index.getDetailsDisplayType())) {
                        continue;
                    }
                }

                list.add(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Unlike the other queries, this reads every row of the meeting table from the user data store
     * by its _id column. It has no pid or active condition, so every stored meeting is a candidate
     * for the type filter.
     */
    public static ArrayList<DataObject> getMeetingFavorites(String[] filterTypes) {
        ArrayList<DataObject> list = new ArrayList<DataObject>();
        Meeting event = null;

        HashSet<String> filter = new HashSet<String>();
        if (filterTypes != null && filterTypes.length > 0) {
            for (int i = filterTypes.length - 1; i >= 0; i--) {
                filter.add(filterTypes[i]);
            }
        }
        Cursor cursor = UserDataStore.getInstance().getWritableDatabase().query(Meeting.tableName,
            new String[]{Meeting.MeetingColumn._id.toString()}, null,
            null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                int serial = cursor.getInt(cursor.getColumnIndexOrThrow(Meeting.MeetingColumn._id.toString()));
                event = new Meeting(serial);

                // check if we're filtering
                if (filter.size() > 0) {

                    // check if this data should be in the list
                    if (!filter.contains(event.getDetailsDisplayType())) {
                        continue;
                    }
                }

                list.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Follows the same steps as getEventFavorites, but reads the VenueFavorites table and builds
     * Venue objects.
     */
    public static ArrayList<DataObject> getVenueFavorites(String[] filterTypes) {
        ArrayList<DataObject> list = new ArrayList<DataObject>();
        Venue event = null;

        HashSet<String> filter = new HashSet<String>();
        if (filterTypes != null && filterTypes.length > 0) {
            for (int i = filterTypes.length - 1; i >= 0; i--) {
                filter.add(filterTypes[i]);
            }
        }

        Cursor cursor = SessionRecord.getDatabase2().query("VenueFavorites",
            new String[]{"serial"}, "pid = ? AND active=1",
            new String[]{AppStorage.getCurrentDbName()}, null, null, null);

        try {
            while (cursor.moveToNext()) {
                int serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
                event = new Venue(serial);

                // check if we're filtering
                if (filter.size() > 0) {

                    // check if this data should be in the list
                    if (!filter.contains(event.getDetailsDisplayType())) {
                        continue;
                    }
                }

                list.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Renders one item as an HTML fragment: a bold "name:" line, then for events a display-time
     * line, then a subtitle line when present. An item with an empty name yields "" and so adds
     * nothing to the email.
     */
    private static String formatItem(Context c, DataObject data, boolean showRating) {
        String item;
        String name = data.name();

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        String url = SemanticStrings.getEventShareWebsiteLink();
        if (!TextUtils.isEmpty(url)) {
            // The share-link template has its tokens filled from this item. The result can still
            // be empty, so it is checked again before a link is wrapped around the name.
            url = data.replaceTokens(c, url, null, false);
        }
        if (!TextUtils.isEmpty(url)) {
            name = "<a href=\"" + url + "\"> " + name + "</a>";
        }

        // For a name "Keynote" with no link, the title is "<br/><b>Keynote:</b><br/>".
        String title = "<br/><b>" + name + ":</b><br/>";

        item = title;

        if (data instanceof Event2) {
            String displayTime = ((Event2) data).getDisplayTime();
            if (!TextUtils.isEmpty(displayTime)) {
                item += displayTime + "<br/>";
            }
        }

        String subtitle = data.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            item += subtitle + "<br/>";
        }

        return item;

    }

    /**
     * Follows the same steps as getEventFavorites, but reads the AttendeeFavorites table and
     * builds Attendee objects. exportFavorites also calls it for event-type tabs.
     */
    public static ArrayList<DataObject> getAttendeeFavorites(String[] filterTypes) {
        ArrayList<DataObject> list = new ArrayList<DataObject>();
        Attendee event = null;

        HashSet<String> filter = new HashSet<String>();
        if (filterTypes != null && filterTypes.length > 0) {
            for (int i = filterTypes.length - 1; i >= 0; i--) {
                filter.add(filterTypes[i]);
            }
        }

        Cursor cursor = SessionRecord.getDatabase2().query("AttendeeFavorites",
            new String[]{"serial"}, "pid = ? AND active=1",
            new String[]{AppStorage.getCurrentDbName()}, null, null, null);

        try {
            while (cursor.moveToNext()) {
                int serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
                event = new Attendee(serial);

                // check if we're filtering
                if (filter.size() > 0) {

                    // check if this data should be in the list
                    if (!filter.contains(event.getDetailsDisplayType())) {
                        continue;
                    }
                }

                list.add(event);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Copies every row of the notes query into NoteFavorite objects (type, serial, rating, note
     * text), so the cursor can be closed before any entities are built from them.
     */
    public static ArrayList<NoteFavorites.NoteFavorite> getNotes(Context c) {
        Cursor cursor = NoteFavorites.getNotesQuery(c, false, false);
        ArrayList<NoteFavorites.NoteFavorite> notes = new ArrayList<>();

        while (cursor.moveToNext()) {
            NoteFavorites.NoteFavorite favorite = new NoteFavorites.NoteFavorite();
            favorite.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            favorite.serial = cursor.getInt(cursor.getColumnIndexOrThrow("serial"));
            favorite.rating = cursor.getFloat(cursor.getColumnIndexOrThrow("rating"));
            favorite.note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
            notes.add(favorite);
        }

        cursor.close();

        return notes;
    }
}
