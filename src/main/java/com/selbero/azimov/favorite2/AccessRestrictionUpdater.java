/*
 * Builds an Allowed table that records, for each row of the event table, the state an
 * ItemStateResolver gives it. The constructor creates the table if a database is open. update
 * drops and recreates it, then rebuildAllowed loads serial, access effect and access restriction
 * from each event row, resolves a ToggleState for each and inserts id, state value and table name
 * in one transaction. A preference flag marks a complete run so later non-forced calls return
 * early; it is set only when no insert raised an SQLException. The restrictions list and
 * insertFailed flag carry results between these steps.
 */
package com.selbero.azimov.favorite2;

import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.ItemStateResolver;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;

import app.info.ProductBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class AccessRestrictionUpdater {

    /**
     * Create the allowed table if there is a database
     */
    public AccessRestrictionUpdater() {
        Controller.getAppContext();
        if(hasDatabase()) {
            createAllowedTable();
        }
    }

    private boolean hasDatabase() {
        return getDatabase() != null;
    }

    public DatabaseHelper getDatabase() {
        return DatabaseManager.getOpenDatabase();
    }

    private void createAllowedTable() {
        // An existing table is left as it is, so construction never clears data; only update
        // empties it, by dropping first.
        if(DatabaseHelper.tableExists(getDatabase(), "Allowed")) {
            return;
        }

        DatabaseHelper db = getDatabase();

        try {
            // Table and both indexes are created in one transaction, so a failure leaves none of
            // them behind.
            db.beginTransaction();
            db.execSQL("CREATE TABLE Allowed( id TEXT PRIMARY KEY, allowed INTEGER, type TEXT  )");
            db.execSQL("CREATE INDEX IF NOT EXISTS \"Allowed_type\" ON Allowed (type);");
            db.execSQL("CREATE INDEX IF NOT EXISTS \"Allowed_allowed\" ON Allowed (allowed);");
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    public void update(boolean force) {
        if(!force) {
            // Without force, a run that already completed is skipped; with force the table is
            // rebuilt on every call.
            if(UserPreferences.getDefault().getBoolean("pref_has_run_restrictions_full", false)) {
                return;
            }
        }

        // If the database is busy then don;t run this
        if(isDatabaseBusy()) {
            return;
        }

        if(!hasDatabase()) {
            return;
        }

        if (!hasEventTable()) {
            return;
        }

        LogUtils.logVerbose("AccessRestrictionUpdater", "Setting up the allowed table");
        DatabaseHelper db = getDatabase();

        try {
            // Dropping and recreating in one transaction means the table is either replaced empty
            // or left untouched.
            db.beginTransaction();
            dropAllowedTable();
            createAllowedTable();
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        // Create the allow table
        insertFailed = false;
        rebuildAllowed();


        // An empty event table also leaves insertFailed false, so the flag is set although no rows
        // were written.
        if(!insertFailed) {
            UserPreferences.getDefault().putBoolean("pref_has_run_restrictions_full", true);
        }
    }

    private boolean isDatabaseBusy() {

        DatabaseHelper db = getDatabase();
        if(db == null) {
            return true;
        }

        SQLiteDatabase sql = db.getDatabase();
        if(sql == null) {
            return true;
        }

        if(!sql.isOpen()) {
            return true;
        }

        // Busy means no helper, no underlying database, a closed database, or a lock held by
        // another thread; only an open, unlocked database lets update continue.
        if(!sql.isDbLockedByOtherThreads()) {
            return false;
        }

        return true;
    }

    private void dropAllowedTable() {
        DatabaseHelper db = getDatabase();
        db.execSQL("DROP TABLE IF EXISTS Allowed");
    }

    private boolean hasEventTable() {
        return DatabaseHelper.tableExists(getDatabase(), "event");
    }

    private List<EventRestriction> restrictions;

    private boolean insertFailed;

    private void loadEvents() {
        DatabaseHelper db = getDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT serial, access_effect, access_restriction FROM event");

        // Each event row becomes one EventRestriction starting as enabled; the query selects
        // effect before restriction, and the constructor arguments are swapped to match its own
        // order.
        restrictions = new ArrayList<>();
        while(cursor.moveToNext()) {
            final long id = cursor.getLong(0);
            final String effect = cursor.getString(1);
            final String restriction = cursor.getString(2);

            restrictions.add(new EventRestriction(id, restriction, effect));
        }

        cursor.close();
    }


    private void applyRestrictions() {
        ItemStateResolver resolver = ProductBase.getInstance().createConfig();

        // If there are a large number of restrictions then run in parallel
        if(restrictions.size() > 2500) {
            this.restrictions = (List) io.reactivex.Flowable
                    .fromIterable(new LinkedList(restrictions))
                    .parallel()
                    .runOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new EventMapper(resolver))
                    .sequential()
                    .toList()
                    .blockingGet();
        }
        else {
            for(EventRestriction restriction : restrictions) {
                restriction.setMode(resolver.getItemState(restriction));
            }
        }
    }

    private void insertAllowed() {


        final long ts = System.currentTimeMillis();

        // Complete the insert events
        String sql =
                "INSERT INTO Allowed(id,allowed,type) VALUES (?,?,?)";

        DatabaseHelper db = getDatabase();
        // One compiled statement is rebound for each row inside a single transaction; an
        // SQLException on any row rolls back every insert of this run and sets insertFailed.
        SQLiteStatement insertStatement = db.compileStatement(sql);
        try {
            db.beginTransaction();

            for(EventRestriction value : restrictions) {
                insertStatement.bindLong(1, value.getId());
                insertStatement.bindLong(2, value.getModeValue());
                insertStatement.bindString(3, value.getTableName());
                insertStatement.executeInsert();
            }

            db.setTransactionSuccessful();
        }
        catch(SQLException ste) {
            LogUtils.logWarning(
                    "AccessRestrictionUpdater",
                    "Error inserting into the allowed table",
                    ste);
            insertFailed = true;

        }
        finally {
            db.endTransaction();
            // The statement is closed after the transaction ends, on success and on failure.
            insertStatement.close();
        }
    }

    private void rebuildAllowed() {
        if(hasDatabase()) {
            loadEvents();
            // An empty event table skips resolving and inserting, leaving the recreated table
            // empty.
            if (restrictions.size() > 0) {
                applyRestrictions();
                insertAllowed();
            }
        }
    }

}
