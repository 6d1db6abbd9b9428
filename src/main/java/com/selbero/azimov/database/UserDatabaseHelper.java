/*
 * Opens a per-user SQLCipher database at schema version 34 and builds or migrates its tables.
 * onCreate runs createTables, which makes the final schema in one pass. onUpgrade either drops
 * every table and rebuilds (stored version below 3, or version 7 without
 * SessionLiveStreamMessages) or replays version-gated steps: applyMigrations up to 18, then
 * upgradeIncrementally's own blocks up to 34. Separately, createOrUpgradeTable lets a
 * TableDefinition keep its own version in user_table_info, apart from the database version. Most
 * steps go through executeSafely, so a statement that fails is logged and the chain continues.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.model.MeetingAttendee;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Handed to SQLiteOpenHelper. Raising it makes onUpgrade run with the stored old version, so
     * each new migration block must be gated on a value below the new number.
     */
    static final int VERSION = 34;
    final static String TAG = "UserDatabaseHelper";

    /**
     * No cursor factory is passed. The context comes from Controller, so the app context must be
     * set before a helper is built.
     */
    UserDatabaseHelper(String dbName) {
        super(Controller.getAppContext(), dbName, null, VERSION);
    }

    /**
     * Ensures the bookkeeping table exists, then creates or upgrades one TableDefinition in a
     * transaction. With no info row, the table is dropped and recreated. With a row owned by the
     * same class and a lower stored version, the upgrade statements run and the row is rewritten.
     * Example: stored version 2, definition version 4, so getUpgradeStatements(2) runs, then the
     * row records 4. Failures are logged rather than thrown.
     */
    void createOrUpgradeTable(SQLiteDatabase db, TableDefinition table) {

        // This local VERSION hides the class field VERSION (34) for the rest of the method. Here
        // it is only the column name "version".
        final String TABLE = "user_table_info", NAME = "name", VERSION = "version", CLASS = "class";
        // Runs outside the transaction. It gives databases that have no user_table_info yet the
        // same table that createTables and upgrade step 34 make.
        if (!UserDataStore.tableExists(db, TABLE)) {
            String stmt = "CREATE TABLE " + TABLE + " "
                    + "( '" + NAME + "' TEXT UNIQUE, '" + CLASS + "' TEXT UNIQUE, '" + VERSION + "' INTEGER DEFAULT(0) );";
            executeSafely(db, stmt);
        }

        final String name = table.getName();
        final int newVersion = table.getVersion();
        // The definition's runtime class name is the owner stored with the row. The class column
        // is UNIQUE, so one class cannot hold info rows for two different table names.
        final String clazz = table.getClass().getName();

        // The lookup, the DDL and the info-row write share one transaction. A failure at any point
        // therefore leaves the table and its recorded version unchanged together.
        db.beginTransaction();
        Cursor c = null;
        try {
            final String table_info_name[] = new String[]{VERSION, CLASS};
            final String table_info_selection = NAME + " = ? ";
            final String table_info_selection_args[] = new String[]{name};
            final ContentValues infoRow = new ContentValues();
            infoRow.put(NAME, name);
            infoRow.put(VERSION, newVersion);
            infoRow.put(CLASS, clazz);

            c = db.query(TABLE, table_info_name, table_info_selection, table_info_selection_args,
                    null, null, null);
            // A row for this name exists. Ownership is checked before any version comparison.
            if (c != null && c.moveToFirst()) {
                int version = c.getInt(0);
                String cls = c.getString(1);
                if (clazz.equals(cls)) {
                    // Only a lower stored version triggers work. An equal or higher one leaves the
                    // table and its row untouched, so no downgrade ever runs.
                    if (version < newVersion) {
                        final List<String> statements = table.getUpgradeStatements(version);
                        if (statements != null) {
                            for (String stmt : statements) {
                                // Null or empty entries in the statement list are skipped instead
                                // of being sent to execSQL.
                                if (!TextUtils.isEmpty(stmt)) {
                                    db.execSQL(stmt);
                                }
                            }
                        }
                        // Written only after every upgrade statement succeeded. If one had thrown,
                        // this update would never run and the transaction would roll back.
                        db.update(TABLE, infoRow, table_info_selection, table_info_selection_args);
                    }
                } else {
                    // Raised inside the try, so the catch below logs it. The transaction is never
                    // marked successful, so nothing is changed.
                    throw new SQLException(name + " already exists and belongs to " + cls);
                }
            } else {
                // With no info row, any existing table of this name is treated as unknown. It is
                // dropped with all its data before the definition's create statement runs.
                db.execSQL("DROP TABLE IF EXISTS " + name);
                db.execSQL(table.getCreateStatement());
                db.insert(TABLE, null, infoRow);
            }

            // Reached only when every step above succeeded. Without it, endTransaction rolls
            // everything back.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            LogUtils.logError2(TAG, "Error creating table " + name + ": " + ex.getMessage());
        } finally {
            db.endTransaction();
            CursorUtils.close(c);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets the final schema directly, user_table_info included, so none of
        // the incremental migrations run.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both cases destroy all user data via recreateDatabase. Version 7 is checked for
        // SessionLiveStreamMessages because later steps (10, 11, 15) alter that table. Every other
        // old version is migrated in place.
        if (oldVersion < 3 || (oldVersion == 7 && !UserDataStore.tableExists(db, "SessionLiveStreamMessages"))) {
            recreateDatabase(db, oldVersion, newVersion);
        } else {
            upgradeIncrementally(db, oldVersion);
        }
    }

    /**
     * Create all the database tables
     *
     * @param db the database
     */
    private void createTables(SQLiteDatabase db) {

        //Create database tables based on current version
        //Event Table
        db.execSQL("CREATE TABLE EventFavorites ( _id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER UNIQUE, pid TEXT, reminder INTEGER DEFAULT(0), title TEXT, subtitle TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, calendar_event_id INTEGER DEFAULT(0), calendar_id INTEGER DEFAULT(0), active INTEGER DEFAULT(1), synchronised INTEGER DEFAULT(0), synchronised_ext INTEGER DEFAULT(0) );");

        //Index Table
        db.execSQL("CREATE TABLE IndexFavorites ( _id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER UNIQUE, pid TEXT, name TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, active INTEGER DEFAULT(1), synchronised INTEGER DEFAULT(0), synchronised_ext INTEGER DEFAULT(0) );");

        //Venue Table
        db.execSQL("CREATE TABLE VenueFavorites ( _id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER UNIQUE, pid TEXT, name TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, active INTEGER DEFAULT(1), synchronised INTEGER DEFAULT(0), synchronisedext INTEGER DEFAULT(0) );");

        //Notes Table
        db.execSQL("CREATE TABLE NoteFavorites ( _id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER, pid TEXT, type TEXT, note TEXT, rating FLOAT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, active INTEGER DEFAULT(1), synchronised INTEGER DEFAULT(0) );");

        //Favorite Attendees
        db.execSQL("CREATE TABLE AttendeeFavorites ( _id INTEGER PRIMARY KEY AUTOINCREMENT, serial INTEGER UNIQUE, pid TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, active INTEGER DEFAULT(1), synchronised INTEGER DEFAULT(0), synchronised_ext INTEGER DEFAULT(0) );");

        // Feedback answers
        db.execSQL("CREATE TABLE FeedbackAnswers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, event_Serial TEXT, type TEXT, set_id INTEGER, question_serial INTEGER, ANSWER TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, synchronised INTEGER DEFAULT(0) );");

        // Direct messages
        db.execSQL("CREATE TABLE DirectMessages ( _id INTEGER PRIMARY KEY AUTOINCREMENT, other_attendee_serial INTEGER, sent INTEGER, pid TEXT, message TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, synchronised INTEGER DEFAULT(0), read INTEGER DEFAULT(0), uuid TEXT UNIQUE  );");

        // Live stream messages
        db.execSQL(LiveStreamMessage.SQL_CREATE_V2);

        // Polls
        db.execSQL("CREATE TABLE SessionLivePolls ( _id INTEGER PRIMARY KEY, session_id TEXT, pid TEXT, question TEXT, type TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, options TEXT, results TEXT, num_users INTEGER, answers TEXT, answers_sent INTEGER DEFAULT(0), time_open TIMESTAMP, time_close TIMESTAMP, active INTEGER DEFAULT(1), group_id INTEGER, chart_type TEXT, pvalue TEXT );");

        // Game user actions
        db.execSQL("CREATE TABLE GameUserAction ( _id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, action_type TEXT, ref TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, synchronised INTEGER DEFAULT(0) );");

        // Auxiliary Attendee Data
        db.execSQL("CREATE TABLE aux_attendee_data ( serial INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, table_name TEXT, serial_ref TEXT NOT NULL, title TEXT, subtitle TEXT, key TEXT NOT NULL, picture_url TEXT, link TEXT, value TEXT, grouping TEXT, sort_order INTEGER, UNIQUE (serial_ref , key) );");

        // Synchronise meta data
        db.execSQL("CREATE TABLE sync_tags ( active INTEGER, serial TEXT PRIMARY KEY, synced INTEGER );");
        // The same definition as upgrade step 21. Changes to these tables must be made in both
        // places, with a new upgrade step.
        db.execSQL("CREATE TABLE attendee_sync_time ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, serial_ref TEXT NOT NULL, sync_time INTEGER );");

        //meetings
        db.execSQL(Meeting.createTableSql);
        // The social and hash-tag tables here repeat createSocialTables statement for statement.
        // Keep the two lists in step.
        db.execSQL("CREATE TABLE social_messages (uuid TEXT PRIMARY KEY  NOT NULL , parent_uuid TEXT DEFAULT NULL, author_id TEXT, date DATETIME, like_count INTEGER, comment_count INTEGER, large_image_url TEXT, small_image_url TEXT, image_path TEXT, anonymous INTEGER, visible INTEGER, message TEXT )");
        db.execSQL("CREATE TABLE messages_sync (message_uuid TEXT PRIMARY KEY  NOT NULL,synced INTEGER DEFAULT (0) )");
        db.execSQL("CREATE TABLE user_likes (message_uuid TEXT PRIMARY KEY  NOT NULL , value INTEGER, synced INTEGER DEFAULT (0))");
        db.execSQL("CREATE TABLE social_likes (message_uuid TEXT NOT NULL , attendee_uuid TEXT,user_name TEXT, PRIMARY KEY (message_uuid,attendee_uuid))");
        db.execSQL("CREATE TABLE social_comment (uuid TEXT PRIMARY KEY  NOT NULL , parent_uuid TEXT, message TEXT, status TEXT, attendee_id INTEGER, anonymous INTEGER, visible INTEGER, synced INTEGER, date DATETIME)");
        db.execSQL("CREATE TABLE meeting_attendee_links (meeting_serial integer NOT NULL, attendee_serial integer NOT NULL,PRIMARY KEY (attendee_serial,meeting_serial))");
        db.execSQL(MeetingAttendee.createTableSql);

        // FootfallTracking
        db.execSQL("CREATE TABLE FootFallTracking ( uuid TEXT PRIMARY KEY, pid TEXT, lat DOUBLE, lng DOUBLE, level INTEGER, rssi INTEGER, beacon_major TEXT, timestamp TIMESTAMP  );");

        //hash tags
        db.execSQL("CREATE TABLE hash_tag_message_links (hash_tag_id  integer NOT NULL, message_id text, PRIMARY KEY (hash_tag_id,message_id))");
        db.execSQL("CREATE TABLE hash_tags (_id  integer NOT NULL PRIMARY KEY AUTOINCREMENT, hash_tag text UNIQUE)");

        //deleted
        db.execSQL("CREATE TABLE deleted (deleted_serial TEXT PRIMARY KEY NOT NULL, synced INTEGER DEFAULT (0) )");
        // The same SQL is run by upgrade steps 30 and 32, so fresh and upgraded databases get
        // identical meeting_extra tables.
        db.execSQL(Meeting.createExtraTableSql);

        // User Table Info
        db.execSQL("CREATE TABLE user_table_info ( 'name' TEXT UNIQUE, 'class' TEXT UNIQUE, 'version' INTEGER DEFAULT(0) );");
    }

    /**
     * Recreate the entire database
     *
     * @param db         the database
     * @param oldVersion the old DB version
     * @param newVersion the new DB version
     */
    private void recreateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Called only from onUpgrade. The drop runs before the rebuild so that createTables' plain
        // CREATE TABLE statements do not hit existing tables.
        LogUtils.logWarning(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion +
                ", which will destroy all old data");

        // Drop all tables first
        dropAllTables(db);

        // Then re-create tables
        createTables(db);
    }

    /**
     * Update the database incrementally
     *
     * @param db      the database
     * @param version the current DB version
     */
    private void upgradeIncrementally(SQLiteDatabase db, int version) {

        // Apply the migrations up to version 18
        applyMigrations(db, version);

        // Each block is an independent "version <" test, so an old database passes through every
        // later block in order. Example: from version 19, the blocks for 20, 21, 22 and so on up
        // to 34 all run.
        if (version < 20) {
            final String Q = "ALTER TABLE AttendeeFavorites ADD COLUMN synchronised_ext INTEGER DEFAULT(0)";
            executeSafely(db, Q);
        }

        // New tables for auxiliary attendee data and sync meta data
        if (version < 21) {
            // Matches the createTables definitions. executeSafely absorbs "table already exists"
            // errors if any of these are present.
            executeSafely(db, "CREATE TABLE aux_attendee_data ( serial INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, table_name TEXT, serial_ref TEXT NOT NULL, title TEXT, subtitle TEXT, key TEXT NOT NULL, picture_url TEXT, link TEXT, value TEXT, grouping TEXT, sort_order INTEGER, UNIQUE (serial_ref , key) );");
            executeSafely(db, "CREATE TABLE attendee_sync_time ( id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL, serial_ref TEXT NOT NULL, sync_time INTEGER );");
            executeSafely(db, "CREATE TABLE sync_tags ( active INTEGER, serial TEXT PRIMARY KEY, synced INTEGER );");
        }

        if (version < 22) {
            // This column was spelled without an underscore in createTables too, so the upgraded
            // and fresh schemas agree.
            executeSafely(db, "ALTER TABLE VenueFavorites ADD COLUMN synchronisedext INTEGER DEFAULT(0)");

            executeSafely(db, "ALTER TABLE FeedbackAnswers ADD COLUMN type TEXT");

            // Meetings first appear here, but step 28 below drops and recreates the meeting table.
            // Anything stored in it before that is lost.
            executeSafely(db, Meeting.createTableSql);
            executeSafely(db, MeetingAttendee.createTableSql);
            executeSafely(db, "CREATE TABLE meeting_attendee_links (meeting_serial integer NOT NULL, attendee_serial integer NOT NULL,PRIMARY KEY (attendee_serial,meeting_serial))");
        }
        if (version < 23) {
            executeSafely(db, "CREATE TABLE FootFallTracking ( uuid TEXT PRIMARY KEY, pid TEXT, lat DOUBLE, lng DOUBLE, level INTEGER, rssi INTEGER, beacon_major TEXT, timestamp TIMESTAMP  );");
        }
        if (version < 24) {
            createSocialTables(db);
        }
        // Uses execSQL directly, not executeSafely, so a failure here throws out of onUpgrade
        // instead of being logged.
        if (version < 28) {
            db.execSQL("DROP TABLE IF EXISTS " + Meeting.tableName);
            db.execSQL(Meeting.createTableSql);
        }
        if (version < 30) {
            executeSafely(db, Meeting.createExtraTableSql);
        }
        // From version 29, both this block and the one above run. meeting_extra is created at step
        // 30, then dropped and created again here, ending with the current definition.
        if (version < 32) {
            db.execSQL("DROP TABLE IF EXISTS meeting_extra");
            executeSafely(db, Meeting.createExtraTableSql);
        }

        if (version < 33) {
            // For databases whose social_messages came from step 24, the column already exists.
            // The ALTER fails and executeSafely only logs it.
            executeSafely(db, "ALTER TABLE social_messages ADD COLUMN parent_uuid TEXT DEFAULT(NULL)");
        }

        if (version < 34) {
            // Gives upgraded databases the bookkeeping table that createOrUpgradeTable reads.
            // Fresh databases get it from createTables.
            executeSafely(db, "CREATE TABLE user_table_info ( 'name' TEXT UNIQUE, 'class' TEXT UNIQUE, 'version' INTEGER DEFAULT(0) );");
        }
    }

    /**
     * Steps from version 4 through 18, run before upgradeIncrementally's later blocks. There is no
     * step for 14, and the order of blocks must stay ascending.
     */
    private void applyMigrations(SQLiteDatabase db, int version) {
        // Add synchronisation field to event favorites
        if (version < 4) {
            String Q = "ALTER TABLE EventFavorites ADD COLUMN synchronised INTEGER DEFAULT(0)";
            executeSafely(db, Q);
        }

        // Updated event favorites to store calendar information
        if (version < 5) {
            String Q = "ALTER TABLE EventFavorites ADD COLUMN calendar_event_id INTEGER DEFAULT(0)";

            executeSafely(db, Q);

            Q = "ALTER TABLE EventFavorites ADD COLUMN calendar_id INTEGER DEFAULT(0)";

            executeSafely(db, Q);
        }

        // Add synchronisation field to note and index favorites
        if (version < 6) {
            String Q = "ALTER TABLE NoteFavorites ADD COLUMN synchronised INTEGER DEFAULT(0)";

            executeSafely(db, Q);

            String q2 = "ALTER TABLE IndexFavorites ADD COLUMN synchronised INTEGER DEFAULT(0)";

            executeSafely(db, q2);
        }

        // Update feedback answers and add message and poll tables
        if (version < 7) {
            // Rows in tables upgraded here get a default of 0. Freshly created FeedbackAnswers
            // tables default to the current time instead.
            final String Q = "ALTER TABLE FeedbackAnswers ADD COLUMN timestamp TIMESTAMP DEFAULT(0)";
            executeSafely(db, Q);

            final String q2 = "ALTER TABLE FeedbackAnswers ADD COLUMN synchronised INTEGER DEFAULT(0)";
            executeSafely(db, q2);

            executeSafely(db, "CREATE TABLE DirectMessages ( _id INTEGER PRIMARY KEY AUTOINCREMENT, other_attendee_serial INTEGER, sent INTEGER, pid TEXT, message TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, synchronised INTEGER DEFAULT(0), read INTEGER DEFAULT(0), uuid TEXT UNIQUE  );");
            // Creates the first live-stream table layout. Steps 10, 11 and 15 then add visible,
            // orig_uuid and anonymous to it.
            executeSafely(db, LiveStreamMessage.SQL_CREATE_V1);
            // Polls start without their later columns. Steps 8, 12 and 16 add time_open,
            // time_close, active, group_id, chart_type and pvalue.
            executeSafely(db, "CREATE TABLE SessionLivePolls ( _id INTEGER PRIMARY KEY, session_id TEXT, pid TEXT, question TEXT, type TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, options TEXT, results TEXT, num_users INTEGER, answers TEXT, answers_sent INTEGER DEFAULT(0) );");
        }

        if (version < 8) {
            String q2 = "ALTER TABLE SessionLivePolls ADD COLUMN time_open TIMESTAMP";
            executeSafely(db, q2);
            String q3 = "ALTER TABLE SessionLivePolls ADD COLUMN time_close TIMESTAMP";
            executeSafely(db, q3);
            String Q = "ALTER TABLE SessionLivePolls ADD COLUMN active INTEGER DEFAULT(1)";
            executeSafely(db, Q);
        }

        if (version < 9) {
            String Q = "ALTER TABLE VenueFavorites ADD COLUMN synchronised INTEGER DEFAULT(0)";
            executeSafely(db, Q);

            String q2 = "ALTER TABLE AttendeeFavorites ADD COLUMN synchronised INTEGER DEFAULT(0)";
            executeSafely(db, q2);
        }

        if (version < 10) {
            // Depends on SessionLiveStreamMessages existing. onUpgrade rebuilds the whole database
            // for version 7 when that table is missing.
            String Q = "ALTER TABLE SessionLiveStreamMessages ADD COLUMN visible INTEGER DEFAULT(1)";
            executeSafely(db, Q);
        }

        if (version < 11) {
            String Q = "ALTER TABLE SessionLiveStreamMessages ADD COLUMN orig_uuid TEXT";
            executeSafely(db, Q);
        }

        if (version < 12) {
            executeSafely(db, "ALTER TABLE SessionLivePolls ADD COLUMN group_id INTEGER");
            executeSafely(db, "ALTER TABLE SessionLivePolls ADD COLUMN chart_type TEXT");
        }

        if (version < 13) {
            executeSafely(db, "ALTER TABLE EventFavorites ADD COLUMN synchronised_ext INTEGER DEFAULT(0)");
        }

        if (version < 15) {
            // The column change is delegated to AttendeeFavorites. It runs for every version below
            // 15 and is not wrapped in executeSafely.
            AttendeeFavorites.migrateSerialColumn(db);

            executeSafely(db, "ALTER TABLE SessionLiveStreamMessages ADD COLUMN anonymous INTEGER DEFAULT(0)");
        }

        if (version < 16) {
            executeSafely(db, "ALTER TABLE SessionLivePolls ADD COLUMN pvalue TEXT");
        }

        if (version < 17) {
            executeSafely(db, "ALTER TABLE IndexFavorites ADD COLUMN synchronised_ext INTEGER DEFAULT(0)");
        }

        if (version < 18) {
            executeSafely(db, "CREATE TABLE GameUserAction ( _id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, action_type TEXT, ref TEXT, timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, synchronised INTEGER DEFAULT(0) );");
        }
    }

    /**
     * Called from upgrade step 24. Each table is created through executeSafely, so a table that
     * already exists only produces a logged warning.
     */
    private void createSocialTables(SQLiteDatabase db) {
        executeSafely(db, "CREATE TABLE social_messages (uuid TEXT PRIMARY KEY  NOT NULL , parent_uuid TEXT DEFAULT NULL, author_id TEXT, date DATETIME, like_count INTEGER, comment_count INTEGER, large_image_url TEXT, small_image_url TEXT, image_path TEXT, anonymous INTEGER, visible INTEGER, message TEXT )");
        executeSafely(db, "CREATE TABLE messages_sync (message_uuid TEXT PRIMARY KEY  NOT NULL,synced INTEGER DEFAULT (0) )");
        executeSafely(db, "CREATE TABLE user_likes (message_uuid TEXT PRIMARY KEY  NOT NULL , value INTEGER, synced INTEGER DEFAULT (0))");
        executeSafely(db, "CREATE TABLE social_likes (message_uuid TEXT NOT NULL , attendee_uuid TEXT,user_name TEXT, PRIMARY KEY (message_uuid,attendee_uuid))");
        executeSafely(db, "CREATE TABLE social_comment (uuid TEXT PRIMARY KEY  NOT NULL , parent_uuid TEXT, message TEXT, status TEXT, attendee_id INTEGER, anonymous INTEGER, visible INTEGER, synced INTEGER, date DATETIME)");
        executeSafely(db, "CREATE TABLE hash_tag_message_links (hash_tag_id  integer NOT NULL, message_id text, PRIMARY KEY (hash_tag_id,message_id))");
        executeSafely(db, "CREATE TABLE hash_tags (_id  integer NOT NULL PRIMARY KEY AUTOINCREMENT, hash_tag text UNIQUE)");
        executeSafely(db, "CREATE TABLE deleted (deleted_serial TEXT PRIMARY KEY NOT NULL, synced INTEGER DEFAULT (0) )");
    }

    // Executes a statement, logging SQL errors instead of throwing them
    private void executeSafely(SQLiteDatabase db, String q) {
        try {
            db.execSQL(q);
        } catch (SQLException e) {
            // Callers carry on with their next statement. A partly applied migration block
            // therefore still lets later blocks run.
            LogUtils.logWarning(TAG, "updateDB", e);
        }
    }

    /**
     * Drop all database tables listed in sqlite_master
     *
     * @param db the database
     */
    private void dropAllTables(SQLiteDatabase db) {

        // Builds SELECT DISTINCT tbl_name FROM sqlite_master. Index and trigger rows carry the
        // name of their table, so DISTINCT yields each table once.
        final QueryBuilder.TableQueryBuilder queryBuilder = new QueryBuilder.TableQueryBuilder();
        queryBuilder.setDistinct(true);
        queryBuilder.setColumns(new String[] {"tbl_name"});
        queryBuilder.setTable("sqlite_master");

        final QueryBuilder query = queryBuilder.build();
        // The cursor is opened before the transaction begins and stays open until the finally
        // block closes it.
        final Cursor c = db.rawQuery(query.getSql(), query.getArgs());

        db.beginTransaction();

        try {
            String table;
            while (c.moveToNext()) {
                table = c.getString(0);

                // Internal tables such as sqlite_sequence cannot be dropped
                if (table.startsWith("sqlite_")) {
                    continue;
                }

                db.execSQL("DROP TABLE IF EXISTS " + table);
            }

            db.setTransactionSuccessful();

        } catch (SQLException ex) {
            // Deliberately ignore SQL exceptions here
        } finally {
            // If any drop threw, the transaction rolls back every drop in the loop. All tables
            // stay in place for the createTables call that follows in recreateDatabase.
            db.endTransaction();
            CursorUtils.close(c);
        }
    }
}
