// Stand-in for SQLCipher for Android (net.sqlcipher): a net.sqlcipher.Cursor over a platform cursor.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
