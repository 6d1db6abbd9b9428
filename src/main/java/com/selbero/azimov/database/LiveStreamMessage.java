/*
 * Stores live stream posts of three stream types for a session stream in the
 * SessionLiveStreamMessages table, and queries them for display and sync. insertLocal adds the
 * user's own post with a fresh UUID and synchronised=0. queryUnsynced lists such rows, and
 * markSynchronised flags them afterwards. insertFromServer writes server copies as already
 * synchronised, replacing any row with the same uuid. The display queries return rows that are
 * visible or whose attendee_serial matches the local user's stored value. queryVisible returns
 * top-level posts, and queryByOriginal returns rows linked to one post through orig_uuid.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.model.AppStorage;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class LiveStreamMessage extends SessionRecord {

    /**
     * Each type is stored as its one-letter shortName in the stream_type column.
     */
    public enum StreamType {
        MESSAGE("m"),
        TWEET("t"),
        PHOTO("p")
        ;
        public final String shortName;

        StreamType(String shortName) {
            this.shortName = shortName;
        }

        /**
         * Unknown or null codes fall back to MESSAGE rather than failing; for example "x" gives
         * MESSAGE.
         */
        public static StreamType fromShortName(String shortName) {
            for(StreamType streamType : StreamType.values()) {
                if(streamType.shortName.equals(shortName)) {
                    return streamType;
                }
            }
            return MESSAGE;
        }
    }

    /**
     * Stored lower-case in the status column; new rows default to 'unmoderated'.
     */
    public enum ModerationStatus {
        ALLOWED,
        UNMODERATED,
        REJECTED,
        MODERATOR
    }

    /**
     * Schema without orig_uuid and anonymous; SQL_CREATE_V2 is the same table with those two
     * columns added. uuid is UNIQUE, which insertFromServer relies on to replace an existing copy
     * of a post.
     */
    public static final String SQL_CREATE_V1 = "CREATE TABLE " + "SessionLiveStreamMessages" + " ( " +
            Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Columns.ATTENDEE_SERIAL + " INTEGER, " +
            Columns.STREAM_ID + " TEXT, " +
            Columns.PID + " TEXT, " +
            Columns.MESSAGE + " TEXT, " +
            Columns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
            Columns.SYNCHRONISED + " INTEGER DEFAULT(0), " +
            Columns.STREAM_TYPE + " TEXT, " +
            Columns.UUID + " TEXT UNIQUE, " +
            Columns.STATUS + " TEXT DEFAULT('" + ModerationStatus.UNMODERATED.name().toLowerCase() + "')," +
            Columns.VISIBLE + " INTEGER DEFAULT(1));";


    public static final String SQL_CREATE_V2 = "CREATE TABLE " + "SessionLiveStreamMessages" + " ( " +
            Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Columns.ATTENDEE_SERIAL + " INTEGER, " +
            Columns.STREAM_ID + " TEXT, " +
            Columns.PID + " TEXT, " +
            Columns.MESSAGE + " TEXT, " +
            Columns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
            Columns.SYNCHRONISED + " INTEGER DEFAULT(0), " +
            Columns.STREAM_TYPE + " TEXT, " +
            Columns.UUID + " TEXT UNIQUE, " +
            Columns.ORIG_UUID + " TEXT, " +
            Columns.STATUS + " TEXT DEFAULT('" + ModerationStatus.UNMODERATED.name().toLowerCase() + "')," +
            Columns.VISIBLE + " INTEGER DEFAULT(1),"+
            Columns.ANONYMOUS + " INTEGER DEFAULT(0));";


    public static CursorLoader queryByOriginal(Context context, String streamId, String origUuid) {
        String[] projection = new String[]{
                Columns._ID,
                Columns.ATTENDEE_SERIAL,
                Columns.MESSAGE,
                Columns.STREAM_TYPE,
                Columns.TIMESTAMP,
                Columns.SYNCHRONISED,
                Columns.STATUS,
                Columns.UUID,
                Columns.ORIG_UUID,
                Columns.ANONYMOUS
        };

        // Uses the same visibility rule as getVisibilityClause, but restricted to one orig_uuid
        // instead of top-level rows. The four args follow the placeholders in order.
        String selection = Columns.STREAM_ID + "=? AND (" + Columns.VISIBLE + "=? OR " +  Columns.ATTENDEE_SERIAL+ "=?) AND " + Columns.ORIG_UUID
                +"=?";

        String[] selectionArgs = new String[] {
                streamId,
                "1",
                Long.toString(AttendeeApi.getInstance().getDbVersion()),
                origUuid
        };

        // Oldest first, unlike queryVisible.
        CursorLoader result = new CursorLoader(context, SessionRecord.getDatabase2(),
                "SessionLiveStreamMessages", projection,selection, selectionArgs,
                Columns.TIMESTAMP + " ASC");

        return result;
    }

    /**
     * Returns the top-level posts of one stream, newest first. The args from streamArgs line up
     * with the three placeholders of getVisibilityClause.
     */
    public static CursorLoader queryVisible(Context context, String streamId) {
        final String[] projection = new String[]{
                Columns._ID,
                Columns.ATTENDEE_SERIAL,
                Columns.MESSAGE,
                Columns.STREAM_TYPE,
                Columns.TIMESTAMP,
                Columns.SYNCHRONISED,
                Columns.STATUS,
                Columns.UUID,
                Columns.ORIG_UUID,
                Columns.ANONYMOUS
        };

        final String where = getVisibilityClause();
        final String[] args = streamArgs(context, streamId);

        final SQLiteDatabase db = SessionRecord.getDatabase2();
        final CursorLoader loader = new CursorLoader(context, db, "SessionLiveStreamMessages",
                projection, where, args, Columns.TIMESTAMP + " DESC");

        return loader;
    }

    /**
     * Returns a raw cursor over this stream's rows in the current database that are still
     * synchronised=0. The caller closes it and passes the _id values to markSynchronised.
     */
    public static Cursor queryUnsynced(Context context, String streamId) {
        final String[] projection = new String[]{
                Columns._ID,
                Columns.UUID,
                Columns.STREAM_TYPE,
                Columns.MESSAGE,
                Columns.TIMESTAMP,
                Columns.ORIG_UUID,
                Columns.ANONYMOUS
        };

        final SQLiteDatabase db = SessionRecord.getDatabase2();
        return db.query("SessionLiveStreamMessages", projection, Columns.PID + " = ? AND " +
                Columns.STREAM_ID + " = ? AND " + Columns.SYNCHRONISED + "=0", new String[]{AppStorage.getCurrentDbName(),
                streamId}, null, null, null);
    }

    /**
     * The order must match getVisibilityClause: the stream id, then the visible value "1", then
     * the value insertLocal stores as attendee_serial.
     */
    private static String[] streamArgs(Context context, String streamId) {
        return new String[]{streamId, "1", Long.toString(AttendeeApi.getInstance().getDbVersion())};
    }


    /**
     * With CONFLICT_REPLACE, an incoming row whose uuid already exists deletes the old row and
     * inserts this one, so the row gets a new _id. Server rows are written with synchronised=1, so
     * they never appear in queryUnsynced.
     */
    public static void insertFromServer(Context context, String uuid, int attendeeSerial, String streamId, String message,
                                        StreamType streamType, String timestampIso, ModerationStatus moderationStatus,
                                        int visibility, String origUuid, boolean anon) {
        ContentValues values = new ContentValues();
        values.put(Columns.UUID, uuid);
        values.put(Columns.ATTENDEE_SERIAL, attendeeSerial);
        values.put(Columns.STREAM_ID, streamId);
        values.put(Columns.STREAM_TYPE, streamType.shortName);
        values.put(Columns.STATUS, moderationStatus.name().toLowerCase());
        values.put(Columns.MESSAGE, message);
        // Server ISO-8601 timestamps are reformatted with formatUtcDateTime; local rows instead
        // take the CURRENT_TIMESTAMP default.
        values.put(Columns.TIMESTAMP, DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(timestampIso)));
        values.put(Columns.SYNCHRONISED, 1);
        values.put(Columns.PID, AppStorage.getCurrentDbName());
        values.put(Columns.VISIBLE, visibility);
        values.put(Columns.ORIG_UUID, origUuid);
        values.put(Columns.ANONYMOUS, (anon ? 1 : 0));
        SessionRecord.getDatabase2().insertWithOnConflict("SessionLiveStreamMessages",
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Leaves timestamp, status and visible unset so the schema defaults apply: the current UTC
     * time, unmoderated, and visible. attendee_serial is set from getDbVersion, the same value the
     * visibility clause matches, so the author's own posts stay listed.
     */
    public static void insertLocal(Context context, String streamId, String message,
                                   StreamType streamType, String origUuid, boolean anonymous) {
        ContentValues values = new ContentValues();
        values.put(Columns.ATTENDEE_SERIAL, AttendeeApi.getInstance().getDbVersion());
        values.put(Columns.STREAM_ID, streamId);
        values.put(Columns.STREAM_TYPE, streamType.shortName);
        values.put(Columns.MESSAGE, message);
        values.put(Columns.SYNCHRONISED, 0);
        values.put(Columns.PID, AppStorage.getCurrentDbName());
        values.put(Columns.UUID, UUID.randomUUID().toString());
        values.put(Columns.ORIG_UUID, origUuid);
        values.put(Columns.ANONYMOUS, (anonymous ? 1 : 0));
        final long newId = SessionRecord.getDatabase2().insert("SessionLiveStreamMessages",
                null, values);
        LogUtils.logVerbose("SessionLiveStreamMessages", "Added " + newId);
    }

    /**
     * The given values are matched against _id and joined as integers into the IN list, e.g. [4,
     * 9] gives _id IN (4,9). Only rows of the current database are updated.
     */
    public static void markSynchronised(Context context, List<Integer> serials) {
        ContentValues values = new ContentValues();
        values.put(Columns.SYNCHRONISED, 1);
        SessionRecord.getDatabase2().update("SessionLiveStreamMessages", values, Columns._ID +
                " IN (" + TextUtils.join(",", serials) + ") AND " +
                Columns.PID + " = ?", new String[]{AppStorage.getCurrentDbName()});
    }

    /**
     * orig_uuid is also compared with the text 'null', so a stored 'null' string counts the same
     * as SQL NULL for top-level posts.
     */
    private static String getVisibilityClause() {
        return Columns.STREAM_ID + "=? AND (" + Columns.VISIBLE + "=? OR " +  Columns.ATTENDEE_SERIAL+
                "=?) AND (" + Columns.ORIG_UUID + " IS NULL OR " + Columns.ORIG_UUID + " = 'null') ";

    }

    /**
     * Column names of SessionLiveStreamMessages; _ID comes from BaseColumns.
     */
    public static interface Columns extends BaseColumns {
        String ATTENDEE_SERIAL = "attendee_serial";
        String STREAM_ID = "stream_id";
        String PID = "pid";
        String MESSAGE = "message";
        String TIMESTAMP = "timestamp";
        String SYNCHRONISED = "synchronised";
        String STREAM_TYPE = "stream_type";
        String UUID = "uuid";
        String ORIG_UUID = "orig_uuid";
        String STATUS = "status";
        String VISIBLE = "visible";
        String ANONYMOUS = "anonymous";
    }
}
