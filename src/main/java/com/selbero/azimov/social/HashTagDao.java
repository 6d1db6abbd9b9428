/*
 * Stores lowercase hashtags in hash_tags and links them to message uuids through
 * hash_tag_message_links in the UserDataStore database. saveHashTags finds or inserts each tag and
 * then writes the link. The two lookup methods join the tables to go from message to tags or from
 * tag to messages. hashTagSearchLoader offers prefix search over stored tags.
 */
package com.selbero.azimov.social;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class HashTagDao {

    private SQLiteDatabase getDatabase() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    /**
     * Tags come back in the stored lowercase form. The result is an empty list when the message
     * has no links.
     */
    public List<String> getHashTagsForMessage(String messageUuid) {
        Cursor cursor = getDatabase().rawQuery(
                "Select hash_tag from hash_tags " +
                        "join hash_tag_message_links on _id=hash_tag_id " +
                        "where message_id = ?",
                new String[]{messageUuid});
        List<String> tags = new ArrayList<>();
        while (cursor.moveToNext()) {
            tags.add(cursor.getString(0));
        }
        cursor.close();
        return tags;
    }

    /**
     * The tag is lowercased to match how saveHashTags stores it, so "Event" and "event" find the
     * same messages.
     */
    public List<String> getMessagesForHashTag(String hashTag) {
        Cursor cursor = getDatabase().rawQuery(
                "Select message_id from hash_tags " +
                        "join hash_tag_message_links on _id=hash_tag_id " +
                        "where hash_tag = ?",
                new String[]{hashTag.toLowerCase()});
        List<String> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            messages.add(cursor.getString(0));
        }
        cursor.close();
        return messages;
    }

    /**
     * Each tag is lowercased, its existing _id is reused, and the tag is inserted only when it is
     * missing. Then a link row ties the id to the message. "News" and "news" in one list share one
     * tag row. CONFLICT_IGNORE drops a link insert that breaks a table constraint instead of
     * throwing. The single ContentValues is cleared before each use so no column carries over.
     */
    public void saveHashTags(List<String> tags, String messageUuid) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < tags.size(); i++) {
            values.clear();
            String tag = tags.get(i).toLowerCase();
            values.put("hash_tag", tags.get(i).toLowerCase());
            long tagId;
            Cursor cursor = getDatabase().query(
                    "hash_tags",
                    new String[]{"_id"},
                    "hash_tag = ?",
                    new String[]{tag},
                    null, null, null
            );
            if (cursor.moveToFirst()) {
                tagId = cursor.getLong(0);
            } else {
                tagId = getDatabase().insert(
                        "hash_tags", null, values
                );
            }
            cursor.close();
            values.clear();
            values.put("hash_tag_id", tagId);
            values.put("message_id", messageUuid);
            getDatabase().insertWithOnConflict(
                    "hash_tag_message_links",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
            );
        }
    }

    /**
     * Prefix match: a term of "Con" becomes "con%" and matches "conference". The tag is aliased as
     * _id, the column name Android cursor adapters expect.
     */
    public CursorLoader hashTagSearchLoader(String term) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("SELECT hash_tag as _id FROM hash_tags WHERE hash_tag LIKE ?");
        builder.addArg(term.toLowerCase() + "%");
        return new CursorLoader(
                Controller.getAppContext(), builder, getDatabase()
        );
    }
}
