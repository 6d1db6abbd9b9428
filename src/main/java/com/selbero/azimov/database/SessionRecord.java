package com.selbero.azimov.database;

import android.content.Context;

import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.model.DataObject;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class SessionRecord extends DataObject {

    protected SessionRecord() {}

    /**
     * Both getters return the same user database. The context argument is not used.
     */
    public static SQLiteDatabase getDatabase2() {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    @Deprecated
    public static SQLiteDatabase getLegacyDatabase(Context context) {
        return UserDataStore.getInstance().getWritableDatabase();
    }

    @Override
    public String getStringField(String columnName, String defaultString) {
        final SQLiteDatabase db = getDatabase2();
        final DatabaseHelper helper = new DatabaseHelper(db);
        // The row is selected by the value from getSerial() as _id. getTableName returns null here,
        // so subclasses that use this lookup must override it.
        return helper.queryStringOrDefault(getTableName(), columnName, " _id = ?", new String[]{String.valueOf(getSerial())}, null, null, null, defaultString);
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    protected void load() {

    }
}
