package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.QueryBuilder;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Direct messages for each profile, grouped into conversations by other_attendee_serial.
 */
public class DirectMessages extends SessionRecord  {
    public static CursorLoader getConversation(Context context, long attendeeId) {
        return new CursorLoader(
                context,
                getLegacyDatabase(context),
                "DirectMessages",
                new String[]{"_id", "other_attendee_serial", "sent", "message", "timestamp", "synchronised"},
                "other_attendee_serial=? AND pid=?",
                new String[]{Long.toString(attendeeId), AppStorage.getCurrentDbName()},
                "timestamp ASC"
        );
    }

    public static void markRead(Context context, int serial) {
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        getDatabase2().update(
                "DirectMessages", cv,
                "other_attendee_serial =? AND pid = ?",
                new String[]{Integer.toString(serial), AppStorage.getCurrentDbName()}
        );
    }

    public static CursorLoader getInbox(Context context) {
        // One row per conversation: last message, message count and read count
        QueryBuilder query = new QueryBuilder();
        // The pid is bound twice, once in the subquery and once in the outer query, so the
        // argument array repeats it. sum(read) counts read messages because read is stored as 0 or
        // 1.
        query.append("SELECT _id,other_attendee_serial,("
                + "SELECT message FROM DirectMessages last_message  WHERE last_message.other_attendee_serial = inbox.other_attendee_serial AND pid=? ORDER BY timestamp DESC"
                + "), count(*), sum(read),timestamp FROM DirectMessages inbox WHERE pid=? GROUP BY other_attendee_serial ORDER BY timestamp DESC");

        return new CursorLoader(
                context,
                getLegacyDatabase(context),
                query.getSql(),
                new String[] {AppStorage.getCurrentDbName(), AppStorage.getCurrentDbName()}
        );
    }

    public static Cursor queryUnsynced(Context context) {
        // Messages of the current profile not yet synchronised
        return getLegacyDatabase(context).query(
                "DirectMessages",
                new String[]{"_id", "other_attendee_serial", "sent", "message", "timestamp", "uuid"},
                "pid = ? AND synchronised=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
    }

    public static int countUnread(Context context) {
        Cursor cursor = getDatabase2().query(
                "DirectMessages",
                new String[]{"_id"},
                "pid = ? AND read=0 AND sent=0",
                new String[]{AppStorage.getCurrentDbName()},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static boolean insertMessage(
            Context context,
            int other_attendee_serial,
            boolean sent,
            String message,
            String timestampIso8601,
            String uuid
    ) {
        ContentValues values = new ContentValues();
        values.put("other_attendee_serial", other_attendee_serial);
        values.put("sent", sent);
        // A message this user sent is never unread.
        if (sent) {
            values.put("read", 1);
        }
        values.put("message", message);
        // The ISO 8601 input is stored in the same UTC format that the other tables use, so
        // sorting by timestamp stays consistent.
        values.put("timestamp", DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(timestampIso8601)));
        values.put("synchronised", 1);
        values.put("pid", AppStorage.getCurrentDbName());
        values.put("uuid", uuid);
        SQLiteDatabase database = getLegacyDatabase(context);
        // With CONFLICT_REPLACE, inserting the same message twice replaces the old row instead of
        // failing, as long as the table has a unique key on it.
        return database.insertWithOnConflict("DirectMessages", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static void sendMessage(Context context, int otherSerial, String message) {
        ContentValues values = new ContentValues();
        values.put("other_attendee_serial", otherSerial);
        values.put("sent", 1);
        values.put("message", message);
        // The row is stored unsynchronised with no timestamp, so queryUnsynced picks it up for
        // upload. The random uuid lets the server copy match this row.
        values.put("synchronised", 0);
        values.put("read", 1);
        values.put("pid", AppStorage.getCurrentDbName());
        values.put("uuid", UUID.randomUUID().toString());
        getDatabase2().insert("DirectMessages", null, values);
    }

    public static void markSynced(Context context, List<Integer> queryIds) {
        ContentValues cv = new ContentValues();
        cv.put("synchronised", 1);

        getLegacyDatabase(context).update("DirectMessages",
                cv,
                "_id IN (" + TextUtils.join(",", queryIds) + ") AND pid = ?",
                new String[]{AppStorage.getCurrentDbName()});
    }
}
