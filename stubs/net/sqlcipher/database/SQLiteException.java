// Stand-in for SQLCipher for Android (net.sqlcipher): the error its database calls throw.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }

    static SQLiteException of(android.database.SQLException e) {
        return new SQLiteException(e.getMessage(), e);
    }
}
