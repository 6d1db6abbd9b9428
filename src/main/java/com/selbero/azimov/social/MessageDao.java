/*
 * Persists social messages as Listing objects in social_messages, together with their comments,
 * hashtags, likes, sync state and deletions, and reads them back. saveMessages writes each listing
 * through writeMessage (message row, then CommentDao, HashTagDao and LikeManager) and records its
 * sync flag in messages_sync. When asked, it also bumps a change counter and posts an Adapter2
 * event on the main thread. The read methods select getColumns in order and rebuild each row with
 * readMessage, which runs further queries per row for comments, tags and likes. Deletion inserts
 * the uuid into the deleted table, and getMessage and getVisibleMessages drop such rows through a
 * left join.
 */
package com.selbero.azimov.social;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.EventInfo;
import com.selbero.azimov.model.LikeManager;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.schedule.Adapter2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.SocialMessageUtils;
import com.selbero.azimov.favorite2.Picture;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import com.selbero.azimov.model.eventbus.EventBus;

public class MessageDao {

    private final Object lock = new Object();
    /**
     * Static, so every MessageDao reads and bumps the same counter.
     */
    private static int changeCount;
    private static final String TAG = "com.selbero.azimov.b2.d";
    /**
     * When set, getVisibleMessages treats this value as a hashtag and limits results to messages
     * carrying it.
     */
    private String uuidFilter = null;
    private final CommentDao commentDao = new CommentDao();
    private final HashTagDao hashTagDao = new HashTagDao();

