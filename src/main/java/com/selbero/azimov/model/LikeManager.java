package com.selbero.azimov.model;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.core.util.Pair;

import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.social.MessageDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keeps the user's message likes in memory sets backed by the user_likes and social_likes tables.
 */
public class LikeManager {

    private static LikeManager instance;

    /**
     * Lazy creation without locking, so two threads calling this at the same time may each build
     * an instance.
     */
    public static LikeManager getInstance() {
        if (instance == null) {
            instance = new LikeManager();
        }
        return instance;
    }

    private Set<String> knownUuids = new HashSet<>();
    private Set<String> likedUuids = new CopyOnWriteArraySet<>();

    // load the stored likes
    private LikeManager() {
        // The constructor reads the whole table at once. Every stored uuid becomes known, but only
        // rows with value = 1 go into likedUuids.
        Cursor c = getDatabase().query("user_likes", new String[]{"message_uuid", "value"}, null, null, null, null, null);
        while (c.moveToNext()) {
            String messageUuid = c.getString(0);
            boolean liked = c.getInt(1) == 1;
            knownUuids.add(messageUuid);
            if (liked) {
                likedUuids.add(messageUuid);
            }
        }
        c.close();
    }

    public SQLiteDatabase getDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    /**
     * Check if a message is liked
     *
     * @param messageUuid
     * @return true if liked
     */
    public boolean isLiked(String messageUuid) {
        return likedUuids.contains(messageUuid);
    }

    public void markSynced(String messageUuid) {
        // we need to change the synced = 1 value
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        getDatabase().update("user_likes", values, "message_uuid = ?", new String[]{messageUuid});

        // Syncing does not change the in-memory liked set.
    }

    public void removeSocialLike(String messageUuid) {
        // remove from social likes
        getDatabase().delete("social_likes", "message_uuid = ? AND attendee_uuid = ? ", new String[]{messageUuid, "" + AttendeeApi.getInstance().getDbVersion()});
    }

    /**
     * Add a message uuid to liked uuids
     *
     * @param messageUuid to be liked
     */
    public void setLiked(String messageUuid, boolean liked) {
        // The liked set follows the liked flag; the uuid is known either way.
        // we need to store the uuid, so we dont requery that
        knownUuids.add(messageUuid);
        if (liked) {
            likedUuids.add(messageUuid);
        } else {
            likedUuids.remove(messageUuid);
        }

        // last updated changes
        MessageDao messageDao = MessageDao.create();
        messageDao.incrementChangeCount();

        // store the user like in the database
        ContentValues values = new ContentValues();
        values.put("message_uuid", messageUuid);
        values.put("value", liked ? 1 : 0); // either liked or not liked
        values.put("synced", 0);
        // Replacing on conflict keeps one row per uuid if message_uuid is unique, and resets
        // synced to 0 so the change is sent again.
        getDatabase().insertWithOnConflict("user_likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Get all un synced likes from the storage
     */
    public List<Pair<String, Boolean>> getUnsyncedLikes() {
        // Unsynced rows are read back from the database rather than memory, so they survive a
        // restart of the app.
        Cursor c = getDatabase().query("user_likes", new String[]{"message_uuid", "value"}, "synced = ?", new String[]{"0"}, null, null, null);
        List<Pair<String, Boolean>> result = new ArrayList<>();
        while (c.moveToNext()) {
            String messageUuid = c.getString(0);
            boolean isLiked = c.getInt(1) == 1;
            result.add(new Pair<>(messageUuid, isLiked));
        }
        c.close();
        return result;
    }

    /**
     * Checks whether a message is known
     *
     * @param messageUuid to check
     * @return true if we know it
     */
    public boolean isKnown(String messageUuid) {
        return knownUuids.contains(messageUuid);
    }

    /**
     * Save a bunch of social likes to the internal data storage
     *
     * @param attendees   to like a message
     * @param messageUuid liked content
     */
    public void saveSocialLikes(List<Listing.ListingRef> attendees, String messageUuid) {
        // All stored social likes of the message are deleted first, so the table ends up holding
        // only the currently selected attendees.
        getDatabase().delete("social_likes", "message_uuid = ? ", new String[]{messageUuid});

        // store the selected attendees
        ContentValues values = new ContentValues();
        for (int i = 0; i < attendees.size(); i++) {
            // The same ContentValues object is reused for each row, so it is cleared first to
            // avoid carrying over values from the previous attendee.
            values.clear();
            Listing.ListingRef attendee = attendees.get(i);
            if (attendee.selected) {
                values.put("attendee_uuid", attendee.id);
                values.put("message_uuid", messageUuid);
                values.put("user_name", attendee.name);
                // this will replace the value
                getDatabase().insertWithOnConflict("social_likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Get the social likes
     *
     * @param messageUuid the liked message
     * @return list of social likes
     */
    public List<Listing.ListingRef> getSocialLikes(String messageUuid) {
        // construct and query
        Cursor c = getDatabase().query("social_likes", new String[]
                {"attendee_uuid", "user_name"}, "message_uuid = ?", new String[]{messageUuid}, null, null, null);
        List<Listing.ListingRef> res = new ArrayList<>();
        while (c.moveToNext()) {
            Listing.ListingRef attendee = new Listing.ListingRef();
            attendee.name = c.getString(1);
            attendee.id = c.getLong(0);
            res.add(attendee);
        }
        c.close();
        return res;
    }
}
