/*
 * Stores social comments in the social_comment table of the UserDataStore database and reads them
 * back as EventInfo objects. saveComments walks a listing's items and passes each one to
 * insertComment, which maps its fields through toContentValues and replaces any conflicting row.
 * getCommentsFor and getUnsynced query with the columns array and rebuild each row through
 * readComment. markSynced sets one comment's synced flag to 1, which drops it from getUnsynced
 * results.
 */
package com.selbero.azimov.social;

import android.content.ContentValues;

import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.EventInfo;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class CommentDao {

    /**
     * readComment reads by position in this array (0 is uuid, 1 is parent_uuid, 6 is date and so
     * on), so reordering it changes what each cursor index returns.
     */
    private static final String[] columns = new String[]{
            "uuid",
            "parent_uuid",
            "message",
            "status",
            "attendee_id",
            "anonymous",
            "date",
            "synced",
            "visible"};

    private SQLiteDatabase getDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    /**
     * Null items are skipped. Every other item is stored with the listing's subtitle passed as its
     * parent uuid.
     */
    public void saveComments(Listing message) {
        for (int i = 0; i < message.getItemCount(); i++) {
            EventInfo comment = message.getItem(i);
            if (comment == null) {
                continue;
            }
            insertComment(comment, message.getSubtitle());
        }
    }

    /**
     * Booleans are stored as 1 or 0 and read back with a comparison to 1. The date is written as
     * UTC text that readComment turns back into a Date through parseUtcDateTime.
     */
    private ContentValues toContentValues(EventInfo comment, String parentUuid) {
        ContentValues values = new ContentValues();
        values.put("uuid", comment.getSubtitle());
        values.put("parent_uuid", parentUuid);
        values.put("message", comment.getName());
        values.put("status", comment.getImageUrl());
        values.put("attendee_id", comment.getStatusTimestamp());
        values.put("anonymous", comment.isLoginRequired() ? 1 : 0);
        values.put("date", DateUtils2.formatUtcDateTime(comment.getDateValue()));
        values.put("synced", comment.isMagicLinkEnabled() ? 1 : 0);
        values.put("parent_uuid", comment.getPid());
        values.put("visible", comment.isActive() ? 1 : 0);
        return values;
    }

    public void insertComment(EventInfo comment, String uuidString) {
        ContentValues values = toContentValues(comment, uuidString);
        // CONFLICT_REPLACE makes a second save of a row with a clashing key overwrite the stored
        // row instead of failing.
        getDatabase().insertWithOnConflict("social_comment",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Returns only rows with visible = 1 for this parent, sorted by the stored date text. The
     * result is an empty list when there is no match.
     */
    public List<EventInfo> getCommentsFor(String uuid) {
        List<EventInfo> comments = new ArrayList<>();
        Cursor cursor = getDatabase().query("social_comment",
                columns,
                "parent_uuid = ? AND visible = ?",
                new String[]{uuid, "1"},
                null, null,
                "date");
        while (cursor.moveToNext()) {
            comments.add(readComment(comments, cursor));
        }
        cursor.close();
        return comments;
    }

    /**
     * Rows with synced = 0, in no particular order, whatever their visibility.
     */
    public List<EventInfo> getUnsynced() {
        List<EventInfo> comments = new ArrayList<>();
        Cursor cursor = getDatabase().query("social_comment",
                columns,
                "synced = ?",
                new String[]{"0"},
                null, null, null);
        while (cursor.moveToNext()) {
            comments.add(readComment(comments, cursor));
        }
        cursor.close();
        return comments;
    }

    public void markSynced(String uuid) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        getDatabase().update("social_comment",
                values,
                "uuid = ?",
                new String[]{uuid}
        );
    }

    /**
     * Column indexes follow the columns array. Only the attendee id is read, so the Attendee is
     * built from its id alone.
     */
    private EventInfo readComment(List<EventInfo> comments, Cursor cursor) {
        String uuid = cursor.getString(0);
        String message = cursor.getString(2);
        String accountUrl = cursor.getString(3);
        long accountId = cursor.getLong(4);
        boolean anonymous = cursor.getInt(5) == 1;
        Date commentDate = DateUtils2.parseUtcDateTime(cursor.getString(6));
        boolean synced = cursor.getInt(7) == 1;
        String commentUuid = cursor.getString(1);
        boolean visible = cursor.getInt(8) == 1;

        return new EventInfo(uuid, message, accountUrl, new Attendee(accountId), anonymous,
                commentDate, synced, commentUuid, visible);
    }
}