    /**
     * The message row is replaced, and comments are stored with the message's subtitle as their
     * parent. Likes are saved first. For an excluded message, the social like recorded for its own
     * uuid is then removed, so the removal wins.
     */
    private void writeMessage(Listing message) {
        ContentValues values = toContentValues(message);
        getDatabase().insertWithOnConflict(
                "social_messages",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
        commentDao.saveComments(message);
        hashTagDao.saveHashTags(message.getTags(), message.getSubtitle());
        LikeManager.getInstance().saveSocialLikes(message.getRefs(), message.getSubtitle());
        if (message.isExcluded()) {
            LikeManager.getInstance().removeSocialLike(message.getSubtitle());
        }
    }

    private String getColumnList() {
        return TextUtils.join(",", getColumns());
    }


    /**
     * readMessage reads by position in this array (0 uuid, 2 author_id, 6 small image, 9 large
     * image, 11 image_path), so the order must stay in step with it.
     */
    private String[] getColumns() {
        return new String[]{
                "uuid",
                "parent_uuid",
                "author_id",
                "date",
                "like_count",
                "comment_count",
                "small_image_url",
                "message",
                "anonymous",
                "large_image_url",
                "visible",
                "image_path"
        };
    }

    private SQLiteDatabase getDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    public static MessageDao create() {
        return new MessageDao();
    }

    public void saveMessage(Listing message, boolean updateChangeCount, boolean isSynced) {
        List<Listing> ads = new ArrayList<>();
        ads.add(message);
        saveMessages(ads, updateChangeCount, isSynced);
    }

    /**
     * Serials in the deleted table whose synced flag is still 0.
     */
    public List<String> getUnsyncedDeletedSerials() {

        Cursor cursor = getDatabase().query(
                "deleted",
                new String[]{"deleted_serial"},
                "synced = ?",
                new String[]{"0"},
                null,
                null,
                null
        );
        List<String> deletes = new ArrayList<>();
        while (cursor.moveToNext()) {
            deletes.add(cursor.getString(0));
        }
        cursor.close();
        return deletes;
    }

    public int getChangeCount() {
        synchronized (lock) {
            return changeCount;
        }
    }

    public void incrementChangeCount() {
        synchronized (lock) {
            changeCount += 1;
        }
    }

    /**
     * Each message gets its own sync row, but the counter and the Adapter2 post happen only once
     * per call. Saving 3 messages raises the count by 1, and an empty list changes nothing.
     */
    public void saveMessages(List<Listing> ads, boolean updateChangeCount, boolean isSynced) {
        for (int i = 0; i < ads.size(); i++) {
            Listing message = ads.get(i);
            writeMessage(message);
            insertMessageSync(message.getSubtitle(), isSynced);
        }
        if (updateChangeCount && ads.size() > 0) {
            synchronized (lock) {
                changeCount += 1;
            }
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.post(new Adapter2());
                }
            });
        }
    }

    public void setUuidFilter(String uuid) {
        this.uuidFilter = uuid;
    }

    public void markDeletionSynced(String serial) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        getDatabase().update("deleted",
                values,
                "deleted_serial = ?",
                new String[]{serial});
    }

    /**
     * Returns null when the uuid is missing, not visible, or listed in deleted.
     */
    public Listing getMessage(String uuid) {
        String columnList = getColumnList();
        net.sqlcipher.Cursor cursor = getDatabase().rawQuery(
                "SELECT " + columnList +
                        " FROM " +
                        "social_messages " +
                        "LEFT JOIN deleted ON deleted_serial = uuid " +
                        "WHERE visible = ? " +
                        "AND uuid = ? " +
                        " AND deleted_serial IS NULL",
                new String[]{"1", uuid});
        Listing msg = null;
        if (cursor.moveToFirst()) {
            msg = readMessage(cursor);
        }
        cursor.close();
        return msg;
    }

    /**
     * The inner join skips messages with no messages_sync row. Visibility and deletion are not
     * checked, so deleted or hidden messages with synced = 0 are still returned.
     */
    public List<Listing> getUnsyncedMessages() {
        List<Listing> msgs = new ArrayList<>();
        String columnList = getColumnList();
        net.sqlcipher.Cursor cursor = getDatabase().rawQuery(
                "SELECT " + columnList +
                        " FROM " +
                        "social_messages " +
                        "JOIN messages_sync ON message_uuid = uuid " +
                        "WHERE synced = ? ",
                new String[]{"0"});
        while (cursor.moveToNext()) {
            msgs.add(readMessage(cursor));
        }
        cursor.close();
        return msgs;
    }

    /**
     * The flag is stored as the text "1" or "0". REPLACE lets the most recent save decide the
     * state.
     */
    private void insertMessageSync(String uuidString, boolean isSynced) {
        ContentValues values = new ContentValues();
        values.put("message_uuid", uuidString);
        values.put("synced", isSynced ? "1" : "0");
        getDatabase().insertWithOnConflict(
                "messages_sync",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Images are stored as JSON text, and readMessage parses them back into Picture. A null image
     * leaves its column out, so the row written by REPLACE holds the column default there rather
     * than the earlier value. comment_count is the listing's item count.
     */
    private ContentValues toContentValues(Listing message) {
        ContentValues values = new ContentValues();

        values.put("uuid", message.getSubtitle());
        values.put("parent_uuid", message.getTitle());
        values.put("author_id", message.getId());
        values.put("date", DateUtils2.formatUtcDateTime(message.getDateValue()));
        values.put("comment_count", message.getItemCount());
        values.put("like_count", message.getFavoriteCount());
        Picture smallImage = message.getPrimaryImage();
        if (smallImage != null) {
            values.put("small_image_url", smallImage.toJson().toString());
        }
        Picture largeImage = message.getSecondaryImage();
        if (largeImage != null) {
            values.put("large_image_url", largeImage.toJson().toString());
        }
        values.put("message", message.getName());
        values.put("anonymous", message.isFlagged());
        values.put("visible", message.isEnabled());
        values.put("image_path", message.getExtra());

        return values;
    }

    /**
     * author_id is read as text. A value Long.valueOf cannot parse gives author -1 instead of an
     * exception. Malformed image JSON is logged and leaves that picture null. Comments, hashtags
     * and likes are loaded with one query each for every row read.
     */
    private Listing readMessage(net.sqlcipher.Cursor cursor) {
        String uuid = cursor.getString(0);
        String parentUuid = cursor.getString(1);
        long authorId;
        try {
            authorId = Long.valueOf(cursor.getString(2));
        } catch (NumberFormatException e) {
            LogUtils.logVerbose(TAG, e.getMessage(), e);
            authorId = -1;
        }
        Attendee author = new Attendee(authorId);
        Date dateValue = DateUtils2.parseUtcDateTime(cursor.getString(3));
        int likeCount = cursor.getInt(4);
        String message = cursor.getString(7);

        String smallImageString = cursor.getString(6);
        Picture smallImage = null;
        if (!TextUtils.isEmpty(smallImageString)) {
            try {
                JSONObject smallImageJson = new JSONObject(smallImageString);
                smallImage = new Picture(smallImageJson);
            } catch (JSONException e) {
                LogUtils.logVerbose(TAG, "Error creating picture json from db", e);
            }
        }

        String largeImageString = cursor.getString(9);
        Picture largeImage = null;
        if (!TextUtils.isEmpty(largeImageString)) {
            try {
                JSONObject largeImageJson = new JSONObject(largeImageString);
                largeImage = new Picture(largeImageJson);
            } catch (JSONException e) {
                LogUtils.logVerbose(TAG, "Error creating large picture json from db", e);
            }
        }

        int commentCount = cursor.getInt(5);
        boolean anonymous = cursor.getInt(8) == 1;
        List<EventInfo> comments = commentDao.getCommentsFor(uuid);
        List<String> hashTags = hashTagDao.getHashTagsForMessage(uuid);
        List<Listing.ListingRef> listingRefs = LikeManager.getInstance().getSocialLikes(uuid);
        boolean visible = cursor.getInt(10) == 1;
        String imagePath = cursor.getString(11);

        return new Listing(uuid,
                parentUuid,
                author,
                dateValue,
                likeCount,
                commentCount,
                smallImage,
                largeImage,
                message,
                listingRefs,
                comments,
                anonymous,
                hashTags,
                visible,
                imagePath
        );
    }


    /**
     * Includes any message that isn't a comment
     */
    public List<Listing> getVisibleMessages() {
        List<Listing> messages = new ArrayList<>();
        // Without a filter, every visible message matches. With one, the uuids linked to the
        // filter hashtag form a quoted IN list, such as 'a','b'.
        final String visibleClause;
        if (TextUtils.isEmpty(uuidFilter)) {
            visibleClause = "visible = ? ";
        } else {
            List<String> filtered = hashTagDao.getMessagesForHashTag(uuidFilter);
            StringBuilder inClause = new StringBuilder();
            for (String uuid: filtered) {
                if (inClause.length() > 0) {
                    inClause.append(",");
                }
                // quotes are doubled so the id stays a single SQL string literal
                inClause.append("'").append(uuid.replace("'", "''")).append("'");
            }
            visibleClause = "visible = ?  AND uuid in(" + inClause.toString() + ")";
        }
        // Only top-level messages are kept: parent_uuid is NULL or the literal text "null". Rows
        // are sorted newest first by date text.
        String sql = "SELECT " + getColumnList() +
                " FROM " +
                "social_messages " +
                "LEFT JOIN deleted ON deleted_serial = uuid " +
                "WHERE " + visibleClause + " AND deleted_serial IS NULL AND " +
                "( parent_uuid IS NULL OR parent_uuid = \"null\" ) ORDER BY date DESC";
        net.sqlcipher.Cursor cursor = getDatabase().rawQuery(sql, new String[]{"1"});
        // A message is listed when anonymous messages are allowed by config or its type is
        // enabled. A hidden message is checked only after at least one message has been shown. If
        // SocialMessageUtils marks it as the last social message for this filter, the uuid of the
        // last shown message is stored under the filter's preference key.
        Boolean showAnonymous = ConfigValues.psnShowAnonymousMessages();
        String lastShownMessage = null;
        while (cursor.moveToNext()) {
            Listing message = readMessage(cursor);
            if (showAnonymous || message.isTypeEnabled()) {
                messages.add(message);
                lastShownMessage = message.getSubtitle();
            } else if (lastShownMessage != null &&
                    SocialMessageUtils.isLastSocialMessage(uuidFilter, message.getSubtitle())) {
                UserPreferences.getDefault().putString(
                        SocialMessageUtils.lastSocialMessageKey(uuidFilter),
                        lastShownMessage
                );
            }
        }
        cursor.close();
        return messages;
    }

    /**
     * Soft delete: the row stays in social_messages, but getMessage and getVisibleMessages now
     * skip it. The change count goes up, but no Adapter2 event is posted.
     */
    public void deleteMessage(String uuid) {
        ContentValues values = new ContentValues();
        values.put("deleted_serial", uuid);
        getDatabase().insert("deleted", null, values);
        changeCount += 1;
    }

}
