/*
 * Builds queries with QueryBuilder and runs them on a SQLCipher database through the
 * QueryKtKt.query extension. Each test gets a fresh database file in a TemporaryFolder, holding a
 * venue table of three rows, and closes it afterwards. The tests check the generated SQL text, and
 * that bound arguments reach the statement without being spliced into it. One of those arguments
 * is a name containing an apostrophe.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.extensions.QueryKtKt;
import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SQLiteDatabase db;

    @Before
    public void open() throws Exception {
        // SQLCipher's native libraries have to be loaded before any of its databases is opened.
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        // The flags create the file if needed and open it for writing, so the table can be created
        // and filled.
        db = SQLiteDatabase.openDatabase(tmp.newFile("content.sqlite").getPath(), "", null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        db.execSQL("CREATE TABLE venue (serial INTEGER, name TEXT)");
        db.execSQL("INSERT INTO venue VALUES (?, ?)", new Object[]{1, "Hall A"});
        // The apostrophe in this name would break the SQL if an argument were pasted into the text
        // instead of bound.
        db.execSQL("INSERT INTO venue VALUES (?, ?)", new Object[]{2, "O'Brien Room"});
        db.execSQL("INSERT INTO venue VALUES (?, ?)", new Object[]{3, "Hall B"});
    }

    @After
    public void close() {
        db.close();
    }

    /** A table query with bound WHERE arguments and an order, run on the SQLCipher database. */
    @Test
    public void tableQuerySelectsWithBoundArgumentsInOrder() {
        // The builder puts the columns, table, WHERE text and order into the single statement
        // checked below, with the two arguments bound to the two placeholders.
        QueryBuilder query = new QueryBuilder.TableQueryBuilder()
                .setTable("venue")
                .setColumns(new String[]{"serial", "name"})
                .appendWhere("name LIKE ? OR name = ?", "Hall%", "O'Brien Room")
                .setOrderBy("serial DESC")
                .build();

        assertEquals("SELECT serial, name FROM venue WHERE name LIKE ? OR name = ? ORDER BY serial DESC", query.getSql());
        Cursor cursor = QueryKtKt.query(db, query);
        try {
            // All three rows match: two through the LIKE pattern and one through the equality.
            assertEquals(3, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Descending serial puts serial 3 first and Hall A, serial 1, last.
            assertEquals(3, cursor.getInt(0));
            assertTrue(cursor.moveToLast());
            assertEquals("Hall A", cursor.getString(1));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void appendedPiecesAndArgsMakeOneStatement() {
        QueryBuilder query = new QueryBuilder("SELECT name FROM venue");
        // append joins raw text, so the leading space is what keeps "venue" and "WHERE" apart.
        query.append(" WHERE serial = ?");
        // The argument is the text "2"; the serial column has integer affinity, so SQLite compares
        // it as the number 2.
        query.addArg("2");

        Cursor cursor = QueryKtKt.query(db, query);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals("O'Brien Room", cursor.getString(0));
            // Exactly one row matches.
            assertFalse(cursor.moveToNext());
        } finally {
            cursor.close();
        }
    }
}
