/*
 * Manages its own sqlcipher database file holding friends, the events they favorited, and links
 * between a friend's social network id and an attendee. A single lazily created instance owns a
 * FriendsOpenHelper, and every query goes through getDatabase. Friends rows feed the shared and
 * private cursor loaders and getFriend. Favorites rows, joined with Friends or with
 * friend_attendee_links, give counts, serial arrays and EventQueryBuilder queries, which run
 * against the main event database. resetTables drops all three tables and creates them again
 * empty.
 */
package com.selbero.azimov.social;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.QueryBuilder;

import java.util.ArrayList;

import app.config.ConfigValues;
import app.sync.TrackingEvent;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class FriendsDatabase {
    private static FriendsDatabase instance;
    private FriendsOpenHelper helper;

    /**
     * Dropping comes before creating, so createTables never meets an existing table, and every
     * stored friend, favorite and link is lost.
     */
    private static void dropTables(SQLiteDatabase db) {
        // drop old tables
        db.execSQL("DROP TABLE IF EXISTS Friends");
        db.execSQL("DROP TABLE IF EXISTS Favorites");
        db.execSQL("DROP TABLE IF EXISTS friend_attendee_links");
        // create new
        createTables(db);
    }

    private void closeHelper() {
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The helper is opened with
     * the application context taken from Controller.
     */
    public static synchronized FriendsDatabase getInstance() {
        if (instance == null) {
            instance = new FriendsDatabase();
            instance.recreateHelper(Controller.getAppContext());
        }
        return instance;
    }

    /**
     * The attendee serial is turned into a string to match the TEXT column. The result is true
     * when at least one link row exists.
     */
    public boolean isLinkedAttendee(Attendee attendee) {
        final Cursor cur = this.getDatabase().query(
                "friend_attendee_links",
                new String[]{"attendee_id"},
                "attendee_id = ?", new String[]{
                        "" + attendee.getSerial()
                },
                null, null, null);
        final boolean hasLinks = cur.getCount() > 0;
        cur.close();
        return hasLinks;
    }

    /**
     * Only the first matching link is used. Returns null when no attendee is linked to the social
     * id.
     */
    public Attendee findAttendeeBySocialId(String socialId) {
        final Cursor cur = this.getDatabase().query(
                "friend_attendee_links",
                new String[]{"attendee_id"},
                "social_network_id = ?",
                new String[]{
                        socialId
                },
                null, null, null);
        Attendee attendee = null;
        if (cur.moveToFirst()) {
            attendee = new Attendee(cur.getLong(0));
        }
        cur.close();
        return attendee;
    }

    /**
     * Friends is keyed by social id in _id, and its share flag (0 or 1) splits friends into the
     * shared and private loaders. Favorites has a composite key, so one friend favoriting the same
     * serial in the same table is stored only once. A link is unique per attendee and social id
     * pair.
     */
    private static void createTables(SQLiteDatabase db) {
        // create new.
        db.execSQL("CREATE TABLE Friends (" +
                " _id TEXT PRIMARY KEY," +
                " name TEXT," +
                " thumb_url TEXT," +
                " pic_url TEXT," +
                " share INT DEFAULT(0)" +
                ");");

        db.execSQL("CREATE TABLE Favorites (" +
                " serial TEXT," +
                " table_name TEXT," +
                " friend_sn_id TEXT, PRIMARY KEY (serial,table_name,friend_sn_id)" +
                ");");

        db.execSQL("CREATE TABLE friend_attendee_links (attendee_id TEXT NOT NULL , social_network_id TEXT NOT NULL , PRIMARY KEY (attendee_id, social_network_id))");
    }

    /**
     * Shared friends are those with share = 1, sorted by name. _id is aliased to itself so the
     * column is present under that name.
     */
    public CursorLoader getSharedFriendsLoader(Context context) {
        return new CursorLoader(
                context,
                getDatabase(), "Friends",
                new String[]{
                        "_id AS _id", "name", "thumb_url", "pic_url"
                },
                "share = 1",
                null,
                "name");
    }


    public void resetTables() {
        dropTables(getDatabase());
    }

    /**
     * DISTINCT yields each serial once even when several friends favorited it. The array is sized
     * from the cursor count, so it is filled exactly.
     */
    public Long[] getFavoriteSerials() {

        Cursor cur = getDatabase().query(
                "Favorites",
                new String[]{
                        "DISTINCT serial"
                },
                null, null, null, null, null);
        int count = cur.getCount();
        Long[] serials = new Long[count];
        int i = 0;

        while(cur.moveToNext()){
            serials[i] = cur.getLong(0);
            i++;
        }
        cur.close();
        return serials;
    }



    /**
     * The old helper is closed before being replaced, so its database is not left open.
     */
    private void recreateHelper(Context context) {
        closeHelper();
        helper = new FriendsOpenHelper(context);
    }

    /**
     * Same as the shared loader but for share = 0.
     */
    public CursorLoader getPrivateFriendsLoader(Context context) {
        return new CursorLoader(
                context,
                getDatabase(), "Friends",
                new String[]{
                        "_id AS _id", "name", "thumb_url", "pic_url"
                },
                "share = 0",
                null,
                "name");
    }

    /**
     * Shared FROM, JOIN and WHERE text. It leaves one ? placeholder that callers bind to the event
     * serial.
     */
    private String friendsJoinSql()
    {
        return " FROM Friends JOIN Favorites ON friend_sn_id = _id WHERE serial = ?";
    }

    /**
     * COUNT always returns one row, so moveToFirst succeeds and gives 0 when no friend favorited
     * the serial.
     */
    public int countFavoriteFriends(long serial) {
        String sql = "SELECT COUNT(_id)" + friendsJoinSql();
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(serial)});
        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getReadableDatabase("");
    }

    /**
     * Only favorites whose table_name is "event" are returned for this friend.
     */
    public Long[] getFavoriteSerialsForFriend(String friendSnId) {
        final Cursor cur = this.getDatabase().query(
                "Favorites",
                new String[]{"serial"},
                "friend_sn_id = ? AND table_name = ?", new String[]{
                        friendSnId, "event"
                },
                null, null, null);
        int count = cur.getCount();
        Long[] serials = new Long[count];
        int i = 0;

        while(cur.moveToNext()){
            serials[i] = cur.getLong(0);
            i++;
        }
        cur.close();
        return serials;

    }

    /**
     * Returns null when no friend has this id. The cursor is closed on both branches.
     */
    public TrackingEvent getFriend(String friendId) {
        final Cursor cursor = this.getDatabase()
                .query("Friends",
                        new String[]{"_id", "name", "thumb_url", "pic_url"},
                        "_id = ?",
                        new String[]{friendId},
                        null, null, null);
        TrackingEvent friend = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = cursor.getString(0);
            String name = cursor.getString(1);
            String t = cursor.getString(2);
            String pic = cursor.getString(3);
            cursor.close();
            friend = new TrackingEvent(id, name, t, pic);
        } else {
            cursor.close();
        }
        return friend;
    }

    /**
     * Uses the same join as countFavoriteFriends and returns the friend columns for friends who
     * favorited this event id.
     */
    public CursorLoader getFavoriteFriendsLoader(Context context, long id) {
        String sql = "SELECT _id,name,thumb_url,pic_url" + friendsJoinSql();
        return new CursorLoader(context, getDatabase(), sql, new String[]{String.valueOf(id)});
    }

    /**
     * rawQuery is pasted inside IN (...), so it must be a SQL list or subselect of serials. First,
     * the serials that friends linked to this attendee favorited are collected. If there are any,
     * an EventQueryBuilder limited to those serials and to the configured cutoff seconds runs on
     * DatabaseManager's open database. The result is true when it returns at least one row. With
     * no serials, the second query is skipped and the result is false.
     */
    public boolean hasFavoriteSerialIn(Attendee attendee, String rawQuery) {
        long cueOffSeconds = ConfigValues.friendCommonFavoritesCutoffSeconds();
        Cursor cursor = getDatabase().rawQuery(
                "SELECT serial FROM Favorites " +
                "JOIN friend_attendee_links on friend_sn_id=social_network_id " +
                "WHERE serial in (" + rawQuery + ") AND attendee_id = " + attendee.getSerial(), null);
        ArrayList<Long> serials = new ArrayList<>();
        while (cursor.moveToNext()) {
            serials.add(cursor.getLong(0));
        }
        cursor.close();
        boolean found = false;
        if (serials.isEmpty()) {
            serials.add(-1L);
        } else {
            EventQueryBuilder estq = new EventQueryBuilder();
            estq.setSerials(serials);
            estq.setWithinSeconds(cueOffSeconds);
            QueryBuilder queryBuilder = estq.buildQuery();

            Cursor fcursor = DatabaseManager.getOpenDatabase().queryWith(queryBuilder);
            found = fcursor.getCount() > 0;
            fcursor.close();
        }

        return found;
    }

    /**
     * Like hasFavoriteSerialIn, but the serials are limited by EventFavorites.getFavoriteColumns
     * and the built query is returned, not run. An empty result is padded with -1 so setSerials
     * always gets a non-empty list.
     */
    public QueryBuilder buildFavoritesQuery(Attendee attendee) {
        long cueOffSeconds = ConfigValues.friendCommonFavoritesCutoffSeconds();
        String subQuery = EventFavorites.getFavoriteColumns();
        Cursor cursor = this.getDatabase().rawQuery(
                "SELECT serial FROM Favorites " +
                "JOIN friend_attendee_links on friend_sn_id=social_network_id " +
                "WHERE serial in (" + subQuery + ") AND attendee_id = " + attendee.getSerial(), null);
        ArrayList<Long> serials = new ArrayList<>();
        while (cursor.moveToNext()) {
            serials.add(cursor.getLong(0));
        }
        if (serials.isEmpty()) {
            serials.add(-1L);
        }
        EventQueryBuilder estq = new EventQueryBuilder();
        estq.setSerials(serials);
        estq.setWithinSeconds(cueOffSeconds);
        QueryBuilder queryBuilder = estq.buildQuery();
        cursor.close();
        return queryBuilder;
    }

    /**
     * Takes every serial favorited by friends linked to the attendee, with no cutoff, ordered by
     * start time and then name. The -1 padding keeps the serial list non-empty when there are no
     * favorites.
     */
    public CursorLoader getFavoritesLoader(Attendee attendee) {
        final Cursor cursor = this.getDatabase().rawQuery(
                "SELECT serial FROM Favorites " +
                        "JOIN friend_attendee_links on friend_sn_id=social_network_id " +
                        "WHERE attendee_id = " + attendee.getSerial(), null);
        ArrayList<Long> serials = new ArrayList<>();
        while (cursor.moveToNext()) {
            serials.add(cursor.getLong(0));
        }
        cursor.close();
        if (serials.isEmpty()) {
            serials.add(-1L);
        }
        EventQueryBuilder estq = new EventQueryBuilder();
        estq.setSerials(serials);
        estq.setOrderBy("event.time_start, event.name");
        return estq.createQuery();
    }

    /**
     * Schema version 2. A fresh install builds every table through createTables. An upgrade from
     * version 1 only adds the link table, because the other two already exist.
     */
    private static class FriendsOpenHelper extends SQLiteOpenHelper {

        /* package */ FriendsOpenHelper(Context context) {
            super(context, "sharemysched.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 1) {
                db.execSQL("CREATE TABLE friend_attendee_links (attendee_id TEXT NOT NULL , social_network_id TEXT NOT NULL , PRIMARY KEY (attendee_id, social_network_id))");
            }
        }
    }
}
