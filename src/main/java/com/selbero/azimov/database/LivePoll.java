/*
 * Maps rows of the SessionLivePolls table to poll objects and writes polls and answers back to
 * that table. The static query methods build their column list with getColumns and return loaders
 * or cursors filtered by the current database name and session. The constructor reads a row by
 * position in that same column order. savePoll inserts a poll or updates only the fields it is
 * given, and saveAnswers stores the user's choices. markAnswersSent flags those choices
 * afterwards, which removes the rows from queryUnanswered. Grouped polls pair two rows through
 * group_id and are resolved with getGroupPosition and getGroupPeer.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.model.AppStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

public class LivePoll extends SessionRecord {

    private String question;
    private PollType type;
    private List<String> options;
    private List<Integer> results;
    private int numUsers;
    /**
     * Values the user chose, stored by saveAnswers as JSON array text; savePoll never writes this
     * column.
     */
    private List<Integer> answers;
    private boolean answersSent;
    private Date closeTime;
    private Date openTime;
    private int pollId;
    /**
     * Null for an ungrouped poll. For the first poll of a group it equals pollId, and for the
     * second poll it equals the first poll's id; getGroupPosition and getGroupPeer depend on this.
     */
    private Integer groupId;
    private String header;

    public enum PollType {
        SINGLE,
        MULTI
    }

    /**
     * Reads columns strictly by index, so the cursor must use the column order from getColumns;
     * reordering that array shifts every field read here. The type is upper-cased because savePoll
     * stores it lower-case, e.g. "multi" becomes MULTI.
     */
    public LivePoll(Cursor c) {
        int ii = 0;
        pollId = c.getInt(ii++);
        question = c.getString(ii++);
        type = PollType.valueOf(c.getString(ii++).toUpperCase());
        options = AppUtils.jsonToStringList(c.getString(ii++));
        results = AppUtils.jsonToIntegerList(c.getString(ii++));
        numUsers = c.getInt(ii++);
        answers = AppUtils.jsonToIntegerList(c.getString(ii++));
        // answers_sent is 1 once saveAnswers or markAnswersSent has set it; any other value reads
        // as false.
        answersSent = c.getInt(ii++) == 1;
        closeTime = DateUtils2.parseUtcDateTime(c.getString(ii++));
        // isNull is checked first so an ungrouped row yields null rather than a number.
        groupId = c.isNull(ii) ? null: c.getInt(ii);
        ii++;
        // the chart type is parsed but not kept
        ChartType chartType = c.isNull(ii) ? ChartType.VERT: ChartType.valueOf(c.getString(ii).toUpperCase());
        ii++;
        // the next column is skipped
        ii++;
        header = c.getString(ii++);
        openTime = DateUtils2.parseUtcDateTime(c.getString(ii));
    }

    /**
     * With getHeader true, the header column is a SQL CASE expression. Rows whose time_close is at
     * or before SQLite's current UTC time get the closed label; all others, including a NULL
     * time_close, get the open label. Single quotes in the labels are doubled because the labels
     * are spliced into the SQL as literals, e.g. Don't becomes 'Don''t'. With getHeader false the
     * column is an empty string literal.
     */
    public static String[] getColumns(Context context, boolean getHeader) {
        final String openHeader = context.getString(StringResourceIds2.session_live_poll_section_open);
        final String closedHeader = context.getString(StringResourceIds2.session_live_poll_section_closed);
        return new String[]{
                Columns._ID, Columns.QUESTION, Columns.TYPE, Columns.OPTIONS, Columns.RESULTS, Columns.NUM_USERS, Columns.ANSWERS,
                Columns.ANSWERS_SENT, Columns.TIME_CLOSE, Columns.GROUP_ID, Columns.CHART_TYPE, (getHeader ?
                "CASE WHEN time_close <= datetime('now') THEN '" + closedHeader.replace("'", "''") + "' ELSE '" +
                        openHeader.replace("'", "''") + "' END" : "''") + " AS " + Columns.HEADER, Columns.PVALUE, Columns.TIME_OPEN
        };
    }

    /**
     * Selects the row whose _id equals pollId; pollId must not be null, since toString is called
     * on it.
     */
    public static CursorLoader queryById(Context ctx, Integer pollId) {
        String[] columns = getColumns(ctx, false);
        String where = Columns._ID + " = ?";
        String[] args = new String[] { pollId.toString() };

        SQLiteDatabase db = SessionRecord.getLegacyDatabase(ctx);
        return new CursorLoader(ctx, db, "SessionLivePolls", columns, where, args, null);
    }

    /**
     * Always returns the first poll of a group before the second. A grouped poll whose peer is
     * stored yields a two-element list; otherwise the result is a list of one.
     */
    public List<LivePoll> getGroupPolls() {
        Integer groupPos = getGroupPosition();
        if (groupPos == null) {
            return Collections.singletonList(this);
        } else {
            LivePoll peer = getGroupPeer();
            if (peer == null) {
                return Collections.singletonList(this);
            }
            List<LivePoll> toReturn = new ArrayList<LivePoll>(2);
            // Position 1 always goes first. For example, polls 7 and 8 that both have group 7 come
            // back as [7, 8], whichever one this is.
            if (groupPos == 1) {
                toReturn.add(this);
                toReturn.add(peer);
            } else {
                toReturn.add(peer);
                toReturn.add(this);
            }
            return toReturn;
        }
    }

    public List<Integer> getAnswers() {
        return answers;
    }

    public int getNumUsers() {
        return numUsers;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * Position 1 is the poll whose id equals the group id, so its peer is found by group_id with a
     * different id. Position 2 finds its peer by loading the row whose id is the group id. Returns
     * null when the poll is ungrouped or the peer row is not stored.
     */
    public LivePoll getGroupPeer() {
        Context ctx = Controller.getAppContext();
        Integer groupPos = getGroupPosition();
        CursorLoader loader;
        if (groupPos == null) {
            return null;
        } else if (groupPos == 1) {
            loader = queryGroupPeers(ctx, groupId);
        } else {
            loader = queryById(ctx, groupId);
        }

        // loadInBackground is called directly, so its work runs on the calling thread; the cursor
        // is closed on both return paths.
        Cursor c = loader.loadInBackground();
        // If no peer row exists yet, null is returned.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        LivePoll toReturn = new LivePoll(c);
        c.close();
        return toReturn;
    }

    public String getHeader() {
        return header;
    }

    public String getQuestion() {
        return question;
    }

    public List<Integer> getResults() {
        return results;
    }

    /**
     * Worked cases: groupId null gives null, poll 7 with groupId 7 gives 1, and poll 8 with
     * groupId 7 gives 2. The comparison unboxes groupId, so it compares values rather than
     * references.
     */
    public Integer getGroupPosition() {
        if (groupId == null) {
            return null;
        } else if (groupId == pollId) {
            return 1;
        } else {
            return 2;
        }
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public boolean isAnswersSent() {
        return answersSent;
    }

    public boolean isClosed() {
        return closeTime.before(DateUtils2.now());
    }

    /**
     * Only MULTI counts; SINGLE returns false.
     */
    public boolean isMulti() {
        return type == PollType.MULTI;
    }

    public int getId() {
        return pollId;
    }


    /**
     * Returns the active polls of one session in the current database whose time_open has passed,
     * compared with datetime('now'), or is unset. Results are sorted by close time with the latest
     * first, then by ascending id, and include the open/closed header column.
     */
    public static CursorLoader queryActive(Context ctx, String sessionId) {
        String[] columns = getColumns(ctx, true);
        String where = Columns.PID + " = ? AND " + Columns.SESSION_ID + "=? AND " + Columns.ACTIVE + "=1 AND " +
                "(" + Columns.TIME_OPEN + " <= datetime('now') OR " + Columns.TIME_OPEN + " IS NULL)";
        String[] args = new String[]{
                AppStorage.getCurrentDbName(),
                sessionId
        };

        CursorLoader loader = new CursorLoader(ctx, SessionRecord.getDatabase2(),
                "SessionLivePolls", columns, where, args, Columns.TIME_CLOSE + " DESC, " +
                Columns._ID + " ASC");
        return loader;
    }


    /**
     * Returns a raw cursor over the id and answers of polls whose answers were saved but not yet
     * marked sent; the caller must close it. markAnswersSent is what removes rows from this
     * result.
     */
    public static Cursor queryUnanswered(Context ctx, String sessionId) {
        SQLiteDatabase db = getLegacyDatabase(ctx);
        return db.query("SessionLivePolls", new String[]{Columns._ID, Columns.ANSWERS},
                Columns.PID + " = ? AND " + Columns.SESSION_ID + " = ? AND " + Columns.ANSWERS_SENT +
                        "=0 AND " + Columns.ANSWERS + " IS NOT NULL",
                new String[]{AppStorage.getCurrentDbName(), sessionId}, null, null, null
        );
    }


    /**
     * Finds the other members of a group: rows that share group_id but whose id differs from it.
     * For example, groupId 7 matches poll 8 but not poll 7.
     */
    public static CursorLoader queryGroupPeers(Context ctx, Integer groupId) {
        String[] columns = getColumns(ctx, false);
        String where = Columns.GROUP_ID + " = ? AND " + Columns._ID + " != ?";
        String[] args = new String[]{groupId.toString(), groupId.toString()};

        SQLiteDatabase db = SessionRecord.getLegacyDatabase(ctx);
        return new CursorLoader(ctx, db, "SessionLivePolls", columns, where, args, null);
    }


    /**
     * Performs an upsert with partial values. Each null argument, and numUsers below 0, leaves its
     * column out of the values, so an update keeps the stored value and an insert leaves that
     * column unset.
     */
    public static void savePoll(Context ctx, String sessionId, Integer id, String question,
                                PollType type, String optionsJson, String timestamp,
                                String results, int numUsers, String openTime,
                                String closeTime, Boolean active, Integer groupId,
                                ChartType chartType, String pValue) {

        ContentValues cv = new ContentValues();
        if (question != null) {
            cv.put(Columns.QUESTION, question);
        }
        if (type != null) {
            cv.put(Columns.TYPE, type.name().toLowerCase());
        }
        if (optionsJson != null) {
            cv.put(Columns.OPTIONS, optionsJson);
        }
        if (results != null) {
            cv.put(Columns.RESULTS, results);
        }
        if (numUsers > -1) {
            cv.put(Columns.NUM_USERS, numUsers);
        }
        if (active != null) {
            cv.put(Columns.ACTIVE, active);
        }
        if (groupId != null) {
            cv.put(Columns.GROUP_ID, groupId);
        }
        if (pValue != null) {
            cv.put(Columns.PVALUE, pValue);
        }
        if (chartType != null) {
            cv.put(Columns.CHART_TYPE, chartType.name().toLowerCase());
        }
        if (timestamp != null) {
            // ISO-8601 input is reformatted with formatUtcDateTime before it is stored.
            cv.put(Columns.TIMESTAMP, DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(timestamp)));
        }
        // The literal text "null" is treated like a missing value, so that string never reaches
        // parseIso8601.
        if (openTime != null && (!openTime.equals("null"))) {
            cv.put(Columns.TIME_OPEN, DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(openTime)));
        }
        if (closeTime != null && (!closeTime.equals("null"))) {
            cv.put(Columns.TIME_CLOSE, DateUtils2.formatUtcDateTime(DateUtils2.parseIso8601(closeTime)));
        }

        // Existence is checked on _id alone to decide between update and insert.
        Cursor c = getLegacyDatabase(ctx).query("SessionLivePolls", new String[]{Columns._ID},
                Columns._ID + "=?",
                new String[]{Integer.toString(id)}, null, null, null);
        boolean recordExists = (c.getCount() > 0);
        c.close();
        if (recordExists) {
            getLegacyDatabase(ctx).update("SessionLivePolls", cv,
                    Columns.PID + " = ? AND " + Columns.SESSION_ID + " = ? AND " + Columns._ID + "=?",
                    new String[]{AppStorage.getCurrentDbName(), sessionId, Integer.toString(id)});

        } else {
            // The key columns are added only on insert; on update the where clause already fixes
            // them.
            cv.put(Columns._ID, id);
            cv.put(Columns.SESSION_ID, sessionId);
            cv.put(Columns.PID, AppStorage.getCurrentDbName());
            SQLiteDatabase db = getLegacyDatabase(ctx);
            db.insert("SessionLivePolls", null, cv);

        }
    }

    /**
     * Stores the answers array as its JSON text, e.g. [0,2]. answers_sent is only ever raised to 1
     * here and never cleared, so passing false keeps an earlier sent flag.
     */
    public static void saveAnswers(Context ctx, String sessionId, int pollId, JSONArray answers, boolean answersSent) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.ANSWERS, answers.toString());
        if(answersSent) {
            cv.put(Columns.ANSWERS_SENT, 1);
        }
        getLegacyDatabase(ctx).update("SessionLivePolls",
                cv, Columns.PID + " = ? AND " + Columns.SESSION_ID + " = ? AND " + Columns._ID + "=?", new String[]{
                        AppStorage.getCurrentDbName(), sessionId, Integer.toString(pollId)});
    }

    /**
     * Poll ids are joined into the IN list as digits, e.g. [3, 5] gives _id IN (3,5). Rows of the
     * current database are flagged regardless of session.
     */
    public static void markAnswersSent(Context ctx, List<Integer> polls) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.ANSWERS_SENT, 1);
        SQLiteDatabase db = getLegacyDatabase(ctx);
        db.update("SessionLivePolls", cv,
                Columns._ID + " IN (" + TextUtils.join(",", polls) + ") AND " + Columns.PID + " = ?",
                new String[]{AppStorage.getCurrentDbName()});
    }

    /**
     * savePoll stores the chart type lower-case; the constructor reads a NULL chart_type as VERT.
     */
    public enum ChartType {
        HORZ,
        VERT,
    }

    /**
     * Column names of the SessionLivePolls table; _ID comes from BaseColumns.
     */
    public static interface Columns extends BaseColumns {
        String SESSION_ID = "session_id";
        String PID = "pid";
        String QUESTION = "question";
        String TYPE = "type";
        String OPTIONS = "options";
        String RESULTS = "results";
        String NUM_USERS = "num_users";
        String ANSWERS = "answers";
        String ANSWERS_SENT = "answers_sent";
        String ACTIVE = "active";
        String GROUP_ID = "group_id";
        String CHART_TYPE = "chart_type";
        String PVALUE = "pvalue";
        String HEADER = "header";
        String TIME_OPEN = "time_open";
        String TIME_CLOSE = "time_close";
        String TIMESTAMP = "timestamp";
    }
}
