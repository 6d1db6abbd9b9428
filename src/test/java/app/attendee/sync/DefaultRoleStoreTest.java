/*
 * Checks the role store against a real SQLCipher database in a temporary file. The database is
 * created with the role table before each test and closed after it. Saving, reading and deleting
 * return Rx types that the tests block on. A closed or null database yields false or empty results
 * instead of an error.
 */
package app.attendee.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
public class DefaultRoleStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SQLiteDatabase db;

    @Before
    public void open() throws Exception {
        // The native libraries must be loaded before any database can be opened.
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        db = SQLiteDatabase.openDatabase(tmp.newFile("user.sqlite").getPath(), "", null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        // The store needs its table to exist already, so the create statement runs before any
        // store is built.
        db.execSQL(new RoleTable().getCreateStatement());
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savedRolesAreReadBackWithALaterNameReplacingAnEarlierOne() {
        DefaultRoleStore store = new DefaultRoleStore(db);
        // Role "1" is saved twice and the later "Host" replaces "Speaker", so two roles are read
        // back.
        store.saveRoles(Arrays.asList(new Role("1", "Speaker"), new Role("2", "Staff"), new Role("1", "Host")))
                .blockingSubscribe();
        List<Role> roles = store.getRoles().toList().blockingGet();
        assertEquals(2, roles.size());
        assertTrue(roles.contains(new Role("1", "Host")));
        assertTrue(roles.contains(new Role("2", "Staff")));

        assertTrue(store.deleteAllRoles().blockingGet());
        assertEquals(Collections.emptyList(), store.getRoles().toList().blockingGet());
    }

    @Test
    public void closedOrMissingDatabaseGivesEmptyResults() {
        db.close();
        // The store is handed an already closed database, so deleting reports false.
        assertFalse(new DefaultRoleStore(db).deleteAllRoles().blockingGet());
        // With no database at all, saving emits nothing, so the collected list is empty.
        assertEquals(0, new DefaultRoleStore(null).saveRoles(Collections.singletonList(new Role("1", "A")))
                .toList().blockingGet().size());
    }
}
